/*
 * Employee lookups and personal bank card operations, obtained through ServiceFactory.
 */
package kd.swc.hspp.business.mservice.employee;

import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hspp.business.mservice.ServiceFactory;

public interface IEmployeeService {
    /**
     * 服务业务接口
     */
    public static IEmployeeService getInstance() {
        // Resolved by the simple name "IEmployeeService", which ServiceFactory maps to
        // EmployeeServiceImpl.
        return ServiceFactory.getService(IEmployeeService.class);
    }

    /**返回当前用户的员工id
     * @return Tuple-Boolean（是否成功）, Long（员工id）
     */
    Tuple<Boolean,Long> getEmployeeInfo();

    /**
     * @param employeeId 员工id
     * @return Tuple-Boolean（是否找到用户）, Long（用户id）
     */
    Tuple<Boolean,Long> getUserIdByEmployeeInfo(Long employeeId);

    /**
     * @param employeeId 员工id
     * @return 员工信息的ApiResult
     */
    ApiResult getEmployeeInfoByEmployeeId(Long employeeId);

    /**
     * In EmployeeServiceImpl, returns null when the remote call reports failure, so callers must
     * check for null.
     */
    OperationResult opPerBankCard(String methodKey, Map<String, Object>  bankcardParam);
}
