/*
 * Generated ButterKnife binding that connects EditOrCreateNewGameFormActivity's annotated fields
 * to views in its layout and routes clicks on five of them to the activity's OnClickView. The
 * constructor does all lookups and listener setup, and unbind reverses them. The five clickable
 * views are kept in fields of this class so their listeners can be detached later. All work is
 * marked for the UI thread, and unbind must run at most once after construction.
 */
package io.melrevan.virtualapp.gameform;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.TitleBarTransparentView;

public class EditOrCreateNewGameFormActivity_ViewBinding implements Unbinder {
    private EditOrCreateNewGameFormActivity target;

    /**
     * Views that received click listeners are held here only so unbind can remove those listeners;
     * plain lookups need no such field.
     */
    private View coverView;
    private View addGameMoreView;
    private View publicCheckView;
    private View privacyCheckView;
    private View commitView;

    /**
     * Binds against the window's decor view, so every id must be somewhere in the activity's
     * content.
     */
    @UiThread
    public EditOrCreateNewGameFormActivity_ViewBinding(EditOrCreateNewGameFormActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Nulls every bound field so the activity no longer holds view references once its views are
     * torn down.
     */
    @Override
    @CallSuper
    public void unbind() {
        EditOrCreateNewGameFormActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind call fail with the exception above instead
        // of touching detached views.
        this.target = null;
        activity.titleBar = null;
        activity.editFormTitle = null;
        activity.editFormDes = null;
        activity.imageFormCover = null;
        activity.imageAddGameMore = null;
        activity.recyclerView = null;
        activity.checkGameFormPublic = null;
        activity.checkGameFormPrivacy = null;
        activity.btnCommit = null;
        activity.tvTitleMaxlength = null;
        activity.tvDesMaxlength = null;
        activity.tvAddGameTip = null;
        activity.tvTotalGame = null;
        // The listener is removed before the reference is dropped; otherwise the view would keep
        // an anonymous listener that holds the activity.
        this.coverView.setOnClickListener(null);
        this.coverView = null;
        this.addGameMoreView.setOnClickListener(null);
        this.addGameMoreView = null;
        this.publicCheckView.setOnClickListener(null);
        this.publicCheckView = null;
        this.privacyCheckView.setOnClickListener(null);
        this.privacyCheckView = null;
        this.commitView.setOnClickListener(null);
        this.commitView = null;
    }

    /**
     * Each required lookup throws if the id is missing from source or the view has the wrong type,
     * and its description string names the field in that error. So a layout change that drops one
     * of these ids fails here at bind time, not later at use.
     */
    @UiThread
    public EditOrCreateNewGameFormActivity_ViewBinding(final EditOrCreateNewGameFormActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarTransparentView.class);
        target.editFormTitle = Utils.findRequiredViewAsType(source, R.id.edit_form_title, "field 'editFormTitle'", EditText.class);
        target.editFormDes = Utils.findRequiredViewAsType(source, R.id.edit_form_des, "field 'editFormDes'", EditText.class);
        // The same view is used both for a field and for a click method, so it is looked up once
        // with findRequiredView and then cast.
        View view = Utils.findRequiredView(source, R.id.image_form_cover, "field 'imageFormCover' and method 'OnClickView'");
        target.imageFormCover = Utils.castView(view, R.id.image_form_cover, "field 'imageFormCover'", ImageView.class);
        this.coverView = view;
        // ButterKnife's debouncing listener ignores further clicks until a reset posted to the
        // main thread runs, so a fast double tap reaches OnClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All five clickable views call the same OnClickView, which must tell them apart
                // by view id.
                target.OnClickView(view);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.image_add_game_more, "field 'imageAddGameMore' and method 'OnClickView'");
        target.imageAddGameMore = Utils.castView(view2, R.id.image_add_game_more, "field 'imageAddGameMore'", ImageView.class);
        this.addGameMoreView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickView(view);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_game, "field 'recyclerView'", RecyclerView.class);
        View view3 = Utils.findRequiredView(source, R.id.checek_game_form_public, "field 'checkGameFormPublic' and method 'OnClickView'");
        target.checkGameFormPublic = Utils.castView(view3, R.id.checek_game_form_public, "field 'checkGameFormPublic'", CheckBox.class);
        this.publicCheckView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickView(view);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.check_game_form_privacy, "field 'checkGameFormPrivacy' and method 'OnClickView'");
        target.checkGameFormPrivacy = Utils.castView(view4, R.id.check_game_form_privacy, "field 'checkGameFormPrivacy'", CheckBox.class);
        this.privacyCheckView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickView(view);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'OnClickView'");
        target.btnCommit = Utils.castView(view5, R.id.btn_commit, "field 'btnCommit'", Button.class);
        this.commitView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClickView(view);
            }
        });
        // The remaining TextViews are bound as fields only and get no click handling.
        target.tvTitleMaxlength = Utils.findRequiredViewAsType(source, R.id.tv_title_maxlength, "field 'tvTitleMaxlength'", TextView.class);
        target.tvDesMaxlength = Utils.findRequiredViewAsType(source, R.id.tv_des_maxlength, "field 'tvDesMaxlength'", TextView.class);
        target.tvAddGameTip = Utils.findRequiredViewAsType(source, R.id.tv_add_game_tip, "field 'tvAddGameTip'", TextView.class);
        target.tvTotalGame = Utils.findRequiredViewAsType(source, R.id.tv_total_game, "field 'tvTotalGame'", TextView.class);
    }
}
