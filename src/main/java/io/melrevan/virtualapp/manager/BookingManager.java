package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.event.ReservationUpdateEvent;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import toast.window.ToastUtil;

/**
 * 游戏预约
 * <p>
 * Books and unbooks games that are not out yet for the logged-in user, on the server, and keeps
 * the booked game ids (per user, in the preferences) for the buttons that show the booking state;
 * ReservationUpdateEvent tells them once a booking or a cancellation is kept.
 */
public class BookingManager {
    private static final String KEY_BOOKED = "booked_game_ids_";

    private static volatile BookingManager instance;

    public static BookingManager getInstance() {
        if (instance == null) {
            synchronized (BookingManager.class) {
                if (instance == null) {
                    instance = new BookingManager();
                }
            }
        }
        return instance;
    }

    /** Whether the logged-in user has booked the game; never for a guest. */
    public boolean isBooked(int gameId) {
        return UserManager.getInstance().isLogin() && bookedIds().contains(String.valueOf(gameId));
    }

    /**
     * Books the game. A guest is sent to the login screen and hears 199; otherwise the callback
     * hears 200 once the server has booked it, and the booking notice shows.
     *
     * @param bookingTime when the game comes out, sent with the booking
     */
    public void book(AppCompatActivity activity, String gameId, long bookingTime, ResultCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity);
            callback.onResult(gameId, 199);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("booking_time", bookingTime);
        OkhttpRequestUtil.post(activity, ServiceInterface.bookingGame, params, new JsonResponseCallback<String>(activity, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                Set<String> ids = bookedIds();
                ids.add(gameId);
                saveBookedIds(ids);
                EventBus.getDefault().post(new ReservationUpdateEvent());
                showBookedNotice(activity);
                callback.onResult(gameId, 200);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(TextUtils.isEmpty(msg) ? "预约失败" : msg);
                callback.onResult(gameId, 199);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show("网络异常，预约失败");
                callback.onResult(gameId, 199);
            }
        });
    }

    /** Cancels a booking; the callback hears 200 once the server has dropped it, else 199. */
    public void cancelBooking(AppCompatActivity activity, String gameId, ResultCallback callback) {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(activity);
            callback.onResult(gameId, 199);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        OkhttpRequestUtil.post(activity, ServiceInterface.cancelBookingGame, params, new JsonResponseCallback<String>(activity, String.class) {
            @Override
            public void onSuccess(String response, int id) {
                Set<String> ids = bookedIds();
                ids.remove(gameId);
                saveBookedIds(ids);
                EventBus.getDefault().post(new ReservationUpdateEvent());
                ToastUtil.show("已取消预约");
                callback.onResult(gameId, 200);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(TextUtils.isEmpty(msg) ? "取消预约失败" : msg);
                callback.onResult(gameId, 199);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show("网络异常，取消预约失败");
                callback.onResult(gameId, 199);
            }
        });
    }

    /**
     * Reads the logged-in user's booked game ids again from the server and keeps them; with
     * notify, ReservationUpdateEvent tells the lists that show booking states once they are kept.
     * A guest has no bookings to read.
     */
    public void refreshBookings(Activity activity, boolean notify) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.bookingList, new HashMap<>(),
                new JsonResponseCallback<List<Integer>>(activity, new TypeToken<List<Integer>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<Integer> gameIds, int id) {
                        keepBookings(gameIds, notify);
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        keepBookings(new ArrayList<>(), notify);
                    }
                });
    }

    private void keepBookings(List<Integer> gameIds, boolean notify) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Integer gameId : gameIds) {
            ids.add(String.valueOf(gameId));
        }
        saveBookedIds(ids);
        if (notify) {
            EventBus.getDefault().post(new ReservationUpdateEvent());
        }
    }

    /** The notice has no buttons: it shows for two seconds. */
    private void showBookedNotice(AppCompatActivity activity) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        Dialog dialog = DialogHelper.showReservationSuccessDialog(activity);
        dialog.show();
        dialog.getWindow().getDecorView().postDelayed(() -> {
            if (dialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                dialog.dismiss();
            }
        }, 2000);
    }

    private String key() {
        return KEY_BOOKED + UserManager.getInstance().getUser().getCalromexUid();
    }

    private Set<String> bookedIds() {
        Set<String> ids = new LinkedHashSet<>();
        String saved = PreferenceHelper.getInstance().getString(key());
        if (!TextUtils.isEmpty(saved)) {
            for (String id : saved.split(",")) {
                ids.add(id);
            }
        }
        return ids;
    }

    private void saveBookedIds(Set<String> ids) {
        PreferenceHelper.getInstance().putString(key(), TextUtils.join(",", ids));
    }
}
