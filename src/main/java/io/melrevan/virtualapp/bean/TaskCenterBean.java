package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's task centre (taskCenter): the sw coins the tasks have earned and each reward task
 * with how often the user has done it.
 */
public class TaskCenterBean implements Serializable {
    /** A task's jump_type: done from the user's screen recordings (MyRecordVideoActivity). */
    public static final int JUMP_RECORD_VIDEO = 1;

    @SerializedName("sw_coin")
    private int swCoin;
    private List<TaskBean> list = new ArrayList<>();

    public int getSwCoin() {
        return swCoin;
    }

    public List<TaskBean> getList() {
        return list;
    }

    /** A reward task: reward sw coins each time, for up to limit times. */
    public static class TaskBean implements Serializable {
        private int id;
        private String name;
        private String desc;
        private int reward;
        private int limit;
        private int times;
        @SerializedName("jump_type")
        private int jumpType;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public int getReward() {
            return reward;
        }

        public int getLimit() {
            return limit;
        }

        public int getTimes() {
            return times;
        }

        public int getJumpType() {
            return jumpType;
        }

        /** Whether the user has done it as often as it rewards. */
        public boolean isDone() {
            return times >= limit;
        }
    }
}
