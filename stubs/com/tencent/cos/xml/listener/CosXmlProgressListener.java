/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: told how a transfer goes, on the transfer's thread.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    /** complete of target bytes are sent. */
    void onProgress(long complete, long target);
}
