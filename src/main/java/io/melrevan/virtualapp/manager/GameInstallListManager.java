/*
 * Asks the server which games may be installed on this device, sending the OS release and a device
 * string. It then answers isInstallAllowed from the reply. A reply type of 0 allows every game;
 * otherwise only the ids in the reply's comma-separated list are allowed. Until a reply arrives,
 * and after any failure, only ids from an earlier successful reply are allowed.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.JsonUtils;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class GameInstallListManager {

    private String[] installedGameIds;
    private boolean allInstallAllowed;

    private static GameInstallListManager instance;

    public static GameInstallListManager getInstance() {
        if (instance == null) {
            synchronized (GameInstallListManager.class) {
                if (instance == null) {
                    instance = new GameInstallListManager();
                }
            }
        }
        return instance;
    }

    public void fetchLocalInstallList(Context context) {
        // Cleared before the request, so a refetch does not keep allowing everything from an
        // earlier reply while it waits.
        allInstallAllowed = false;
        Map<String, Object> params = new HashMap<>();
        // Every occurrence of the manufacturer is removed from the model. Example: maker "Foo" and
        // model "Foo X1" give "Foo  X1", with two spaces.
        String driver = Build.MANUFACTURER + " " + Build.MODEL.replace(Build.MANUFACTURER, "");

        String sdkVersion = Build.VERSION.RELEASE;

        params.put("system_version", sdkVersion + "");
        params.put("driver", driver);
        OkhttpRequestUtil.postRequest(context, ServiceInterface.localGameInstallList, params, new JsonResponseCallback<String>(context, String.class) {
            @Override
            public void onSuccess(String info, int id) {
                String list = JsonUtils.getString(info, "list");
                // Example: "12,34" gives ["12","34"]. The matching below is an exact string
                // compare, so an entry with a space, such as " 34", never matches.
                installedGameIds = list.split(",");
                int type = JsonUtils.getInt(info, "type");
                allInstallAllowed = type == 0;
            }

            @Override
            public void onFailure(int e, String message) {
                allInstallAllowed = false;
            }

            @Override
            public void onError(int e, String message) {
                allInstallAllowed = false;
            }
        });
    }

    /**
     * Returns true when everything is allowed, or when the id's decimal text equals one entry of
     * the last list. Otherwise, including before any list has arrived, it returns false.
     */
    public boolean isInstallAllowed(int gameId) {
        if (allInstallAllowed) {
            return true;
        }

        String idString = String.valueOf(gameId);
        if (installedGameIds != null && installedGameIds.length > 0) {
            for (String installedGameId : installedGameIds) {
                if (installedGameId.equals(idString)) {
                    return true;
                }
            }
        }

        return false;
    }

}
