/*
 * Keeps the server's popup list in static fields for the life of the process, so home/popup is
 * fetched at most once per successful load and later show calls go straight to showNext. showNext
 * reads the shown ids from the preferences, then marks and saves the first unshown popup before
 * asking HomeActiveManager for its dialog. That dialog is kept in showing to hold back the next
 * popup. Each call shows at most one popup, and the rest wait for later calls.
 */
package io.melrevan.virtualapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.event.MainHomeActiveBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.HomeActiveManager;

/**
 * The home page's popups, as the server offers them (home/popup, asked once a run): each pops up
 * once, one at a time, over the home page when it asks (show); a tap on its picture leads where it
 * says.
 */
public class HomePopupHelper {
    /**
     * Comma-joined ids of popups already shown, kept across runs; an id is written here before its
     * dialog opens.
     */
    private static final String KEY_SHOWN = "home_popup_shown_ids";

    /**
     * Null until a request succeeds and never cleared afterwards, so a later show call does not
     * ask the server again.
     */
    private static List<MainHomeActiveBean.CenterActivityBean> popups;
    /**
     * Set while the request is out, so a second show call in the meantime sends no second request.
     */
    private static boolean loading;
    private static Dialog showing;

    /** Pops up the first popup not shown yet, unless one is showing. */
    public static void show(Activity activity) {
        if (popups != null) {
            showNext(activity);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.homePopup, new HashMap<>(),
                new JsonResponseCallback<List<MainHomeActiveBean.CenterActivityBean>>(activity,
                        new TypeToken<List<MainHomeActiveBean.CenterActivityBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(List<MainHomeActiveBean.CenterActivityBean> response, int id) {
                        loading = false;
                        popups = response;
                        showNext(activity);
                    }

                    // Each outcome clears loading, but only success fills popups, so after a
                    // failure the next show call asks again.
                    @Override
                    public void onFailure(int code, String msg) {
                        loading = false;
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        loading = false;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading = false;
                    }
                });
    }

    private static void showNext(Activity activity) {
        // A dead activity cannot host a dialog, and an open one holds the next popup back until a
        // later call.
        if (!ActivityUtils.isActivityAlive(activity) || showing != null && showing.isShowing()) {
            return;
        }
        Set<String> shown = shownIds();
        for (MainHomeActiveBean.CenterActivityBean popup : popups) {
            if (!shown.contains(String.valueOf(popup.getId()))) {
                // The popup is marked shown before its dialog is made, so one whose dialog never
                // appears is still not offered again.
                shown.add(String.valueOf(popup.getId()));
                PreferenceHelper.getInstance().putString(KEY_SHOWN, TextUtils.join(",", shown));
                showing = HomeActiveManager.getInstance().showActivityDialog(activity, popup);
                return;
            }
        }
    }

    private static Set<String> shownIds() {
        String saved = PreferenceHelper.getInstance().getString(KEY_SHOWN);
        Set<String> ids = new HashSet<>();
        if (!TextUtils.isEmpty(saved)) {
            ids.addAll(Arrays.asList(saved.split(",")));
        }
        return ids;
    }
}
