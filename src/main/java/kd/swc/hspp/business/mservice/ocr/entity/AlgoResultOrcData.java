/*
 * The OCR service's reply: error code (0 is success), request id, description and the
 * recognised data.
 */
package kd.swc.hspp.business.mservice.ocr.entity;

/**
 * Holds one OCR reply as plain mutable fields with no checks. Because errorCode is a primitive
 * int, an unset reply reads 0, which is the success code. The data field is an untyped Object
 * whose shape the caller must already know.
 */
public class AlgoResultOrcData {
    private int errorCode;
    private String requestId;
    private String description;
    private Object data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
