/*
 * Binds the upload dialog's eight view fields from its layout by id, and clears them again on
 * unbind. Each lookup is required, so a missing id or a wrong view type fails at bind time, with
 * the quoted field name in the message.
 */
package io.melrevan.virtualapp.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class GameArchiveUploadInfoDialog_ViewBinding implements Unbinder {
  private GameArchiveUploadInfoDialog target;

  /**
   * Runs on the UI thread with the dialog's root view as source. No click listeners are set here,
   * because the dialog wires its own in onViewCreated.
   */
  @UiThread
  public GameArchiveUploadInfoDialog_ViewBinding(GameArchiveUploadInfoDialog target, View source
      ) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", StrokeTextView.class);
    target.tvArchiveName = Utils.findRequiredViewAsType(source, R.id.tv_archive_name, "field 'tvArchiveName'", TextView.class);
    target.etArchiveName = Utils.findRequiredViewAsType(source, R.id.et_archive_name, "field 'etArchiveName'", EditText.class);
    target.tvArchiveTime = Utils.findRequiredViewAsType(source, R.id.tv_archive_time, "field 'tvArchiveTime'", TextView.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", StrokeTextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ckbPublic = Utils.findRequiredViewAsType(source, R.id.ckb_public, "field 'ckbPublic'", CheckBox.class);
    target.tvPublic = Utils.findRequiredViewAsType(source, R.id.tv_public, "field 'tvPublic'", TextView.class);
  }

  /**
   * A second call throws, because target is cleared first. After this the dialog's view fields are
   * null and must not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    GameArchiveUploadInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvArchiveName = null;
    target.etArchiveName = null;
    target.tvArchiveTime = null;
    target.tvUpload = null;
    target.ivClose = null;
    target.ckbPublic = null;
    target.tvPublic = null;
  }
}
