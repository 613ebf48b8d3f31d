package io.melrevan.virtualapp.gameform;

import io.melrevan.virtualapp.bean.HomeGameBean;

/**
 * Told when a game is added to or taken out of the selection; its add status says which.
 */
public interface SelectCallback {

    void onSelect(HomeGameBean game, int position);
}
