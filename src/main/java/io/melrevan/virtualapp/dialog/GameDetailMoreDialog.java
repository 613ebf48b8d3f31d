/*
 * A bottom sheet for a game detail page that offers share targets, collecting the game, feedback
 * and a space-clear screen. The caller passes the game and its collected state through
 * setGameDetail, and a share listener through setShareListener, before showing it. Taps reach
 * onViewClicked, which does one of three things: it passes a share choice as an operation code to
 * the listener, it opens another activity, or it posts an add or cancel collect request. The
 * callbacks of those requests update isCollected, the collect icon and collectBusy. On view
 * creation the dialog also makes sure a logo PNG exists in external files storage.
 */
package io.melrevan.virtualapp.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.view.AbsDialogFragment;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.interfaces.ApkInstallCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.feedback.FeedBackActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GameDetailMoreDialog extends AbsDialogFragment {
    /**
     * Name of the logo file that onViewCreated writes under the external files dir. It is public,
     * so it can be reached from outside the class.
     */
    public static final String LOGO_FILE_NAME = "sw_logo.png";
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.iv_qq_space)
    ImageView ivQqSpace;
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.iv_wx_square)
    ImageView ivWxSquare;
    @BindView(R.id.iv_share_link)
    ImageView ivShareLink;
    @BindView(R.id.tv_qq)
    StrokeTextView tvQq;
    @BindView(R.id.tv_qq_space)
    StrokeTextView tvQqSpace;
    @BindView(R.id.tv_wx)
    StrokeTextView tvWx;
    @BindView(R.id.tv_wx_square)
    StrokeTextView tvWxSquare;
    @BindView(R.id.tv_share_link)
    StrokeTextView tvShareLink;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tv_cancel)
    StrokeTextView tvCancel;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_feedback)
    ImageView ivFeedback;
    @BindView(R.id.tv_collect)
    StrokeTextView tvCollect;
    /**
     * This view's id comes from butterknife.R rather than the app's R, unlike every other view
     * here.
     */
    @BindView(butterknife.R.id.title)
    StrokeTextView title;
    /**
     * Receives the codes for share taps. It may be null, and then a share tap only dismisses.
     */
    private ApkInstallCallback mShareListener;
    private GameDetailBean gameDetail;
    /**
     * Starts from the value given to setGameDetail and flips only on a successful add or cancel
     * response. Its value picks which request a collect tap sends.
     */
    private boolean isCollected;
    private boolean collectBusy;

    /**
     * The sheet is full width with wrapped height, sits at the bottom, and uses the base module's
     * bottom-to-top animation.
     */
    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_detail_share;
    }


    /**
     * Must be called before showing. onViewCreated reads isCollected for the icon, and the collect
     * and feedback taps dereference gameDetail.
     */
    public void setGameDetail(GameDetailBean gameDetailBean, boolean isCollected) {
        this.gameDetail = gameDetailBean;
        this.isCollected = isCollected;
    }

    public void setShareListener(ApkInstallCallback shareListener) {
        mShareListener = shareListener;
    }


    /**
     * Each share icon passes its own code, 291 to 295, to mShareListener and dismisses. Cancel
     * only dismisses. Collect, feedback and space clear leave the sheet open.
     */
    @OnClick({R.id.iv_wx, R.id.iv_wx_square, R.id.iv_share_link, R.id.iv_space_clear, R.id.iv_qq,
            R.id.iv_qq_space,R.id.tv_cancel, R.id.iv_collect, R.id.iv_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_qq:
                if (mShareListener != null) {
                    mShareListener.onOperation(291);
                }
                dismiss();
                break;
            case R.id.iv_qq_space:
                if (mShareListener != null) {
                    mShareListener.onOperation(292);
                }
                dismiss();
                break;
            case R.id.iv_wx:
                if (mShareListener != null) {
                    mShareListener.onOperation(293);
                }
                dismiss();
                break;
            case R.id.iv_wx_square:
                if (mShareListener != null) {
                    mShareListener.onOperation(294);
                }
                dismiss();
                break;
            case R.id.iv_share_link:
                if (mShareListener != null) {
                    mShareListener.onOperation(295);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.iv_collect:
                // A logged-out user is sent to the login screen for a result with request code
                // 2000. No request is made, and collectBusy is left unchanged.
                if (!UserManager.getInstance().isLogin()) {
                    ActivityLauncher.startForResult(getActivity(), LoginResigterActivity.class, null, 2000);
                    return;
                }
                // collectBusy drops taps while a collect or cancel request is in flight, so they
                // cannot overlap. Success, failure and an empty answer clear it.
                if (collectBusy){
                    return;
                }
                collectBusy=true;
                if (isCollected) {
                    cancelCollect();
                } else {
                    addCollect();
                }
                break;
            case R.id.iv_feedback:
                // game_id is sent as a string, while flag stays the integer 1.
                Map<String, Object> map = new HashMap<>();
                map.put("flag", 1);
                map.put("game_id", String.valueOf(gameDetail.getId()));
                map.put("game_name", gameDetail.getName());
                ActivityLauncher.startActivityWithParams(getActivity(), FeedBackActivity.class, map);
                break;
            case R.id.iv_space_clear:
                // Opens FunctionActivity with type 29 in its bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 29);
                ActivityLauncher.startWithBundle(getActivity(), FunctionActivity.class, bundle);
                break;
        }
    }

    /**
     * Posts uid, type 1 and the game id as key_id. It needs a logged-in user, which onViewClicked
     * checks first. Every callback clears collectBusy, and only success sets isCollected and shows
     * a toast.
     */
    private void addCollect() {
        Map<String, Object> prames = new HashMap<>();
        prames.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        prames.put("type", 1);
        prames.put("key_id", gameDetail.getId());
        OkhttpRequestUtil.postRequest(getContext(), ServiceInterface.addCollect, prames, new JsonResponseCallback<String>(getContext(), String.class) {
            @Override
            public void onFailure(int calromexCode, String msg) {
                collectBusy=false;
            }

            @Override
            public void onSuccess(String response, int id) {
                collectBusy=false;
                isCollected = true;
                // The icon is updated only while the activity is alive. The toast shows either
                // way.
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    ivCollect.setImageResource(R.drawable.bz_collect_select);
                }
                ToastUtil.show("收藏成功");
            }

            @Override
            public void onNoData(int code, String e) {
                collectBusy=false;
            }
        });
    }

    /**
     * Same parameters as addCollect, sent to the cancel endpoint. A failure also shows the
     * server's message as a toast. Success sets isCollected back to false and restores the
     * unselected icon.
     */
    private void cancelCollect() {
        Map<String, Object> prames = new HashMap<>();
        prames.put("key_id", gameDetail.getId());
        prames.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        prames.put("type", 1);
        OkhttpRequestUtil.postRequest(getContext(), ServiceInterface.cancelCollect, prames, new JsonResponseCallback<String>(getContext(), String.class) {
            @Override
            public void onFailure(int calromexCode, String msg) {
                collectBusy=false;
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String response, int id) {
                collectBusy=false;
                isCollected = false;
                ivCollect.setImageResource(R.drawable.bz_collect);
                ToastUtil.show("取消收藏成功");
            }

            @Override
            public void onNoData(int code, String e) {
                collectBusy=false;
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The logo file is written to the app's external files dir only when it does not exist
        // yet, so an existing file is not rewritten on each opening.
        String logoPath = mContext.getExternalFilesDir(null) + File.separator + LOGO_FILE_NAME;
        if (!FileUtils.isFileExists(logoPath))
            ImageUtils.save(ImageUtils.drawable2Bitmap(getResources().getDrawable(R.mipmap.sw_logo)), logoPath, Bitmap.CompressFormat.PNG);
        // The initial icon reflects the state passed to setGameDetail. Later changes come only
        // from the request callbacks.
        ivCollect.setImageResource(isCollected ? R.drawable.bz_collect_select : R.drawable.bz_collect);
    }


}
