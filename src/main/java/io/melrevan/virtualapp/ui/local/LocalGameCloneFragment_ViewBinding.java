/*
 * Butter Knife binding that fills the nine view fields of LocalGameCloneFragment from a given root
 * view and sets them all back to null on unbind. Unlike the activity binding, it has only the
 * constructor that takes an explicit source view, because a fragment has no window to search.
 */
package io.melrevan.virtualapp.ui.local;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;

public class LocalGameCloneFragment_ViewBinding implements Unbinder {
    private LocalGameCloneFragment target;

    @UiThread
    public LocalGameCloneFragment_ViewBinding(LocalGameCloneFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the source or the view is not the expected
        // type; the quoted string names the field in that error.
        target.gameSearchTitlebarEditMsg = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_edit_msg, "field 'gameSearchTitlebarEditMsg'", EditText.class);
        target.gameSearchTitlebarClean = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_clean, "field 'gameSearchTitlebarClean'", ImageView.class);
        target.gameSearchTitlebarContentLayout = Utils.findRequiredViewAsType(source, R.id.gameSearch_titlebar_content_layout, "field 'gameSearchTitlebarContentLayout'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", DefaultLoadingView.class);
        target.tvAddGame = Utils.findRequiredViewAsType(source, R.id.add_game, "field 'tvAddGame'", TextView.class);
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_netdisk_protocol, "field 'tvProtocol'", TextView.class);
        target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.checkbox_netdisk_protocol, "field 'cbProtocol'", CheckBox.class);
        // findRequiredView is used without a cast because checkboxParent is declared as a plain
        // View.
        target.checkboxParent = Utils.findRequiredView(source, R.id.checkbox_parent, "field 'checkboxParent'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalGameCloneFragment target = this.target;
        // unbind works once; after target is cleared, a second call throws instead of running
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Setting every field to null means the fragment no longer holds views from a layout that
        // has been torn down.
        target.gameSearchTitlebarEditMsg = null;
        target.gameSearchTitlebarClean = null;
        target.gameSearchTitlebarContentLayout = null;
        target.recyclerView = null;
        target.loadingView = null;
        target.tvAddGame = null;
        target.tvProtocol = null;
        target.cbProtocol = null;
        target.checkboxParent = null;
    }
}
