/*
 * ActiveAndroid model for the archivePraise table, holding one like on an archive comment. It
 * stores the archive id, the user id, a praise value kept as a string and the time of the like. It
 * has only getters and setters; saving, loading and row ids come from the Model base class.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

/**
 * 存档评论点赞数据库模型
 */
@Table(name = "archivePraise")
public class ArchivePraiseModel extends Model {

    @Column(name = "archive_id")
    private String archiveId;

    @Column(name = "uid")
    private String uid;

    @Column(name = "praise")
    private String praise;

    //点赞时间
    @Column(name = "time")
    private long time;

    public String getArchiveId() {
        return archiveId;
    }

    public String getPraise() {
        return praise;
    }

    public long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
