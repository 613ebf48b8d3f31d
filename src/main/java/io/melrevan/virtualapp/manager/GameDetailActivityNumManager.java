package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps the game detail pages that are open, oldest first, so that they do not pile up: when one
 * more opens than MAX_COUNT, the oldest closes. A game named with addGameId (the queued cloud game,
 * whose page the queue's float window opens again) keeps one page only: the next page opened for
 * it closes the older ones of that game.
 */
public class GameDetailActivityNumManager {
    private static final int MAX_COUNT = 3;

    private static volatile GameDetailActivityNumManager instance;
    private final List<WeakReference<Activity>> pages = new ArrayList<>();
    private final Set<Integer> reopenedGameIds = new HashSet<>();

    public static GameDetailActivityNumManager getInstance() {
        if (instance == null) {
            synchronized (GameDetailActivityNumManager.class) {
                if (instance == null) {
                    instance = new GameDetailActivityNumManager();
                }
            }
        }
        return instance;
    }

    /** The next detail page opened for this game replaces the ones already open for it. */
    public synchronized void addGameId(int gameId) {
        reopenedGameIds.add(gameId);
    }

    /** A detail page opened (its intent carries the game's "id"). */
    public synchronized void add(Activity page) {
        int gameId = gameIdOf(page);
        boolean replaces = reopenedGameIds.remove(gameId);
        Iterator<WeakReference<Activity>> iterator = pages.iterator();
        while (iterator.hasNext()) {
            Activity open = iterator.next().get();
            if (open == null || open.isFinishing() || open.isDestroyed()) {
                iterator.remove();
            } else if (replaces && gameIdOf(open) == gameId) {
                iterator.remove();
                open.finish();
            }
        }
        pages.add(new WeakReference<>(page));
        while (pages.size() > MAX_COUNT) {
            Activity oldest = pages.remove(0).get();
            if (oldest != null) {
                oldest.finish();
            }
        }
    }

    private static int gameIdOf(Activity page) {
        Bundle extras = page.getIntent() == null ? null : page.getIntent().getExtras();
        return extras == null ? 0 : extras.getInt("id");
    }
}
