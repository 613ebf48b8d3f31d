/*
 * Exposes the cloud-game endpoints through one shared object. Each request method packs its
 * arguments into a parameter map and sends it through ApiRequests with an anonymous JsonCallback.
 * That callback relays the outcome to the caller's HttpCallback, which may be null. Several
 * methods drop response errors with code 40004, and several forward success only when
 * CloudGameSdk.manufacturer is "zjrx". The single ResultCallback in validTimeListener is shared
 * state: setValidTimeListener installs it, fetchPlayDuration feeds it the remaining duration, and
 * onTimeout tells it to finish.
 */
package com.bz.bzcloudlibrary;

import android.content.Context;
import android.widget.Toast;

import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.HttpUtils.InterfaceApi;
import com.bz.bzcloudlibrary.HttpUtils.JsonCallback;
import com.bz.bzcloudlibrary.HttpUtils.ParamSigner;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.entity.zjrx.DisplayGradeBean;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameApi {

    /**
     * volatile makes the instance assigned inside the lock visible to threads that read it outside
     * the lock in getInstance.
     */
    private static volatile CloudGameApi instance;
    /**
     * Only one listener is held at a time; a new one replaces the old, and null turns off both
     * duration and finish notices.
     */
    private ResultCallback validTimeListener;

    private CloudGameApi() {
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one. The lock is on Object.class, which any
     * other code may also lock.
     */
    public static CloudGameApi getInstance() {
        if (null == instance) {
            synchronized (Object.class) {
                if (null == instance) {
                    instance = new CloudGameApi();
                }
            }
        }
        return instance;
    }

    //上报游戏时长, 并通知剩余时长
    public void fetchPlayDuration(Context context, final int palyTime, final HttpCallback listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // Sent through getRequest, so play_time goes in a form POST body.
        paramMap.put("play_time", palyTime);
        ApiRequests.getRequest(context, InterfaceApi.api_aut, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    CloudLog.logInfo("12121121", "response:" + response);
                    // A body that is not a JSON object throws here; the exception is only printed,
                    // and the caller still gets onSuccess below.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("duration")) {
                        // e.g. a body {"duration":120} passes 120 to validTimeListener.onResult,
                        // while a body without "duration" notifies nobody.
                        int duration = jsonObject.getInt("duration");
                        if (null != validTimeListener) {
                            validTimeListener.onResult(duration);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whatever the parse outcome, so the caller always receives the raw body.
                if (null != listener) {
                    listener.onSuccess(response, id);
                }
            }

        });
    }

    //查询排队
    public void queryPlayQueue(Context context, final String gameKey, final int play_queue_id, final HttpCallback listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // The queue id is sent as a string, e.g. 7 becomes "7", whereas queueGame sends the int
        // itself.
        paramMap.put("queue_id", "" + play_queue_id);
        paramMap.put("game_key", gameKey);
        ApiRequests.getRequest(context, InterfaceApi.api_cq, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    // Success reaches the listener only when manufacturer is "zjrx"; for any other
                    // value the call finishes with no callback at all.
                    switch (CloudGameSdk.manufacturer) {
                        case "zjrx":
                            listener.onSuccess(response, id);
                            break;
                    }
                }
            }

        });
    }

    //上传归档
    public void uploadSave(Context context, String game_key, String save_key, String save_from, final HttpCallback listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("game_key", game_key);
        paramMap.put("save_key", save_key);
        paramMap.put("save_from", save_from);
        ApiRequests.getRequest(context, InterfaceApi.api_cs, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                // A response error with code 40004 is dropped, so the listener gets neither
                // onError nor onSuccess for that call.
                if (null != listener && code != 40004) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    listener.onSuccess(response, id);
                }
            }

        });
    }

    //删除归档
    public void deleteSave(Context context, String game_key, String save_key, final HttpCallback listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("game_key", game_key);
        paramMap.put("save_key", save_key);
        ApiRequests.getRequest(context, InterfaceApi.api_ds, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                // Same 40004 rule as uploadSave: that code ends the call without any callback.
                if (null != listener && code != 40004) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    listener.onSuccess(response, id);
                }
            }

        });
    }

    //获取游戏显示等级加密串
    public void fetchDisplayGrade(Context context, String sc_id, String game_key, final int display_grade, final HttpCallback<String> listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // sc_id must be a decimal integer string; anything else makes Integer.valueOf throw
        // NumberFormatException before any request is sent.
        paramMap.put("sc_id", Integer.valueOf(sc_id));
        paramMap.put("game_key", game_key);
        paramMap.put("display_grade", display_grade);
        // The body is parsed into DisplayGradeBean rather than handed over as a raw string.
        ApiRequests.getRequest(context, InterfaceApi.api_dg, paramMap, new JsonCallback<DisplayGradeBean>(context, DisplayGradeBean.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(DisplayGradeBean response, int id) {
                if (null != listener) {
                    switch (CloudGameSdk.manufacturer) {
                        case "zjrx":
                            // A status of 200 yields only the levelConfig string; any other status
                            // goes to onError with that status as the code. As above, nothing is
                            // called unless manufacturer is "zjrx".
                            if (response.status.intValue() == 200) {
                                listener.onSuccess(response.data.levelConfig, id);
                            } else {
                                listener.onError(response.status, "获取视频等级加密串失败");
                            }
                            break;
                    }
                }
            }

        });
    }

    /**
     * Tells the duration listener that time is up; it does nothing when no listener is set.
     */
    public void onTimeout() {
        if (validTimeListener != null) {
            validTimeListener.onFinish();
        }
    }

    //获取game配置信息
    public void fetchUserConfig(Context context, String open_id, String game_key, final HttpCallback<String> listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("open_id", open_id);
        paramMap.put("game_key", game_key);
        // Uses postRequest, so open_id and game_key travel as URL path segments of a GET and not
        // in a form body.
        ApiRequests.postRequest(context, InterfaceApi.api_guc, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                // 40004 is dropped here as well, while every other response error code is
                // forwarded.
                if (null != listener && code != 40004) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    listener.onSuccess(response, id);
                }
            }

        });
    }

    /**
     * Sends with the application Context, so cancelRequests must be given that same object to
     * cancel this call. The LinkedHashMap keeps the three parameters in insertion order, and the
     * caller's callback is used as is. sn repeats CloudGameSdk.imei, the same value sent in the
     * "did" header.
     */
    public void registerDevice(BzCloudBean bean, JsonCallback callback) {
        Map<String, Object> treeMap = new LinkedHashMap<>();
        treeMap.put("manufacturer",bean.getManufacturer());
        treeMap.put("sn", CloudGameSdk.imei);
        treeMap.put("client_sid",bean.getClientSid());
        ApiRequests.getRequest(CloudGameSdk.application, InterfaceApi.api_gt, treeMap, callback);
    }

    //游戏开始
    public void startGame(Context context, GamePara gamePara, final HttpCallback listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // cpu is read from ParamSigner.getCpuInfo at call time.
        paramMap.put("cpu", ParamSigner.getCpuInfo());
        paramMap.put("sc_id", gamePara.getSc_id());
        paramMap.put("game_key", gamePara.getGame_key());
        paramMap.put("model_name", gamePara.getModel_name());
        // Several int values become strings through + "", e.g. a display grade of 2 is sent as
        // "2".
        paramMap.put("display_grade", gamePara.getDisplay_grade() + "");
        paramMap.put("queue_grade", gamePara.getQueue_grade() + "");
        paramMap.put("able_queue", gamePara.getAble_queue() + "");
        paramMap.put("gs_name", gamePara.getGs_name());
        paramMap.put("save_time", gamePara.getSave_time());
        paramMap.put("save_from", gamePara.getSave_from());
        // Always 1, whatever gamePara holds.
        paramMap.put("save_enable", 1);
        paramMap.put("room_name", gamePara.getRoom_name());
        paramMap.put("room_key", gamePara.getRoom_key());
        paramMap.put("start_resolution", gamePara.getStart_resolution());
        paramMap.put("record_game_time", gamePara.getRecord_game_time() + "");
        paramMap.put("hang_up_timer", "" + Integer.valueOf(gamePara.getHangup_time()));
        paramMap.put("enable_restart", gamePara.getEnable_restart());
        ApiRequests.getRequest(context, InterfaceApi.api_play, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    // As in queryPlayQueue, success is forwarded only for "zjrx".
                    switch (CloudGameSdk.manufacturer) {
                        case "zjrx":
                            listener.onSuccess(response, id);
                            break;
                    }
                }
            }

        });
    }

    //游戏排队
    public void queueGame(Context context, int play_queue_id, String game_key, int queue_grade, int quick_card, final HttpCallback listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // These ints go in as boxed Integers, not strings.
        paramMap.put("queue_id", play_queue_id);
        paramMap.put("game_key", game_key);
        paramMap.put("queue_grade", queue_grade);
        paramMap.put("quick_card", quick_card);
        ApiRequests.getRequest(context, InterfaceApi.api_gq, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    switch (CloudGameSdk.manufacturer) {
                        case "zjrx":
                            listener.onSuccess(response, id);
                            break;
                    }
                }
            }

        });
    }

    //分享存档
    public void shareSave(Context context, String game_key, String sc_id, String saveName, int shareState, final HttpCallback<String> listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("game_key", game_key);
        paramMap.put("sc_id", sc_id);
        paramMap.put("client_sid", CloudGameSdk.userId);
        paramMap.put("save_name", saveName);
        paramMap.put("is_share", shareState);
        // Uses postRequest, so every field here becomes a URL path segment; an empty saveName or
        // sc_id is left out of the URL.
        ApiRequests.postRequest(context, InterfaceApi.api_ms, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
                // The toast appears after the listener call and even when listener is null, using
                // the Context passed to shareSave.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(int code, String msg) {
                // 40004 is dropped with neither a listener call nor a toast.
                if (null != listener && code != 40004) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    listener.onSuccess(response, id);
                }
            }

        });
    }

    public void reset() {

    }

    /**
     * Replaces any earlier listener; pass null to stop duration and finish notices.
     */
    public void setValidTimeListener(ResultCallback validTimeListener) {
        this.validTimeListener = validTimeListener;
    }

    //保存game配置信息
    public void saveUserConfig(Context context, String open_id, String game_key, String config, final HttpCallback<String> listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("open_id", open_id);
        paramMap.put("game_key", game_key);
        paramMap.put("config", config);
        // Sends through getRequest (form POST) and forwards every response error, 40004 included,
        // whereas fetchUserConfig uses postRequest and drops 40004.
        ApiRequests.getRequest(context, InterfaceApi.api_suc, paramMap, new JsonCallback<String>(context, String.class) {

            @Override
            public void onError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                if (null != listener) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (null != listener) {
                    listener.onSuccess(response, id);
                }
            }

        });
    }

}
