package io.melrevan.virtualapp.ui.archive;

import java.util.List;

import io.melrevan.virtualapp.bean.GameArchiveBean;

/**
 * The "public" tab of an archive screen: those of the user's archives that are public, with the
 * same actions as the local tab (its more menu takes an archive back).
 */
public class ArchivePublicFloatWindowFragment extends LocalGameArchiveFloatWindowFragment {

    @Override
    protected List<GameArchiveBean> rows() {
        return viewModel.getPublicArchiveList().getValue();
    }

    @Override
    protected String emptyText() {
        return "还没有公开的存档哦～";
    }

    @Override
    protected boolean hasEmptyAction() {
        return false;
    }
}
