/*
 * ActiveAndroid model for the commentPraise table, recording a like on a game comment. It stores
 * the comment id, user id, game id, the time of the like and a praise value kept as a string. It
 * has only getters and setters; saving, loading and row ids come from the Model base class.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

/**
 * 游戏评论点赞数据库模型
 */
@Table(name = "commentPraise")
public class CommentPraiseRecModel extends Model {

    @Column(name = "comment_id")
    private String comment_id;

    @Column(name = "uid")
    private String uid;

    @Column(name = "game_id")
    private String game_id;

    @Column(name = "time")
    private long time;

    /**
     * Stored as a String rather than a boolean, so callers decide which text counts as liked.
     */
    @Column(name = "praise")
    private String praise;

    public String getComment_id() {
        return comment_id;
    }

    public String getGame_id() {
        return game_id;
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

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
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
