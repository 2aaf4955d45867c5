/*
 * Sends an image to the ai/cvp OcrService and turns its JSON reply into AlgoResultOrcData. A
 * nonzero error code is only logged and the result is still returned, so callers must check
 * getErrorCode. Any exception, including a failed call or bad JSON, is logged and rethrown as
 * KDBizException.
 */
package kd.swc.hspp.business.mservice.ocr.impl;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.swc.hspp.business.mservice.ocr.IOcrService;
import kd.swc.hspp.business.mservice.ocr.entity.AlgoResultOrcData;

public class OcrServiceImpl implements IOcrService {
    private final static Log logger = LogFactory.getLog(OcrServiceImpl.class);

    @Override
    public AlgoResultOrcData distinguishOcrImage(String businessCode, String templateType, String imgBase64Str) {
        try {
            Object[] params = new Object[]{businessCode, templateType, imgBase64Str};
            String resultString = (String) DispatchServiceHelper.invokeBizService("ai", "cvp", "OcrService", "distinguishOcrImage", params);
            AlgoResultOrcData algoResultOrcData = SerializationUtils.fromJsonString(resultString, AlgoResultOrcData.class);
            int errorCode = algoResultOrcData.getErrorCode();
            // Zero means success; otherwise the request id, code and description are logged for
            // tracing.
            if (errorCode != 0) {
                String requestId = algoResultOrcData.getRequestId();
                String description = algoResultOrcData.getDescription();
                logger.error("OcrService.distinguishOcrImage failed, requestId: {}, errorCode: {}, description: {}", requestId, errorCode, description);
            }

            return algoResultOrcData;
        } catch (Exception e) {
            logger.error("invoke OcrService.distinguishOcrImage failed!", e);
            // Only the message is carried into KDBizException; the full stack trace is in the log
            // above.
            throw new KDBizException(e.getMessage());
        }
    }
}
