/*
 * Immutable event pairing a game id with a type code that is set only at construction. The
 * constants give 0 as the default and 291 to 296 for the other states.
 */
package io.melrevan.virtualapp.bean.event;

public class CloudGameQueueingEvent {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SUCCESS = 291;
    public static final int TYPE_FAILED = 292;
    public static final int TYPE_QUEUEING = 293;
    // 云游排队弹窗按钮事件
    public static final int TYPE_CANCLE = 294;
    public static final int TYPE_GIVEUP = 295;
    public static final int TYPE_PLAY = 296;


    private int gameId;
    private int type;

    public CloudGameQueueingEvent(int gameId, int type) {
        this.gameId = gameId;
        this.type = type;
    }

    public int getGameId() {
        return gameId;
    }

    public int getType() {
        return type;
    }
}
