/*
 * Drives the start of one cloud game described by a BzCloudBean. startGame asks the server to
 * start: code 200 launches ZjrxGameActivity, and code 201 puts the player in a queue. While
 * queued, a java.util.Timer calls pollQueue every 10 seconds. When a poll answers 200, polling
 * stops and a 40-second countdown reports the seconds left, cancelling the queue if it runs out.
 * The poll task, the countdown task and their shared queueTimer live in fields, and
 * releaseQueueTimer cancels the timer only once neither task remains. Progress and failures go out
 * through GameEventNotifier and through the callback given to joinQueue.
 */
package com.bz.bzcloudlibrary.zjrx;

import android.content.Context;
import android.content.Intent;

import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.CloudGameSdk;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.HttpUtils.JsonUtils;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.bz.bzcloudlibrary.entity.zjrx.GamePlayBean;
import com.bz.bzcloudlibrary.entity.zjrx.GamePlayQueueInfo;
import com.google.gson.JsonSyntaxException;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameQueueController{
    private String gameKey;
    private long expireTime;
    private String token;
    /**
     * startGameCountdown resets this to 40 before its task ever reads it, so the 30 set here is
     * never reported.
     */
    int startCountdown = 30;//默认30秒
    int  queueCountdown = 0;
    private String score,icon;
    private int timeStatus = 0;
    private Context context;
    /**
     * Holds the queue id, position and grade sent with poll and cancel requests. The id and
     * position are reset to 0 when a start succeeds, and the id is also reset when the queue is
     * left.
     */
    private final GamePlayQueueInfo queueInfo;
    /**
     * lastOpenId, duration and timeStatus keep the arguments of the latest startGame call so
     * retryStartGame can repeat it.
     */
    private String lastOpenId;
    private int duration;
    /**
     * Built once from the bean. sc_id is filled only after a start returns 200, and uploadArchive
     * reads it.
     */
    private final GamePara gamePara;
    /**
     * A single timer runs both the poll task and the countdown task. It is created lazily by
     * startQueuePolling.
     */
    private Timer queueTimer;

    public GameQueueController(BzCloudBean gameInfo) {
        this.gameKey = gameInfo.getGameKey();
        this.expireTime = gameInfo.getExpireTime();
        this.token = gameInfo.getToken();
        this.icon = gameInfo.getIcon();
        this.score = gameInfo.getScore();
        this.queueInfo  = new GamePlayQueueInfo();
        this.queueInfo.setQueue_grade(gameInfo.getQueueGrade());
        gamePara = new GamePara();
        gamePara.setGame_key(gameInfo.getGameKey());
        gamePara.setTitle(gameInfo.getTitle());
        gamePara.setModel_name(CloudGameSdk.deviceModel);
        gamePara.setQueue_grade(gameInfo.getQueueGrade());
        gamePara.setAble_queue(1);//默认1
        gamePara.setShow_keyboard(gameInfo.getShow_keyboard());
        gamePara.setControllMode(gameInfo.getHandlerType());
        // The bean's boolean is sent as 1 or 0.
        gamePara.setSupport_archive(gameInfo.isSupport_save() ? 1:0);
        gamePara.setSave_time(gameInfo.getSaveTime());
        gamePara.setSave_from(gameInfo.getSaveFrom());
        gamePara.setKeyboard_id(gameInfo.getKeyboard_id());
        gamePara.setHandles_id(gameInfo.getHandles_id());
        gamePara.setOp_mode(gameInfo.getOp_mode());
        gamePara.setIs_switch_op(gameInfo.getIs_switch_op());
        gamePara.setHang(gameInfo.getHang());
        gamePara.setIs_show_strategy(gameInfo.getIs_show_strategy());
        gamePara.setLoadingUrl(gameInfo.getLoadingUrl());
    }

    private TimerTask queuePollTask;
    private TimerTask countdownTask;

    /**
     * requestInFlight keeps polls from overlapping: a tick that finds the previous queueGame
     * request still unanswered does nothing. quickCardQueued becomes true once a quick-card poll
     * has received 201.
     */
    private boolean quickCardQueued,requestInFlight;
    /** Set while the start is being retried once after a 417. */
    private boolean retriedAfterStop;
    /**
     * Set while a cancel request is pending. Both of its outcomes clear it.
     */
    boolean cancelingQueue;

    private void startQueuePolling() {
        // Only one poll task may exist, so a second call while polling is already running does
        // nothing.
        if (queuePollTask != null) {
            return;
        }
        queuePollTask = new TimerTask() {

            @Override
            public void run() {
                pollQueue();
            }
        };
        if (queueTimer == null) {
            queueTimer = new Timer();
        }
        // The first poll runs immediately, and later ones run every 10 000 ms.
        queueTimer.schedule(queuePollTask, 0, 10 * 1000L);
    }
    private void startQueueCountdown() {
        queueTimer = new Timer();
        queueCountdown = 30;
        queueTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (queueCountdown<=0){
                    cancel();
                    startGameCountdown();
                }
                GameEventNotifier.notifyQueueStatus(201,--queueCountdown);
            }
        },0,1000);
    }

    private synchronized void startGameCountdown() {
        // The value is reset on every call. If a countdown task is already running, no new task is
        // made; the running task simply continues from 40 again.
        startCountdown=40;
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks report 40, 39 … 0 (41 reports). On the next tick startCountdown is -1,
                    // so the task stops itself and cancels the queue.
                    if (startCountdown < 0) {
                        cancel();
                        countdownTask = null;//这里需要清空掉
                        cancelQueue();
                        return;
                    }
                    // A tick that starts after startGame or stopCountdown has cleared the field
                    // sends nothing.
                    if(countdownTask==null){
                        return;
                    }
                    GameEventNotifier.notifyQueueStatus(200, startCountdown);
                    startCountdown--;
                    String str = "startGame limitTime:" + startCountdown;
                }
            };
            // This needs queueTimer to exist. In the queue path startQueuePolling created it, and
            // releaseQueueTimer leaves it alone while countdownTask is set. The first tick comes
            // after 50 ms.
            queueTimer.schedule(countdownTask, 50, 1000);
        }
    }
    private void pollQueue() {
        if (gamePara != null) {
            int isUseQuickCard = isUseQuickCard() ? 1 : 0;
            // 判断是否需要发起请求
            if (requestInFlight) {
                return;
            }
            requestInFlight = true;
            CloudGameApi.getInstance().queueGame(context, queueInfo.getPlay_queue_id(), gamePara.getGame_key(),
                    queueInfo.getQueue_grade(), isUseQuickCard, new HttpCallback<String>() {
                        @Override
                        public void onError(int cacheType, String errorMsg) {
                            requestInFlight = false;
                            // Only a 400 ends polling. Any other error just clears the flag, and
                            // the next tick tries again.
                            if (errorMsg.contains("status:400")) {
                                GameEventNotifier.notifyError(400, "另一设备在同一游戏中!");
                                if (queuePollTask != null) {
                                    queuePollTask.cancel();
                                    queuePollTask = null;
                                }
                                releaseQueueTimer();
                            }
                        }

                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                requestInFlight = false;
                                // A response that arrives once no poll task is set, for example
                                // after cancelQueue, is dropped without notifying.
                                if (queuePollTask == null) {
                                    return;
                                }
                                JSONObject json = new JSONObject(response);

                                int status = json.getInt("code");
                                // data must be a JSON object whatever the code is; otherwise the
                                // JSONException path reports 2002.
                                JSONObject data = json.getJSONObject("data");
                                if (status == 200) {
                                    queueInfo.setQueue_pos(0);
                                    if (queuePollTask != null) {
                                        queuePollTask.cancel();
                                        queuePollTask = null;
                                    }
                                    // For a quick-card join whose first answer is already 200, the
                                    // game is started directly and status 300 is sent with
                                    // position 0. Once the player has been queued (201), a later
                                    // 200 goes through the countdown instead.
                                    if (useQuickCard && !quickCardQueued){
                                        retryStartGame();
                                        GameEventNotifier.notifyQueueStatus(300, queueInfo.getQueue_pos());
                                    }else {
                                        startGameCountdown();
                                    }
                                } else if (status == 201) {
                                    if (useQuickCard) {
                                        quickCardQueued = true;
                                    }
                                    queueInfo.setPlay_queue_id(data.getInt("play_queue_id"));
                                    queueInfo.setQueue_pos(data.getInt("queue_pos"));
                                    GameEventNotifier.notifyQueueStatus(201, queueInfo.getQueue_pos());
                                }
                                // The callback from joinQueue receives the raw response, with the
                                // server code passed as id, for any code, not just 200 or 201.
                                if (queueCallback != null) {
                                    queueCallback.onSuccess(response, status);
                                }
                            } catch (JSONException e) {
                                GameEventNotifier.notifyError(2002, "游戏排队异常！");
                            }
                        }
                    });
        }
    }
    public String getToken(){return  this.token;}
    public boolean isUseQuickCard() {
        return useQuickCard;
    }

    private boolean useQuickCard;

    public void retryStartGame(){
        startGame(lastOpenId, duration,timeStatus);
    }
    public void startGame(final String openId, final int duration, final int timeStatus) {
        // pollQueue, cancelQueue and the archive methods use this context, so they depend on
        // startGame having run first.
        context = CloudGameSdk.application;
        this.lastOpenId = openId;
        this.duration = duration;
        this.timeStatus =timeStatus;
        // A new start stops any running countdown, so an expiring countdown cannot cancel the
        // queue while this request is in progress.
        if (countdownTask!=null){
            countdownTask.cancel();
            countdownTask=null;
        }
        CloudGameApi.getInstance().startGame(context, gamePara, new HttpCallback<String>() {
            @Override
            public void onError(int cacheType, String errorMsg) {
                // A 417 or cacheType 0 stops the current game and retries once straight away with
                // the same arguments; a second one in a row ends the start as other errors do.
                boolean retry = (errorMsg.contains("status:417") ||cacheType == 0) && !retriedAfterStop;
                // Trace: a first 417 gives retry = true, so the flag is set and the start is sent
                // again. A second 417 gives retry = false, the flag is cleared, and the error
                // falls through to the 419 or 1001 branch.
                retriedAfterStop = retry;
                if (retry) {
                    WhaleCloud.getInstance().stopGame();
                    startGame(openId, duration,timeStatus);
                } else if (errorMsg.contains("status:419")) {
                    releaseQueueTimer();
                    GameEventNotifier.notifyError(419, "另一设备在同一游戏中!");
                } else {
                    releaseQueueTimer();
                    GameEventNotifier.notifyError(1001, "游戏链接失败！" + errorMsg);
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                retriedAfterStop = false;
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("code");
                    // The data field is read as raw text. On 200 it is parsed into GamePlayBean
                    // and also passed unchanged as the Play_token extra.
                    String data = json.getString("data");
                    if (status == 200) {//可以直接开始游戏
                        GamePlayBean playBean = (GamePlayBean) JsonUtils.fromJson(data, GamePlayBean.class);
                        gamePara.setSc_id(String.valueOf(playBean.scId));
                        queueInfo.setQueue_pos(0);
                        queueInfo.setPlay_queue_id(0);
                        Intent intent = new Intent(context,ZjrxGameActivity.class);
                        intent.putExtra("gameInfo",gamePara);
                        intent.putExtra("openId",openId);
                        intent.putExtra("Play_token",data);
                        intent.putExtra("duration",duration);
                        intent.putExtra("score",score);
                        intent.putExtra("icon",icon);
                        intent.putExtra("timeStatus",GameQueueController.this.timeStatus);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("start_game_mode", JyConfig.START_GAME_MODE.GAME_MODE_NORMAL);//普通游戏
                        context.startActivity(intent);
                        // The countdown task was cleared at the top of startGame, so the timer is
                        // cancelled here unless a poll task is still set.
                        releaseQueueTimer();
                    } else if (status == 201) {
                        // For 201, the same field is parsed again, this time as an object, to read
                        // the queue id and position.
                        JSONObject child = json.getJSONObject("data");
                        queueInfo.setPlay_queue_id(child.getInt("play_queue_id"));
                        queueInfo.setQueue_pos(child.getInt("queue_pos"));
                        GameEventNotifier.notifyQueueStatus(201, queueInfo.getQueue_pos());
                        startQueuePolling();
                    }else {
                        releaseQueueTimer();
                        GameEventNotifier.notifyError(1003, "游戏链接失败-status："+status);
                    }
                } catch (JsonSyntaxException | JSONException e) {
                    releaseQueueTimer();
                    GameEventNotifier.notifyError(1002, "游戏链接失败！");
                }
            }
        });
    }
    public void uploadArchive(String name, int overwrite, HttpCallback callback) {
        // The sc_id sent here is the one stored when a start last returned 200.
        CloudGameApi.getInstance().shareSave(context, gamePara.getGame_key(), gamePara.getSc_id(), name, overwrite, callback);
    }
    public void joinQueue(HttpCallback callback, boolean useQuickCard) {
        queueCallback = callback;
        this.useQuickCard = useQuickCard;
        if (useQuickCard) {
            // A quick card forces queue grade 3 in both the poll data and the start parameters.
            queueInfo.setQueue_grade(3);
            gamePara.setQueue_grade(3);
        }
        // Sends one poll right away on the caller's thread. Its answer goes through the same
        // handling as a timer tick.
        pollQueue();
    }
    private HttpCallback queueCallback;
    private synchronized void releaseQueueTimer() {
        // Example: after a poll answers 200, the poll task is null but countdownTask is set, so
        // the timer keeps running for the countdown.
        if (queueTimer != null && queuePollTask == null && countdownTask == null) {
            queueTimer.cancel();
            queueTimer = null;
        }
    }
    public void stopCountdown(){
        // The remaining seconds are left as they are and are no longer reported.
        if (countdownTask!=null){
            countdownTask.cancel();
            countdownTask=null;
        }
    }
    public void cancelQueue() {
        if (queuePollTask != null) {
            queuePollTask.cancel();
            queuePollTask = null;
        }
        // A call while a cancel is pending sends no other request. The 2004 report goes
        // through notifyError, which also calls CloudGameManager.destroy().
        if (cancelingQueue) {
            GameEventNotifier.notifyError(2004, "--正在取消游戏排队！");
            return;
        }
        cancelingQueue = true;
        // Sends the game key and the current play_queue_id. Whichever way it ends, the pending
        // flag and id are cleared and the timer is released if no task remains.
        CloudGameApi.getInstance().queryPlayQueue(context, gamePara.getGame_key(), queueInfo.getPlay_queue_id(), new HttpCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                cancelingQueue = false;
                queueInfo.setPlay_queue_id(0);
                releaseQueueTimer();
                // Listeners learn that the queue was left through onGameExit.
                GameEventNotifier.notifyGameExit();
            }

            @Override
            public void onError(int cacheType, String errorMsg) {
                cancelingQueue = false;
                queueInfo.setPlay_queue_id(0);
                releaseQueueTimer();
                // The error code passed in is HttpCallback's cacheType value.
                GameEventNotifier.notifyError(2003, "--取消游戏排队失败！：code:" + cacheType + "--msg:" + errorMsg);
            }
        });
    }
    /**
     * 请求存档列表
     * @param save_key  获取某个用户存档
     */
    public void getArchive(String save_key,HttpCallback reqResultCallback){
        // The request is keyed by gameKey and the save_from value from the start parameters.
        CloudGameApi.getInstance().uploadSave(context,gameKey,save_key,gamePara.getSave_from(),reqResultCallback);
    }

    /**
     * 删除指定存档
     */
    public void deleteArchive(String save_key, HttpCallback reqResultCallback){
        // The caller's callback receives the outcome directly; no listener is notified.
        CloudGameApi.getInstance().deleteSave(context,gameKey,save_key,reqResultCallback);
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGameKey(){
        return gameKey;
    }
}
