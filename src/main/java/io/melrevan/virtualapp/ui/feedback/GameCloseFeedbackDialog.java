/*
 * A dialog fragment whose two buttons are wired in onViewCreated: one dismisses it, the other runs
 * openFeedback, which builds the launch parameters for FeedBackActivity from the hosting activity,
 * starts that screen and then dismisses the dialog.
 */
package io.melrevan.virtualapp.ui.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asked on a game's detail page after the game closed: did it go wrong? "去反馈" opens the feedback
 * screen about that game (the detail page's game); "没有问题" just closes the dialog.
 */
public class GameCloseFeedbackDialog extends AbsDialogFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_close_feedback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_close_feedback_no).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_close_feedback_go).setOnClickListener(v -> openFeedback());
    }

    private void openFeedback() {
        Map<String, Object> params = new HashMap<>();
        // flag 1 is sent on every launch, whether or not a game is known.
        params.put("flag", 1);
        // Outside a GameDetailActivity, or while its game is still null, only flag is passed and
        // no game is named.
        if (getActivity() instanceof GameDetailActivity) {
            GameDetailBean game = ((GameDetailActivity) getActivity()).getGameDetailBean();
            if (game != null) {
                // The id goes as its String form, e.g. 1234 becomes "1234".
                params.put("game_id", String.valueOf(game.getId()));
                params.put("game_name", game.getName());
            }
        }
        ActivityLauncher.startActivityWithParams(getActivity(), FeedBackActivity.class, params);
        dismiss();
    }
}
