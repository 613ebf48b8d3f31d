/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: the upload of one local file as one object.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

public class COSXMLUploadTask extends COSXMLTask {
    private final CosXmlService cosXmlService;
    private final String bucket;
    private final String cosPath;
    private final String srcPath;

    COSXMLUploadTask(CosXmlService cosXmlService, String bucket, String cosPath, String srcPath) {
        this.cosXmlService = cosXmlService;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    /** Uploads the file; runs on the transfer thread. */
    void run() {
        PutObjectRequest request = new PutObjectRequest(bucket, cosPath, srcPath);
        request.setProgressListener(this::notifyProgress);
        try {
            PutObjectResult putResult = cosXmlService.putObject(request);
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.httpCode = putResult.httpCode;
            result.httpMessage = putResult.httpMessage;
            result.accessUrl = putResult.accessUrl;
            result.eTag = putResult.eTag;
            notifySuccess(request, result);
        } catch (CosXmlClientException e) {
            notifyFailure(request, e, null);
        } catch (CosXmlServiceException e) {
            notifyFailure(request, null, e);
        }
    }

    /** What a finished upload hands its result listener. */
    public static class COSXMLUploadTaskResult extends CosXmlResult {
        /** The stored object's ETag. */
        public String eTag;
    }
}
