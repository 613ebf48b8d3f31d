package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.view.AbsDialogFragment;

import io.melrevan.virtualapp.bean.GiftInfoBean;
import io.melrevan.virtualapp.callback.ResultCallback;

/**
 * A gift pack's details: its name and game, what it holds, how long it can be claimed, and its code
 * once received. "前往游戏" reports (gift, 199): the page then takes the user to the game (its
 * download or start); the receive button reports (gift, 200): the page receives the pack, or shows
 * the code of one already received. Closing reports nothing.
 */
public class GameGiftDetailDialog extends AbsDialogFragment {
    private String gameName;
    private GiftInfoBean giftInfo;
    private ResultCallback callback;

    /** What the dialog shows, and who hears its buttons; set before show. */
    public void setGiftData(String gameName, GiftInfoBean giftInfo, ResultCallback callback) {
        this.gameName = gameName;
        this.giftInfo = giftInfo;
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_gift_detail;
    }

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(60);
        window.setAttributes(attributes);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (giftInfo == null) {
            // Recreated by the system without its data: nothing to show.
            dismissAllowingStateLoss();
            return;
        }
        ImageLoader2.loadImage(giftInfo.getIcon(), (ImageView) view.findViewById(R.id.iv_icon));
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(giftInfo.getName());
        ((TextView) view.findViewById(R.id.tv_game_name)).setText(gameName);
        ((TextView) view.findViewById(R.id.tv_gift_content)).setText(giftInfo.getDescription());
        TextView tvActiveDate = view.findViewById(R.id.tv_active_date);
        tvActiveDate.setVisibility(TextUtils.isEmpty(giftInfo.getActiveDatePlain()) ? View.GONE : View.VISIBLE);
        tvActiveDate.setText("有效期：" + giftInfo.getActiveDatePlain());
        view.findViewById(R.id.tv_vip_tag).setVisibility(giftInfo.isSvGift() ? View.VISIBLE : View.GONE);
        TextView tvGiftCode = view.findViewById(R.id.tv_gift_code);
        boolean hasCode = giftInfo.isReceive() && !TextUtils.isEmpty(giftInfo.getGiftCode());
        tvGiftCode.setVisibility(hasCode ? View.VISIBLE : View.GONE);
        tvGiftCode.setText("礼包码：" + giftInfo.getGiftCode());
        TextView tvReceive = view.findViewById(R.id.tv_receive);
        tvReceive.setText(giftInfo.isReceive() ? "查看礼包码" : "立即领取");
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_to_game).setOnClickListener(v -> report(199));
        tvReceive.setOnClickListener(v -> report(200));
    }

    private void report(int code) {
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onResult(giftInfo, code);
        }
    }
}
