/*
 * Binds the three views of a GameDetailVideoDelegate holder: the artplayer VideoView, the external
 * playback ProgressBar and the container ConstraintLayout. The constructor looks each up by id and
 * casts it, throwing if an id is missing or the type differs. unbind nulls the three fields, which
 * makes the null checks in the delegate's delayed start calls skip playback.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import org.salient.artplayer.VideoView;

public class GameDetailVideoDelegate$ViewHolder_ViewBinding implements Unbinder {
  private GameDetailVideoDelegate.ViewHolder target;

  @UiThread
  public GameDetailVideoDelegate$ViewHolder_ViewBinding(GameDetailVideoDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // The layout's salientVideoView must be an org.salient.artplayer VideoView for this cast to
    // succeed.
    target.salientVideoView = Utils.findRequiredViewAsType(source, R.id.salientVideoView, "field 'salientVideoView'", VideoView.class);
    // The id detail_video_progress is stored in the field named mVideoProgress.
    target.mVideoProgress = Utils.findRequiredViewAsType(source, R.id.detail_video_progress, "field 'mVideoProgress'", ProgressBar.class);
    target.detailGameVideoContent = Utils.findRequiredViewAsType(source, R.id.detail_game_video_content, "field 'detailGameVideoContent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailVideoDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind call throw instead of silently nulling
    // again.
    this.target = null;

    target.salientVideoView = null;
    target.mVideoProgress = null;
    target.detailGameVideoContent = null;
  }
}
