package io.melrevan.virtualapp.ui.archive;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import io.melrevan.virtualapp.bean.GameArchiveBean;
import io.melrevan.virtualapp.bean.MyArchiveListBean;

/**
 * What an archive screen's tabs show: the user's archives of the game, those of them made public,
 * and the game. The screen sets them from each load; its tabs observe them.
 */
public class ArchiveDetailActivityViewModel extends ViewModel {
    private final MutableLiveData<List<GameArchiveBean>> archiveList = new MutableLiveData<>();
    private final MutableLiveData<List<GameArchiveBean>> publicArchiveList = new MutableLiveData<>();
    private final MutableLiveData<MyArchiveListBean> gameInfo = new MutableLiveData<>();

    public void setArchiveList(List<GameArchiveBean> list) {
        archiveList.setValue(list);
    }

    public LiveData<List<GameArchiveBean>> getArchiveList() {
        return archiveList;
    }

    public void setPublicArchiveList(List<GameArchiveBean> list) {
        publicArchiveList.setValue(list);
    }

    public LiveData<List<GameArchiveBean>> getPublicArchiveList() {
        return publicArchiveList;
    }

    public void setGameInfo(MyArchiveListBean game) {
        gameInfo.setValue(game);
    }

    public LiveData<MyArchiveListBean> getGameInfo() {
        return gameInfo;
    }
}
