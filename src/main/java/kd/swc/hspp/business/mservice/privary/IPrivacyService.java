/*
 * Queries and signs personal privacy agreements, obtained through ServiceFactory.
 */
package kd.swc.hspp.business.mservice.privary;

import kd.bos.dataentity.Tuple;
import kd.swc.hspp.business.mservice.ServiceFactory;

/**
 * 个人隐私政策
 */
@Deprecated
public interface IPrivacyService {
    /**
     * 服务业务接口
     */
    public static IPrivacyService getInstance() {
        // Resolved by simple name to PrivacyServiceImpl.
        return ServiceFactory.getService(IPrivacyService.class);
    }

    /**隐私协议查询
     * @param page 页面标识
     * @param method 服务方法名
     */
    Tuple queryPrivacy(String page, String method);

    /**签署隐私协议
     * @param id 个人隐私政策id
     * @return Tuple-Boolean（是否签署成功）
     */
    Tuple<Boolean,Object> signPrivacy(Long id);
}
