/*
 * ActiveAndroid row for a whole download entry. It holds the package name, URL, cache path, type,
 * downloaded length, start and end offsets and file attributes, plus three integer states for
 * download, multi-dex2oat and multi-obbzip. It has the same columns as BlockChildData except seek
 * and per-block state, and adds the three state columns.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "BlockData")
public class BlockData extends Model {

    @Column(name = "pkgName")
    private String pkgName;//包名
    @Column(name = "url")
    private String url;
    @Column(name = "savePath")
    private String savePath;//缓存路径
    @Column(name="type")
    private int type;
    @Column(name = "currLength")
    private long currLength;//当前下载的进度长度
    @Column(name = "startOffset")
    private long startOffset;//开始位置
    @Column(name = "endOffset")
    private long endOffset;//结束位置
    @Column(name = "fileAttrs")
    private int fileAttrs;
    /**
     * The state columns are plain ints whose meaning is set by callers; a new row starts with all
     * three at zero.
     */
    @Column(name = "dex2oat_state")
    private int dex2oat_state;//多dex2oat  状态
    @Column(name = "obbzip_state")
    private int obbzip_state;//多obbzip  状态

    @Column(name = "dlState")
    private int dlState;//下载状态

    /**
     * Empty constructor that ActiveAndroid uses to create rows when loading from the table.
     */
    public BlockData() {

    }

    public long getCurrLength() {
        return currLength;
    }

    public String getUrl() {
        return url;
    }




    public void setUrl(String url) {
        this.url = url;
    }


    public String getSavePath() {
        return savePath;
    }

    public int getType() {
        return type;
    }

    public void setCurrLength(long currLength) {
        this.currLength = currLength;
    }

    /**
     * Package name, path, type and offsets have no setters and keep the values given here; url,
     * currLength and fileAttrs can be changed later.
     */
    public BlockData(String pkgName, String url, String savePath, int type, long startOffset, long endOffset, int fileAttrs) {
        this.pkgName = pkgName;
        this.url = url;
        this.savePath = savePath;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.type = type;
        this.fileAttrs = fileAttrs;
    }


    public String getPkgName() {
        return pkgName;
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

    public int getDex2oat_state() {
        return dex2oat_state;
    }

    public void setDex2oat_state(int dex2oat_state) {
        this.dex2oat_state = dex2oat_state;
    }

    public int getObbzip_state() {
        return obbzip_state;
    }

    public void setObbzip_state(int obbzip_state) {
        this.obbzip_state = obbzip_state;
    }
    /**
     * The download-state accessors are spelled with a lowercase d: getdlState and setdlState.
     */
    public int getdlState() {
        return dlState;
    }

    public void setdlState(int dlState) {
        this.dlState = dlState;
    }

}
