/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: the service refused a request, with its HTTP status and error code.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private int statusCode;
    private String errorCode;

    public CosXmlServiceException(String message) {
        super(message);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** The service's error code and message, and the HTTP status. */
    @Override
    public String getMessage() {
        return (errorCode == null || errorCode.isEmpty() ? "" : errorCode + ": ") + super.getMessage()
                + " (" + statusCode + ")";
    }
}
