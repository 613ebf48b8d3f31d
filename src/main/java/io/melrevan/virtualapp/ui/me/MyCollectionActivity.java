/*
 * Hosts the list of collected games under a title bar. The list fragment is added only when its
 * container is empty, so a recreated activity keeps the fragment the fragment manager restored
 * instead of stacking a second one on top.
 */
package io.melrevan.virtualapp.ui.me;

import android.app.Activity;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.gameform.MyCollectGameListFragment;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

/**
 * The logged-in user's collected games (MyCollectGameListFragment). A guest is sent to login and
 * the page closes.
 */
public class MyCollectionActivity extends BaseLogicActivity {

    public static void start(Activity activity) {
        ActivityLauncher.start(activity, MyCollectionActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        // Checked before any view setup. finish alone would not stop the rest of initView from
        // running, hence the return.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("我的收藏");
        titleBar.setReturnListener(v -> finish());
        if (getSupportFragmentManager().findFragmentById(R.id.fl_collection) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_collection, MyCollectGameListFragment.newInstance(null, null),
                            MyCollectGameListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
