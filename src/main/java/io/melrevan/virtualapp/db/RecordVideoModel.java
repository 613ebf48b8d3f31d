/*
 * ActiveAndroid model for the recordVideoModel table, describing one recorded game video. It
 * stores the game name, id and package, a timestamp and a formatted record time, the video file
 * path, its duration and its size. Every column is a String, including those that hold numbers, so
 * callers format and parse the values themselves. The class has only getters and setters.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "recordVideoModel")
public class RecordVideoModel extends Model {

    @Column(name = "gameName")
    private String gameName;
    @Column(name = "gameId")
    private String gameId;
    @Column(name = "packageName")
    private String packageName;
    /**
     * The timestamp is text, so sorting on this column in SQL compares strings rather than
     * numbers, and "900" sorts after "1000".
     */
    @Column(name = "timestamp")
    private String timestamp;
    @Column(name = "recordTimeFormat")
    private String recordTimeFormat;
    @Column(name = "videoPath")
    private String videoPath;
    @Column(name = "videoDuration")
    private String videoDuration;
    /**
     * The size is kept as text in whatever unit or format the caller supplies.
     */
    @Column(name = "videoSize")
    private String videoSize;

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }


    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRecordTimeFormat(String recordTimeFormat) {
        this.recordTimeFormat = recordTimeFormat;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }


    public String getGameName() {
        return gameName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRecordTimeFormat() {
        return recordTimeFormat;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoDuration() {
        return videoDuration;
    }
}
