package io.melrevan.virtualapp.gameform;

import android.text.Editable;
import android.text.TextWatcher;

import io.melrevan.virtualapp.bean.HomeGameBean;

/**
 * Keeps what the user types as the recommend reason of the game it is pointed at.
 */
public class GameFormIntroWatcher implements TextWatcher {
    private HomeGameBean gameBean;

    public void setGameBean(HomeGameBean gameBean) {
        this.gameBean = gameBean;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (gameBean != null) {
            gameBean.setRecommendReason(s.toString());
        }
    }
}
