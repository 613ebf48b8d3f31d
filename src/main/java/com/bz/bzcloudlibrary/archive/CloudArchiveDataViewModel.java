package com.bz.bzcloudlibrary.archive;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;

import java.util.List;

/** The user's archives of the running game, shared by the archive pages of one activity. */
public class CloudArchiveDataViewModel extends ViewModel {
    private final MutableLiveData<List<CloudGameArchiveBean>> archiveData = new MutableLiveData<>();

    public MutableLiveData<List<CloudGameArchiveBean>> getArchiveData() {
        return archiveData;
    }
}
