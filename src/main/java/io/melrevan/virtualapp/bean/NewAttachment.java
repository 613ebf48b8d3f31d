package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A picture attached to a comment: the thumbnail shown in the list and the original the preview
 * opens.
 */
public class NewAttachment implements Serializable {
    private String thumb;
    private String orignal;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getOrignal() {
        return orignal;
    }

    public void setOrignal(String orignal) {
        this.orignal = orignal;
    }
}
