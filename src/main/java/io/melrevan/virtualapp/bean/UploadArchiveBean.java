package io.melrevan.virtualapp.bean;

import com.tencent.cos.xml.transfer.COSXMLUploadTask;

/**
 * A running upload: its task, the key the file goes under and the local file.
 */
public class UploadArchiveBean {
    private final COSXMLUploadTask uploadTask;
    private final String cosPath;
    private final String srcPath;

    public UploadArchiveBean(COSXMLUploadTask uploadTask, String cosPath, String srcPath) {
        this.uploadTask = uploadTask;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public COSXMLUploadTask getCOSXMLUploadTask() {
        return uploadTask;
    }

    public String getCosPath() {
        return cosPath;
    }
}
