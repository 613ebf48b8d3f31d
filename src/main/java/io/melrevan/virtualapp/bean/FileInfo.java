package io.melrevan.virtualapp.bean;

/**
 * A file found on the device: its path, size and name (its type is read from the name's ending).
 */
public class FileInfo {
    private String filePath;
    private long size;
    private String type;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
