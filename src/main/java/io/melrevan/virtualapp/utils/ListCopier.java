package io.melrevan.virtualapp.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.HomeGameMenuBean;

/**
 * Copies of card lists, card by card, so that a list handed to a screen does not change when the
 * cards it was copied from do.
 */
public class ListCopier {
    private static final Gson GSON = new Gson();

    /** A new list of new cards with the same fields; null gives an empty list. */
    public static List<HomeGameCardBean> copyGames(List<HomeGameCardBean> games) {
        if (games == null) {
            return new ArrayList<>();
        }
        return GSON.fromJson(GSON.toJson(games), new TypeToken<ArrayList<HomeGameCardBean>>() {
        }.getType());
    }

    /** A new list of new game menus with the same fields; null gives an empty list. */
    public static List<HomeGameMenuBean> copyCollections(List<HomeGameMenuBean> menus) {
        if (menus == null) {
            return new ArrayList<>();
        }
        return GSON.fromJson(GSON.toJson(menus), new TypeToken<ArrayList<HomeGameMenuBean>>() {
        }.getType());
    }
}
