package io.melrevan.virtualapp.ui.home;

import com.blankj.utilcode.util.AppUtils;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.ui.func.CommonWebFragment;
import toast.window.ToastUtil;

/**
 * 微信游戏webview: a WeChat-game web page (the QQ tab's jump type 5). Its links to WeChat start
 * WeChat; without WeChat on the device the user is told to install it.
 */
public class WxGameWebFragment extends CommonWebFragment {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static WxGameWebFragment newInstance(String url) {
        WxGameWebFragment fragment = new WxGameWebFragment();
        fragment.setArguments(urlArguments(url));
        return fragment;
    }

    @Override
    protected void openOtherScheme(String url) {
        if (url.startsWith("weixin://") && !AppUtils.isAppInstalled(WECHAT_PACKAGE)) {
            ToastUtil.show(getString(R.string.function_wx_not_installed));
            return;
        }
        super.openOtherScheme(url);
    }
}
