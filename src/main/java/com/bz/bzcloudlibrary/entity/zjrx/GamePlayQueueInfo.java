package com.bz.bzcloudlibrary.entity.zjrx;

/** The user's place in the queue: its id, grade (1 normal, 2 VIP, 3 quick card) and position. */
public class GamePlayQueueInfo {
    private int play_queue_id;
    private int queue_grade;
    private int queue_pos;

    public int getPlay_queue_id() {
        return play_queue_id;
    }

    public void setPlay_queue_id(int play_queue_id) {
        this.play_queue_id = play_queue_id;
    }

    public int getQueue_grade() {
        return queue_grade;
    }

    public void setQueue_grade(int queue_grade) {
        this.queue_grade = queue_grade;
    }

    public int getQueue_pos() {
        return queue_pos;
    }

    public void setQueue_pos(int queue_pos) {
        this.queue_pos = queue_pos;
    }
}
