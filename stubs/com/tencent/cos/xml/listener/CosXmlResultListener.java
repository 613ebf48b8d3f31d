/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: told how a request ended, on the main thread.
 */
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {

    void onSuccess(CosXmlRequest request, CosXmlResult result);

    /** Exactly one of the two exceptions is set. */
    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
