/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: the service's answer to a request.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    /** The object's URL. */
    public String accessUrl;
}
