/*
 * ActiveAndroid row for one byte range of a download. It holds the package name, URL, cache path,
 * type, state, seek position, downloaded length, start and end offsets and file attributes. A link
 * to its parent BlockData is kept in memory only; setBlockData sets it and logs the parent.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

import top.niunaijun.blackbox.utils.Slog;

@Table(name = "BlockChildData")
public class BlockChildData extends Model {
    private BlockData blockData;

    @Column(name = "pkgName")
    private String pkgName;//包名
    @Column(name = "url")
    private String url;
    @Column(name = "savePath")
    private String savePath;//缓存路径
    @Column(name = "type")
    private int type;
    @Column(name = "seek")
    private long seek;
    @Column(name = "state")
    private int state;
    @Column(name = "currLength")
    private long currLength;//当前下载的进度长度

    /**
     * The constructor sets the start and end of this block, and neither has a setter, so they do
     * not change for the life of the object.
     */
    @Column(name = "startOffset")
    private long startOffset;//开始位置
    @Column(name = "endOffset")
    private long endOffset;//结束位置
    @Column(name = "fileAttrs")
    private int fileAttrs;

    /**
     * No-argument constructor that ActiveAndroid uses to build rows from query results.
     */
    public BlockChildData() {
    }

    public BlockData getBlockData() {
        return blockData;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getSeek() {
        return seek;
    }


    public String getUrl() {
        return url;
    }


    public void setSeek(long seek) {
        this.seek = seek;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getType() {
        return type;
    }

    public long getCurrLength() {
        return currLength;
    }

    public void setCurrLength(long currLength) {
        this.currLength = currLength;
    }

    /**
     * Seek, state and currLength start at zero here and change only through their setters.
     */
    public BlockChildData(String pkgName, String url, String savePath, int type, long startOffset, long endOffset, int fileAttrs) {
        this.pkgName = pkgName;
        this.url = url;
        this.savePath = savePath;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.type = type;
        this.fileAttrs = fileAttrs;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public int getFileAttrs() {
        return fileAttrs;
    }

    public void setFileAttrs(int fileAttrs) {
        this.fileAttrs = fileAttrs;
    }

    public void setBlockData(BlockData blockData) {
        Slog.i("Download", "blockData: " + blockData);
        this.blockData = blockData;
    }
}
