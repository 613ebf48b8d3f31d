/*
 * Generated ButterKnife binding for GameFormGameListActivity: the constructor looks up the six
 * annotated views and sends clicks on the add and save views to the activity's OnClick, and unbind
 * undoes all of it. The two clickable views are kept here so their listeners can be removed on
 * unbind.
 */
package io.melrevan.virtualapp.gameform;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

public class GameFormGameListActivity_ViewBinding implements Unbinder {
    private GameFormGameListActivity target;

    /**
     * References kept only so unbind can detach their click listeners.
     */
    private View addActionView;
    private View saveView;

    /**
     * Resolves ids against the activity's decor view, so all of them must be in its content view.
     */
    @UiThread
    public GameFormGameListActivity_ViewBinding(GameFormGameListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        GameFormGameListActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes a repeated unbind throw rather than run twice.
        this.target = null;
        activity.titleBar = null;
        activity.recyclerView = null;
        activity.defaultLoadingView = null;
        activity.tvAddGameNum = null;
        activity.tvAddAction = null;
        activity.btnSave = null;
        // Removing the listeners releases the anonymous listeners, which capture the activity.
        this.addActionView.setOnClickListener(null);
        this.addActionView = null;
        this.saveView.setOnClickListener(null);
        this.saveView = null;
    }

    @UiThread
    public GameFormGameListActivity_ViewBinding(final GameFormGameListActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarTransparentView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.defaultLoadingView = Utils.findRequiredViewAsType(source, R.id.defaultLoading_view, "field 'defaultLoadingView'", DefaultLoadingView.class);
        target.tvAddGameNum = Utils.findRequiredViewAsType(source, R.id.tv_add_game_num, "field 'tvAddGameNum'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_add_action, "field 'tvAddAction' and method 'OnClick'");
        target.tvAddAction = Utils.castView(view, R.id.tv_add_action, "field 'tvAddAction'", TextView.class);
        this.addActionView = view;
        // The debouncing listener ignores repeat clicks until its posted reset runs, so a double
        // tap on add cannot open the add screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Both views share OnClick, which picks the action by view id.
                target.OnClick(view);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'OnClick'");
        target.btnSave = Utils.castView(view2, R.id.btn_save, "field 'btnSave'", Button.class);
        this.saveView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }
}
