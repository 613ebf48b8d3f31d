package io.melrevan.virtualapp.ui.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailDynamicBean;

/**
 * What the detail page shares with its tabs: the game's detail and its dynamic info, each once it
 * has arrived. Set on the main thread; a tab that starts observing later still gets the last
 * value.
 */
public class GameDetailActivityViewModel extends ViewModel {
    private final MutableLiveData<GameDetailBean> gameDetail = new MutableLiveData<>();
    private final MutableLiveData<GameDetailDynamicBean> dynamicDetail = new MutableLiveData<>();

    public LiveData<GameDetailBean> getGameDetail() {
        return gameDetail;
    }

    public LiveData<GameDetailDynamicBean> getDynamicDetail() {
        return dynamicDetail;
    }

    public void setGameDetail(GameDetailBean bean) {
        gameDetail.setValue(bean);
    }

    public void setDynamicBean(GameDetailDynamicBean bean) {
        dynamicDetail.setValue(bean);
    }
}
