/*
 * Recognises the text of an image through the ai OCR service, obtained through ServiceFactory.
 */
package kd.swc.hspp.business.mservice.ocr;

import kd.swc.hspp.business.mservice.ServiceFactory;
import kd.swc.hspp.business.mservice.ocr.entity.AlgoResultOrcData;

public interface IOcrService {
    /**
     * 服务业务接口
     */
    static IOcrService getInstance() {
        return ServiceFactory.getService(IOcrService.class);
    }

    /**
     * @param businessCode 业务编码
     * @param templateType 模板类型
     * @param imgBase64Str 图片Base64
     * @return 识别结果
     */
    AlgoResultOrcData distinguishOcrImage(String businessCode, String templateType, String imgBase64Str);
}
