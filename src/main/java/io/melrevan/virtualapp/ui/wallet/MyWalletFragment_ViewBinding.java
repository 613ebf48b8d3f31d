/*
 * Connects the wallet fragment to its seven text views and later releases them. The constructor
 * looks up each view by id inside the given root view and assigns it to the matching fragment
 * field. unbind nulls all seven fields and throws if it is called a second time. Unlike the
 * activity binding, it has no constructor that chooses its own root, so the caller must pass the
 * fragment's inflated view.
 */
package io.melrevan.virtualapp.ui.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calromex.yunyou.R;

public class MyWalletFragment_ViewBinding implements Unbinder {
    private MyWalletFragment target;

    @UiThread
    public MyWalletFragment_ViewBinding(MyWalletFragment target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing from the layout or the view is not a
        // TextView.
        target.tvCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_coin_count, "field 'tvCoinCount'", TextView.class);
        target.tvGetCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin_get, "field 'tvGetCoin'", TextView.class);
        target.tvSwCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_swcoin_count, "field 'tvSwCoinCount'", TextView.class);
        target.tvGetSwCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_swcoin_get, "field 'tvGetSwCoinCount'", TextView.class);
        target.tvCoinCountIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_coin_introduce, "field 'tvCoinCountIntroduce'", TextView.class);
        target.tvSwCoinIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_swcoin_introduce, "field 'tvSwCoinIntroduce'", TextView.class);
        target.tvGameList = Utils.findRequiredViewAsType(source, R.id.tv_game_list, "field 'tvGameList'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyWalletFragment target = this.target;
        // Checking target before clearing it makes a repeated unbind fail with an exception
        // instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so this list and the constructor must
        // change together.
        target.tvCoinCount = null;
        target.tvGetCoin = null;
        target.tvSwCoinCount = null;
        target.tvGetSwCoinCount = null;
        target.tvCoinCountIntroduce = null;
        target.tvSwCoinIntroduce = null;
        target.tvGameList = null;
    }
}
