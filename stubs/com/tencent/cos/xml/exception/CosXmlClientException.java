/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: a request that failed on the client side (bad arguments, no network).
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    /** The request's arguments are wrong (no such file, a bad address). */
    public static final int INVALID_ARGUMENT = 10000;
    /** The request could not be signed. */
    public static final int INVALID_CREDENTIALS = 10001;
    /** The request did not reach the service, or its answer did not come back. */
    public static final int IO_ERROR = 10003;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
