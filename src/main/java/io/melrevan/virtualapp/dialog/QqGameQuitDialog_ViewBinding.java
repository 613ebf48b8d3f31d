/*
 * Butter Knife binding for QqGameQuitDialog that assigns its eleven annotated view fields from a
 * view tree and later nulls them. The dialog binds through ButterKnife.bind(this, contentView),
 * which takes the two-argument form with the inflated content view, so that view must already hold
 * every id.
 */
package io.melrevan.virtualapp.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.RoundWithWaterImageView;

public class QqGameQuitDialog_ViewBinding implements Unbinder {
    private QqGameQuitDialog target;

    @UiThread
    public QqGameQuitDialog_ViewBinding(QqGameQuitDialog target) {
        // Looks the views up in the window's decor view, so the content view must be set first or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QqGameQuitDialog_ViewBinding(QqGameQuitDialog target, View source) {
        this.target = target;

        // Each call throws IllegalStateException when the id is absent or the view has another
        // class, so a layout missing any of these ids fails at bind time rather than on first use.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.ivOne = Utils.findRequiredViewAsType(source, R.id.iv_one, "field 'ivOne'", RoundWithWaterImageView.class);
        target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
        target.ivTwo = Utils.findRequiredViewAsType(source, R.id.iv_two, "field 'ivTwo'", RoundWithWaterImageView.class);
        target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
        target.ivThree = Utils.findRequiredViewAsType(source, R.id.iv_three, "field 'ivThree'", RoundWithWaterImageView.class);
        target.tvThree = Utils.findRequiredViewAsType(source, R.id.tv_three, "field 'tvThree'", TextView.class);
        target.ivFour = Utils.findRequiredViewAsType(source, R.id.iv_four, "field 'ivFour'", RoundWithWaterImageView.class);
        target.tvFour = Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'tvFour'", TextView.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QqGameQuitDialog target = this.target;
        // Unbinding twice throws; target is cleared first so the view references are dropped
        // exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvContent = null;
        target.ivOne = null;
        target.tvOne = null;
        target.ivTwo = null;
        target.tvTwo = null;
        target.ivThree = null;
        target.tvThree = null;
        target.ivFour = null;
        target.tvFour = null;
        target.btnCancel = null;
        target.btnSure = null;
    }
}
