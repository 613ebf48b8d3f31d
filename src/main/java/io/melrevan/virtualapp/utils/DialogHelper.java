/*
 * Builds the app's pop-up dialogs through static methods, each creating a new Dialog on the
 * caller's context, inflating one layout, filling its texts, wiring its click listeners and
 * setting the window size before showing it or handing it back. Most choices come back through
 * ResultCallback.onResult(data, code), where the confirming control usually reports 200 and the
 * dismissing one 199, though some methods use (1, 1), 400, 1 or a dismiss listener instead.
 * Methods that return a Dialog let the caller close it later, and several return it unshown so the
 * caller must call show(). A few hand work on: cache clearing and game deletion go to
 * BackgroundExecutor, launch dialogs go to ApkInstallTask or DownloadManager, and the teenager
 * dialog starts FunctionActivity. As with any Android Dialog, these calls belong on the main
 * thread.
 */
package io.melrevan.virtualapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.InstalledTask;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.LaunchRequestFactory;
import com.xmbz.base.view.AbsDialogFragment;
import com.xres.address_selector.widget.address_selector.AddressSelector;

import toast.window.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.CouponInfoBean;
import io.melrevan.virtualapp.bean.ExchangeContactBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.InviteFriendCodeBean;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.listener.DialogActionCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.AppConfigManager2;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.login.PrivacySpan;
import io.melrevan.virtualapp.ui.me.MyBenefitActivity;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.RoundWithWaterImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * Has no fields, so nothing carries over between calls; each dialog's state lives only in the
 * lambdas created for it.
 */
public class DialogHelper {


    /**
     * 请求app列表权限信息
     */
    public static void showAppListPermissionDialog(Context context, final ResultCallback callback) {
        // Reuses the download-confirm layout with fixed text. Cancel reports ("", 199) and confirm
        // ("", 200), each before dismissing. Cancel calls the callback without a null check, so
        // the callback must be non-null; confirm tolerates null. Outside touches are ignored, but
        // setCancelable keeps its default, so back still closes the dialog and then no callback
        // fires.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_download_confirm);
        StrokeTextView tvContent = (StrokeTextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText("本地应用在绿色空间内多开，需授权乐游“读取本地应用列表”权限");
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            callback.onResult("", 199);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 获取安装包文件权限信息
     */
    public static void showEmptySavePermissionDialog(Context context, final ResultCallback callback) {
        // Passing two empty strings makes both isEmpty checks in showSavePermissionRequestDialog
        // skip their setText calls, so the title and description stay as the layout defines them.
        showSavePermissionRequestDialog(context, "", "", callback);
    }

    public static void showSavePermissionRequestDialog(Context context, String permisStr, String desStr, final ResultCallback callback) {
        // The title and description are replaced only by non-empty strings; null or "" keeps the
        // layout text. tv_cancel reports ("", 199) with no null check, so the callback must be
        // non-null, and tv_allow reports ("", 200). Back closes the dialog with no callback.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_save_permission_request_confirm);
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_des);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(desStr)) {
            tvDes.setText(desStr);
        }
        if (!TextUtils.isEmpty(permisStr)) {
            tvTitle.setText(permisStr);
        }
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            callback.onResult("", 199);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_allow).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    public static Dialog showAddressExchangeDialog(Context context, String contentStr, AddressSelector addressSelector, ResultCallback callback) {
        // Collects a delivery contact, checks it, and passes an ExchangeContactBean back with code
        // 200. The dialog is shown and then returned so the caller can close it. Cancel, back and
        // outside touches close it with no callback.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_shan_b_exchange_gift_address);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        EditText etName = (EditText) dialog.findViewById(R.id.et_name);
        EditText etPhone = (EditText) dialog.findViewById(R.id.et_phone);
        TextView tvLocation = (TextView) dialog.findViewById(R.id.et_location);
        TextView etLocationDetail = (TextView) dialog.findViewById(R.id.et_location_detail);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView btnExchange = (TextView) dialog.findViewById(R.id.tv_exchange);
        tvContent.setText(contentStr);
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        tvLocation.setOnClickListener(v -> {
            // Each tap on the region field installs a new listener on the shared AddressSelector,
            // which replaces the previous one, and then shows the selector. A selection closes the
            // selector, writes "province/city/county/street" into the field and stores the four
            // names as tags, which the exchange button reads back.
            addressSelector.setOnAddressSelectedListener((addressSelector1, province, city, county, street) -> {
                addressSelector.dismiss();
                tvLocation.setText(province.getName() + "/" + city.getName() + "/" + county.getName() + "/" + street.getName());
                tvLocation.setTag(R.id.exchange_entity_shop_province_id, province.getName());
                tvLocation.setTag(R.id.exchange_entity_shop_city_id, city.getName());
                tvLocation.setTag(R.id.exchange_entity_shop_area_id, county.getName());
                tvLocation.setTag(R.id.exchange_entity_shop_street_id, street.getName());
            });
            addressSelector.show();
        });
        btnExchange.setOnClickListener(v -> {
            // Checks stop at the first failure with a toast, in this order: empty name, empty
            // phone, phone length other than 11, empty region, empty detail. A 10-character phone
            // passes the empty check and fails the length check. Characters are not checked, so
            // any 11 characters pass.
            String name = etName.getText().toString();
            String phone = etPhone.getText().toString();
            String location = tvLocation.getText().toString();
            String locationDetail = etLocationDetail.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("收货人不能为空");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("手机号码不能为空");
                return;
            }
            if (phone.length() != 11) {
                ToastUtil.show("手机号码长度异常");
                return;
            }
            if (TextUtils.isEmpty(location)) {
                ToastUtil.show("所在地区不能为空");
                return;
            }
            if (TextUtils.isEmpty(locationDetail)) {
                ToastUtil.show("详细地址不能为空");
                return;
            }
            // Only the selector callback sets these tags, so they read as null until a region has
            // been picked.
            String privinceId = (String) tvLocation.getTag(R.id.exchange_entity_shop_province_id);
            String cityId = (String) tvLocation.getTag(R.id.exchange_entity_shop_city_id);
            String areaId = (String) tvLocation.getTag(R.id.exchange_entity_shop_area_id);
            String streetId = (String) tvLocation.getTag(R.id.exchange_entity_shop_street_id);
            // The stored names fill the bean's province, city, area and street slots, in the order
            // name, phone, the four region names, then detail.
            ExchangeContactBean contactBean = new ExchangeContactBean(name, phone, privinceId, cityId, areaId, streetId, locationDetail);
            if (callback != null) {
                callback.onResult(contactBean, 200);
            }
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 273 dp converted to pixels; the height follows the layout. Most dialogs
        // here use this width.
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }

    public static void showGeneralConfirmDialog(Context context, String title, String content, final ResultCallback callback) {
        // A single-button notice placed near the top. tv_close reports ("", 200) and dismisses,
        // but both steps sit inside the null check, so with a null callback the button does
        // nothing and only back or an outside touch closes the dialog.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_general_style_confrim);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        // With TOP gravity, y is measured from the top edge, so the window sits 210 dp down
        // instead of centred. The reservation-success dialogs use the same placement.
        params.gravity = Gravity.TOP;
        params.y = DensityUtils.dp2px(210.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static Dialog createGeneralConfirmWithCloseDialog(Context context, String title, String content, String okBtnText, final ResultCallback callback) {
        // Returned unshown, so the caller must call show(). Back and outside touches are disabled,
        // and both iv_close (199) and the text button (200) dismiss only when a callback exists.
        // With a null callback, the returned handle is the only way to close it.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_confrim_with_close);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tv_close);
        tvTitle.setText(title);
        tvContent.setText(content);
        // Unlike showGeneralConfirmDialog, the caller supplies the button label. It is set without
        // a check, so null shows a blank button.
        tvOk.setText(okBtnText);
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 199);
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        return dialog;
    }

    public static void showGeneralTitleDialog(Context context, String title, String content, final ResultCallback callback) {
        // Cancel reports 199 and sure 200, each calling back before dismissing. Both still dismiss
        // when the callback is null. Back and outside touches are disabled, so one of the two
        // buttons must be pressed.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_with_title);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 199);
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        tvContent.setText(content);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Takes the smaller of screen width and height less 88 dp. With 1080 and 2400, the width
        // is 1080 px minus 88 dp.
        int w = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        params.width = w - DensityUtils.dp2px(88.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showMenuResultTipDialog(Context context, String des, final ResultCallback callback) {
        // tv_close is relabelled and reports ("", 200), but it does not dismiss. The dialog cannot
        // be cancelled and its handle is not returned, so closing it is left to whatever the
        // callback does.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_my_game_menu_result_tip);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
        });
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_content);
        tvDes.setText(des);
        ((TextView) dialog.findViewById(R.id.tv_close)).setText("前往官网");
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 278 dp is slightly wider than the usual 273 dp. The three tip dialogs on this layout all
        // use it.
        params.width = DensityUtils.dp2px(278.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showCustomButtonTitleDialog(Context context, String title, String content, String customCancelButtonText, String customSureButtonText, final ResultCallback callback) {
        // Same titled layout as showGeneralTitleDialog, but with caller-chosen button labels. The
        // labels are set without an emptiness check, so null or "" leaves a button blank. Here the
        // dialog is dismissed before the callback runs, which reports 199 for cancel and 200 for
        // sure.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_with_title);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        ((TextView) dialog.findViewById(R.id.btn_cancel)).setText(customCancelButtonText);
        ((TextView) dialog.findViewById(R.id.btn_sure)).setText(customSureButtonText);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onResult("", 199);
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onResult("", 200);
            }
        });
        tvContent.setText(content);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 预览图片资源
     */
    public static void showImagePreview(ImageView imageView, final int position, List objects, List originImg, OnSrcViewUpdateListener onSrcViewUpdateListener) {
        // Opens XPopup's image viewer at position within objects, opening from imageView.
        // onSrcViewUpdateListener goes to XPopup for it to call as pages change, and originImg
        // goes to PreviewImageLoader. The save button is hidden. A view without a context shows
        // nothing.
        Context context = imageView.getContext();
        if (context == null) {
            return;
        }
        new XPopup.Builder(context)
                .asImageViewer(imageView, position, objects, onSrcViewUpdateListener, new PreviewImageLoader(originImg))
                .isShowSaveButton(false).show();
    }

    public static void showCustomButtonDialog(Context context, String title, String content, String customCancelButtonText, String customSureButtonText, final ResultCallback callback) {
        // The same body as showCustomButtonTitleDialog: unconditional labels, dismiss before the
        // callback, 199 for cancel and 200 for sure, no cancelling, 273 dp wide.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_with_title);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        ((TextView) dialog.findViewById(R.id.btn_cancel)).setText(customCancelButtonText);
        ((TextView) dialog.findViewById(R.id.btn_sure)).setText(customSureButtonText);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onResult("", 199);
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onResult("", 200);
            }
        });
        tvContent.setText(content);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void loadImagePreview(ImageView imageView, Object url) {
        // Single-image form of the viewer: url is passed unchanged as an Object to a
        // PreviewImageLoader made without an origin list, placeholder corners are rounded by 20,
        // and saving is off.
        if (imageView.getContext() == null) {
            return;
        }
        new XPopup.Builder(imageView.getContext())
                .asImageViewer(imageView, url, new PreviewImageLoader())
                .setPlaceholderRadius(20)
                .isShowSaveButton(false).show();
    }

    public static void showTitleCloseDialog(Context context, String title, String content, String customCancelButtonText, String customSureButtonText, final ResultCallback callback) {
        // Like showCustomButtonTitleDialog, with an iv_close icon that dismisses without any
        // callback. Callers may therefore see 199, 200 or nothing.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_with_title_close);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        ((TextView) dialog.findViewById(R.id.btn_cancel)).setText(customCancelButtonText);
        ((TextView) dialog.findViewById(R.id.btn_sure)).setText(customSureButtonText);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onResult("", 199);
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onResult("", 200);
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        tvContent.setText(content);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * @param list     需要清理的游戏集合list
     * @param callback 清理完成的callback回调
     */
    public static void clearGameCache(List<MyGameBean> list, ResultCallback callback) {
        // Returns at once after queueing a ClearGameCacheTask on BackgroundExecutor. The list and
        // callback go to the task, which decides when and on which thread the callback runs.
        BackgroundExecutor.getInstance().execute(new ClearGameCacheTask(list, callback));
    }

    public static void showClearCacheConfirmDialog(Context context, List<MyGameBean> list, final ResultCallback callback) {
        // Cancel only dismisses, with no callback. Confirm starts clearGameCache and dismisses
        // straight away, so the callback arrives later from the task. Back also closes silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_clear_game_cache_confirm);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            clearGameCache(list, callback);
            dialog.dismiss();
        });
        dialog.show();
    }

    public static Dialog createConfirmWithCloseDialog(Context context, String title, final ResultCallback callback) {
        // Shares a layout with createGeneralConfirmWithCloseDialog, but it is cancelable, leaves
        // tv_content as the layout has it, relabels tv_close, and is returned unshown. Only
        // tv_close reports ("", 200); iv_close, back and outside touches dismiss silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_general_style_confrim_with_close);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        TextView tvClose = (TextView) dialog.findViewById(R.id.tv_close);
        tvTitle.setText(title);
        tvClose.setText("同意并继续");
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        return dialog;
    }

    public static Dialog createCloudWaitDialog(Context context) {
        // Shown before it is returned, and it has no buttons or callback. Back or a touch outside
        // closes it, so callers that track it should check isShowing() rather than assume it is
        // still up.
        Dialog dialog = new Dialog(context, com.xmbz.base.R.style.DialogTheme_dim_no_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_cloud_game_wait);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window takes the screen width as its width and the screen height as its height. The
        // style has no window animation.
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }

    public static void showStyledConfirmDialog(Context context, String title, String content, int backgroundResId, final ResultCallback callback) {
        // A backgroundResId above zero swaps the button background and turns its text white. Zero
        // or negative keeps the layout style. The button dismisses only inside the null check, so
        // with a null callback only back or an outside touch closes the dialog.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_general_style_confrim);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        StrokeTextView tvClose = (StrokeTextView) dialog.findViewById(R.id.tv_close);
        if (backgroundResId > 0) {
            tvClose.setBackgroundResource(backgroundResId);
            tvClose.setTextColor(Color.WHITE);
        }
        tvClose.setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showDeleteCommentConfirmDialog(Context context, final ResultCallback callback) {
        // Reuses the game-delete layout with the comment question. Confirm dismisses first and
        // then reports (1, 1) rather than 200. Cancel and back close silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_local_clone_game_del_confirm);
        StrokeTextView tvContent = (StrokeTextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText("确认删除该评论？");
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onResult(1, 1);
            }
        });
        dialog.show();
    }

    public static void showDefaultStyleConfirmDialog(Context context, String title, String content, final ResultCallback callback) {
        // -1 fails the backgroundResId > 0 test in showStyledConfirmDialog, so the button keeps
        // the layout background and text colour.
        showStyledConfirmDialog(context, title, content, -1, callback);
    }

    public static void showCouponReceiveDialog(Context context, CouponInfoBean couponInfoBean, boolean installStatus, String downSize, final ResultCallback callback) {
        // Cancelable by default, and closing it by back or an outside touch fires no callback.
        // Both buttons call the callback without a null check, so it must be non-null. Each passes
        // the coupon bean back with 199 or 200. installStatus changes only the confirm label; the
        // code is 200 either way.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setContentView(R.layout.dialog_coupon_receive_success);
        TextView tvReduceMoney = (TextView) dialog.findViewById(R.id.tv_reduce_money);
        TextView tvMoneyCondition = (TextView) dialog.findViewById(R.id.tv_money_condition);
        TextView tvCouponName = (TextView) dialog.findViewById(R.id.tv_coupon_name);
        TextView tvCouponLimitTime = (TextView) dialog.findViewById(R.id.tv_coupon_limit_time);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        if (installStatus) {
            tvConfirm.setText("打开游戏");
        } else {
            tvConfirm.setText("立即下载");
        }
        tvReduceMoney.setText(couponInfoBean.getReduceMoney());
        tvMoneyCondition.setText(couponInfoBean.getCondition());
        tvCouponName.setText(couponInfoBean.getCouponName());
        tvCouponLimitTime.setText(couponInfoBean.getLimitTime());
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onResult(couponInfoBean, 199);
        });
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onResult(couponInfoBean, 200);
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 280 dp wide, wrapping its content height, centred.
        params.width = params.width = DensityUtils.dp2px(280.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.show();
    }

    public static void showTwoButtonDialog(Context context, String content, String comfirm, String cancle, final ResultCallback resultCallback) {
        // Labels are replaced only when non-empty, so null keeps the layout words. The confirm
        // label comes before the cancel label in the parameter list. Both buttons dismiss before
        // calling back with 199 or 200.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_two_btn);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);
        Button btnSure = dialog.findViewById(R.id.btn_sure);
        Button btnCancle = dialog.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(comfirm)) {
            btnSure.setText(comfirm);
        }
        if (!TextUtils.isEmpty(cancle)) {
            btnCancle.setText(cancle);
        }
        btnCancle.setOnClickListener(view -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
        });
        btnSure.setOnClickListener(view -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showDownloadSuccessDialog(Context context, String icon, String name, final ResultCallback callback) {
        // tv_open reports 200 and iv_close 199, each dismissing first, but only when the callback
        // is non-null. The dialog cannot be cancelled, so with a null callback neither button
        // closes it.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_game_download_success_tip);
        CircleProgressImageView ivIcon = (CircleProgressImageView) dialog.findViewById(R.id.iv_icon);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(name);
        // ImageLoader2 loads the icon URL into the progress-ring image view. tv_content shows the
        // name.
        ImageLoader2.loadImage(icon, ivIcon);
        dialog.findViewById(R.id.tv_open).setOnClickListener(v -> {
            if (callback != null) {
                dialog.dismiss();
                callback.onResult("", 200);
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (callback != null) {
                dialog.dismiss();
                callback.onResult("", 199);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showTwoButtonContentDialog(Context context, String content, final ResultCallback resultCallback) {
        // showTwoButtonDialog without label overrides: the layout's own button texts stay, cancel
        // reports 199, sure 200, and each dismisses first.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_two_btn);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showTitleContentDialog(Context context, String title, String content, final ResultCallback callback) {
        // Same titled, non-cancelable layout and codes as showGeneralTitleDialog, but the content
        // text is centred.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_with_title);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvTitle.setText(title);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 199);
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setText(content);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 88 dp, without the min() used in showGeneralTitleDialog.
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(88.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showMenuResultTipNoCancelDialog(Context context, String des, final ResultCallback callback) {
        // Same as showMenuResultTipDialog except that tv_close keeps its layout label. The tap
        // reports ("", 200) without dismissing.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_my_game_menu_result_tip);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
        });
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_content);
        tvDes.setText(des);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(278.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showFeedbackResultDialog(Context context, String des, boolean finish) {
        // Back and outside touches are disabled, so tv_close is the only way out, and no callback
        // exists. The window keeps the layout's width, unlike the cancelable variant, which forces
        // 273 dp.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_feedback_result);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            // When finish is true, the context is cast to Activity, so it must be one, and the
            // activity is finished. Otherwise only the dialog closes. When
            // ActivityUtils.isActivityAlive returns false, the tap does nothing.
            if (ActivityUtils.isActivityAlive(context)) {
                if (finish) {
                    ((Activity) context).finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(des);
        dialog.show();
    }

    public static void showVipRenewalDialog(Context context, String userId, final ResultCallback resultCallback) {
        // userId becomes the content text as given. Cancel dismisses silently; sure dismisses and
        // then reports ("", 200). Back and outside touches are disabled.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cloud_vip_renewal_time_vip);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(userId);
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });
        dialog.show();
    }

    public static Dialog createArchiveDownloadDialog(Context context) {
        // Returned unshown, non-cancelable and without listeners: a progress placeholder the
        // caller must both show and dismiss.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_game_archive_download);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        return dialog;
    }

    /**
     * 提示安装 or 更新插件
     */
    public static void showPluginUpdateDialog(Context context, ArchInfoBean bean, final ResultCallback resultCallback) {
        // Cancel only dismisses. Sure dismisses and then reports (1, 1). Outside touches are
        // ignored, but back closes silently. The text below depends on architecture support and
        // update state, and an optional-update row may replace both buttons.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_calromex_plugin_confirm);
        ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Button btnSure = (Button) dialog.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(1, 1);
            }
        });
        TextView text_title = dialog.findViewById(R.id.text_title);
        // 判断是否支持插件架构
        if (!ArchInfoManager.getInstance().isArchSupported(BlackBoxCore.is64Bit())) {
            text_title.setText("此游戏需要安装32位《乐游助手》即可启动，由于设备兼容性可能会出现无法安装或安装后导致卡顿等问题，请知悉!");
        } else {
            text_title.setText("此游戏需要安装32位《乐游助手》即可启动。");
        }

        // 判断插件是否需要更新(引导用户/强制用户)
        if (ArchInfoManager.getInstance().isPluginInstalled() && bean.getInst_Version_code() != -1L && bean.getInst_Version_code() < bean.getVersionCode()) {
            text_title.setText("乐游助手已更新，请升级最新版本。");
            btnSure.setText("更新乐游助手");
            btnSure.setBackgroundResource(R.drawable.shape_download_progress_update);
        }
        TextView title_version = (TextView) dialog.findViewById(R.id.title_version);
        // The version line is the bean's version code after a fixed prefix, so 15 gives "乐游助手V15".
        title_version.setText("乐游助手V" + bean.getVersionCode());

        View bottom_ly = dialog.findViewById(R.id.bottom_ly);
        TextView btn_not_update = dialog.findViewById(R.id.btn_not_update);
        TextView btn_update = dialog.findViewById(R.id.btn_update);
        ImageView iv_circle_tip = dialog.findViewById(R.id.iv_circle_tip);

        int isForce = bean.getIs_force();
        boolean dbVer = ArchInfoManager.getInstance().isPluginInstalled();
        int showTime = ArchInfoManager.getInstance().getPluginVersionCode();

        // Optional-update mode needs is_force 0, an installed plugin, and an installed plugin
        // version code above 200. For example, 0, true and 201 enter the mode; 200 does not. In
        // this mode the bottom row is shown and btn_sure and btn_cancel are hidden.
        if (isForce == 0 && dbVer && showTime > 200) {//可不升级
            bottom_ly.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btn_not_update.setOnClickListener(v -> {
                // Dismisses first. If the "don't remind" tick is selected, it stores
                // plugin_update_show as false and plugin_update_Version as the bean's version. It
                // then reports (1, 199) with no null check, so resultCallback must be non-null
                // whenever this mode can appear.
                dialog.dismiss();

                if (iv_circle_tip.isSelected()) {
                    PreferenceHelper.getInstance().putBoolean("plugin_update_show", false);
                    PreferenceHelper.getInstance().putLong("plugin_update_Version", bean.getVersionCode());
                }


                resultCallback.onResult(1, 199);
            });
            // The update button reports (1, 1), the same as btn_sure in the non-optional mode, so
            // the callback cannot tell them apart.
            btn_update.setOnClickListener(v -> {
                dialog.dismiss();
                if (resultCallback != null) {
                    resultCallback.onResult(1, 1);
                }
            });

            iv_circle_tip.setOnClickListener(v -> {
                // Each tap flips the tick's selected state. Turning it on opens a new explanatory
                // dialog, and turning it off opens nothing. The state is read only when
                // btn_not_update is pressed.
                iv_circle_tip.setSelected(!iv_circle_tip.isSelected());
                if (iv_circle_tip.isSelected()) {
                    final Dialog dialog1 = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.setContentView(R.layout.dialog_plugin_update_tip);

                    TextView tv_content = (TextView) dialog1.findViewById(R.id.tv_content);
                    TextView tv_close = (TextView) dialog1.findViewById(R.id.tv_close);

                    String tipStr = "勾选“下次不再提示”后，再次启动32位游戏后将不再提示乐游助手更新；若您之后想更新乐游助手，";
                    // Only this second sentence carries the PrivacySpan, spanning its full length,
                    // and it is appended after tipStr, so the plain first sentence stays unstyled.
                    SpannableString spanString = new SpannableString("请在乐游内搜索《乐游助手》进行更新；");
                    spanString.setSpan(new PrivacySpan("shanwanplugin", -20992, false,
                                    new PrivacySpan.ClickListener() {
                                        @Override
                                        public void handler(final String type) {

                                        }
                                    }),
                            0,
                            spanString.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_content.setText(tipStr);
                    tv_content.append(spanString);

                    tv_close.setOnClickListener(v1 -> {
                        dialog1.dismiss();
                    });
                    dialog1.show();
                }
            });
        }
        dialog.show();
    }

    public static void showFeedbackResultCancelableDialog(Context context, String des) {
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_feedback_result);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(des);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showPermissionIllustrateDialog2(final Context context,
                                                       final ResultCallback resultCallback) {
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permission_illustrate2);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);

        ivClose.setVisibility(View.VISIBLE);

        dialog.findViewById(R.id.tv_allow).setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.show();

        // Attaching this listener after show() still works, because clicks are delivered later on
        // the main thread, after this method has returned.
        ivClose.setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
            dialog.dismiss();
        });
    }

    public static void showArchiveDetailMoreDialog(Context context, boolean isPrivate, ResultCallback callback) {
        // A bottom sheet with three actions: edit reports 200, delete reports 199, and cancel
        // closes silently, as do back and outside touches. The callback runs before the dismiss.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_game_archive_detail_more);
        dialog.findViewById(R.id.tv_edit).setOnClickListener(view -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_del).setOnClickListener(view -> {
            if (callback != null) {
                callback.onResult("", 199);
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        // A non-private archive changes only the second label. The code stays 199, so the callback
        // must know which mode it opened.
        if (!isPrivate){
            TextView tvDel= dialog.findViewById(R.id.tv_del);
            tvDel.setText("取消公开");
        }
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width is the smaller of screen width and height, anchored to the bottom edge.
        layoutParams.width = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);
        // Replaces the theme's animation with a bottom-to-top slide, to match the bottom
        // anchoring.
        dialog.getWindow().setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
        dialog.show();
    }

    public static Dialog createPluginLaunchWaitDialog(Context context) {
        // Shown, non-cancelable and without buttons, so the caller must dismiss the returned
        // dialog. The description and name texts are fixed; game_icon keeps the layout image.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_launch_wait2);
        ImageView ivGameIcon = (ImageView) dialog.findViewById(R.id.game_icon);
        TextView tvGameName = (TextView) dialog.findViewById(R.id.tv_game_name);
        TextView tv_des = (TextView) dialog.findViewById(R.id.tv_des);
        tv_des.setText("疯狂加载中");
        tvGameName.setText("游戏插件");
        dialog.show();
        return dialog;
    }

    public static Dialog createArchiveUnzipDialog(Context context) {
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_game_archive_unzip);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        return dialog;
    }

    public static void showUploadFailFeedbackDialog(Context context, ResultCallback<String> callback) {
        // iv_close reports ("", 199). tv_feedback requires non-empty text, so spaces alone count,
        // and returns it with 200. Both dismiss only when the callback is non-null. Back and
        // outside touches close silently.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_game_archive_upload_fail_feedback);
        EditText etDes = dialog.findViewById(R.id.et_des);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            if (callback != null) {
                callback.onResult("", 199);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_feedback).setOnClickListener(view -> {
            if (etDes.getText() == null || etDes.getText().length() == 0) {
                ToastUtil.show("请输入反馈内容~");
                return;
            }
            if (callback != null) {
                callback.onResult(etDes.getText().toString(), 200);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);

        dialog.show();
    }

    public static Dialog createArchiveUploadingDialog(Context context) {
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_game_archive_uploading);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        return dialog;
    }

    /**
     * 功能性权限申请提示框
     */
    public static void showFunctionPermissionDialog(Context context, final ResultCallback resultCallback) {
        // The three strings land in tv_des, tv_save_name and tv_save_des. Because des2 contains
        // "助手", showPermissionIllustrateDialog hides the close icon and blocks outside touches, so
        // tv_allow is the only way out.
        String des1 = "为了正常使用功能，乐游助手将通过手机系统向你申请以下权限：";
        String des2 = "允许乐游助手访问所需权限";
        String des3 = "用于保障游戏正常运行在虚拟机。";
        showPermissionIllustrateDialog(context, des1, des2, des3, resultCallback);
    }

    public static void showFeedbackResultNoAnimDialog(Context context, String des) {
        // A cancelable result notice using the no-animation style and the layout's default width.
        Dialog dialog = new Dialog(context, com.xmbz.base.R.style.DialogTheme_dim_no_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_feedback_result);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(des);
        dialog.show();
    }

    public static Dialog showAppStartWaitDialog(Context activity) {
        // A full-screen wait screen that shows config value 1011 in tv_url as returned, even when
        // empty. close_ly, back and outside touches close it.
        Dialog dialog = new Dialog(activity, com.xmbz.base.R.style.DialogTheme_dim_no_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_app_start_wait);
        TextView tvUrl = (TextView) dialog.findViewById(R.id.tv_url);
        String appDomain = AppConfigManager2.getInstance().getConfigValue(1011);
        tvUrl.setText(appDomain);
        dialog.findViewById(R.id.close_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        window.setAttributes(params);
        dialog.show();
        // The timer runs only for a LifecycleOwner context, and it is composed through
        // LaunchRequestFactory.bindLifecycle with that owner. RxJava's timer fires off the main
        // thread, so observeOn moves the dismiss back to it. Any other context gets no timer.
        if (activity instanceof LifecycleOwner) {
            // 15 秒后自动关闭
            Observable.timer(15L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(LaunchRequestFactory.bindLifecycle((LifecycleOwner) activity))
                    .subscribe(aLong -> {
                        // Checking isShowing leaves alone a dialog the user has already closed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    });
        }
        return dialog;
    }

    /**
     * 获取应用启动提示弹窗
     */
    public static Dialog createAppStartWaitDialog(Context context2) {
        // Same full-screen flow as showAppStartWaitDialog. It also chooses the layout by a flag
        // file and gives tv_url a fallback. It is shown before it is returned.
        Dialog dialog = new Dialog(context2, com.xmbz.base.R.style.DialogTheme_dim_no_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // When no file exists at START_WAIT_AD_FLAG, the layout with the flow ad is used.
        // Both layouts must contain tv_url and close_ly, since both are looked up below.
        if (!FileUtils.isFileExists(AppConstants.START_WAIT_AD_FLAG)) {
            dialog.setContentView(R.layout.dialog_app_start_wait_with_flow_ad);
        } else {
            dialog.setContentView(R.layout.dialog_app_start_wait);
        }

        TextView tvUrl = (TextView) dialog.findViewById(R.id.tv_url);
        String appDomain = AppConfigManager2.getInstance().getConfigValue(1011);
        if (TextUtils.isEmpty(appDomain)) {
            // An empty or missing config value falls back to a fixed domain text, so tv_url never
            // shows blank.
            appDomain = "www.gamebox.example";
        }
        tvUrl.setText(appDomain);
        dialog.findViewById(R.id.close_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        window.setAttributes(params);
        dialog.show();
        if (context2 instanceof LifecycleOwner) {
            // 15 秒后自动关闭
            Observable.timer(15L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(LaunchRequestFactory.bindLifecycle((LifecycleOwner) context2))
                    .subscribe(aLong -> {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    });
        }

        return dialog;
    }

    public static void showDownloadPausedDialog(Activity context, final GameDownloadBean downloadBean, final ResultCallback resultCallback) {


        // The message wraps the game name in 《》: a name X gives "《X》加载已暂停，…". Both buttons pass
        // the download bean back, 199 for cancel and 200 for sure, before dismissing. Back closes
        // silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_download_confirm);
        StrokeTextView tvContent = (StrokeTextView) dialog.findViewById(R.id.tv_content);
        String content = "《" + downloadBean.getName() + "》加载已暂停，是否使用移动流量继续加载？";
        tvContent.setText(content);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onResult(downloadBean, 199);
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onResult(downloadBean, 200);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void showSimpleConfirmDialog(Context context2, String msg, final ResultCallback resultCallback) {
        // Null labels keep the layout button texts. Cancel reports (null, 400), not 199, and sure
        // reports (null, 200).
        showGeneralConfirmDialogWithButtons(context2, msg, null, null, resultCallback);
    }

    public static void showLaunchWaitDialog(Activity activity, InstalledTask installedTask, final int gameId) {
        // Shows installedTask's name and icon. img_close dismisses only while the activity is
        // alive. tv_open_game dismisses first, then hands a GameDownloadBean carrying only gameId
        // to ApkInstallTask, which is prepared and asked to launch the installed task.
        Dialog dialog = new Dialog(activity, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_launch_wait3);
        ImageView ivGameIcon = (ImageView) dialog.findViewById(R.id.game_icon);
        StrokeTextView tvGameName = (StrokeTextView) dialog.findViewById(R.id.tv_game_name);
        tvGameName.setText(installedTask.getName());
        ivGameIcon.setImageDrawable(installedTask.getIcon());
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> {
            if (ActivityUtils.isActivityAlive(activity)) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_open_game).setOnClickListener(v -> {
            dialog.dismiss();
            GameDownloadBean bean = new GameDownloadBean();
            bean.setGameId(gameId);
            new ApkInstallTask(activity, bean).prepare().launchInstalled(installedTask);
        });
        dialog.show();

    }

    public static void showGeneralConfirmDialogWithButtons(Context context, String msg, String cancelStr, String okStr, final ResultCallback resultCallback) {

        // Labels change only for non-empty strings. Both buttons dismiss before calling back with
        // null data: 400 for cancel and 200 for sure. Outside touches are ignored, but back
        // cancels with no callback.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_general_style);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(msg);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnSure = (Button) dialog.findViewById(R.id.btn_sure);
        if (!TextUtils.isEmpty(cancelStr)) {
            btnCancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(okStr)) {
            btnSure.setText(okStr);
        }
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(null, 400);
            }
        });
        btnSure.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(null, 200);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Centred gravity with a y offset of -70 dp moves the window off centre; width and height
        // stay as the layout gives them.
        params.gravity = Gravity.CENTER;
        params.y = DensityUtils.dp2px(-70.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static void showLaunchWaitDialogWithApk(Activity activity, GameDownloadBean downloadBean, String path) {
        // Unlike showLaunchWaitDialog, tv_open_game first asks ApkInstallTask to install the APK
        // at path and only then dismisses. The icon loads from the bean's URL.
        Dialog dialog = new Dialog(activity, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_launch_wait);
        ImageView ivGameIcon = (ImageView) dialog.findViewById(R.id.game_icon);
        TextView tvGameName = (TextView) dialog.findViewById(R.id.tv_game_name);
        ImageLoader2.loadImage(downloadBean.getIcon(), ivGameIcon);
        tvGameName.setText(downloadBean.getName());
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> {
            if (ActivityUtils.isActivityAlive(activity)) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_open_game).setOnClickListener(v -> {
            new ApkInstallTask(activity, downloadBean).prepare().installApk(path);
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void showGiftReceiveUninstalledDialog(Context context, String icon, String gameName,
                                                        String codeStr, final ResultCallback resultCallback) {
        // Cancelable by default, and back or an outside touch closes it with no callback. tv_des
        // is shown only when the host is a MyBenefitActivity. Cancel reports 199 and confirm 200,
        // each after dismissing.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setContentView(R.layout.dialog_game_gift_receive_success_game_un_install);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_des);
        if (context instanceof MyBenefitActivity) {
            tvDes.setVisibility(View.VISIBLE);
        }
        ImageLoader2.loadImage(icon, (CircleProgressImageView) dialog.findViewById(R.id.iv_icon));
        tvName.setText(gameName);
        tvConfirm.setText("立即下载");
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
        });
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width less 87 dp. On a 1080 px screen at density 3, that is 1080
        // − 261 = 819 px.
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(87.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.show();
    }

    public static Dialog createLaunchWaitDialog(Context context, AppInfoLite info) {
        // Reads the public icon and name fields of AppInfoLite. The dialog is shown and returned,
        // non-cancelable and without buttons, so the caller must dismiss it.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_launch_wait2);
        ImageView ivGameIcon = (ImageView) dialog.findViewById(R.id.game_icon);
        TextView tvGameName = (TextView) dialog.findViewById(R.id.tv_game_name);
        ivGameIcon.setImageDrawable(info.icon);
        tvGameName.setText(info.name);
        dialog.show();
        return dialog;
    }

    public static void showGiftReceiveInstalledDialog(Context context, String codeStr,
                                                      final ResultCallback resultCallback) {
        // tv_copy copies the code and toasts without closing. Confirm dismisses, and only with a
        // non-null callback copies the code and returns it with 200. Cancel returns ("", 199).
        // Back and outside touches close silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setContentView(R.layout.dialog_game_gift_receive_success_game_install);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        TextView tvCopy = (TextView) dialog.findViewById(R.id.tv_copy);
        TextView tvCode = (TextView) dialog.findViewById(R.id.tv_code);
        tvCode.setText(codeStr);
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
        });
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                AppUtils.copyToClipboard(codeStr);
                resultCallback.onResult(codeStr, 200);
            }
        });
        tvCopy.setOnClickListener(v -> {
            AppUtils.copyToClipboard(codeStr);
            ToastUtil.show("复制成功");
        });
        // The code text may be at most the screen width minus 150 dp wide. That is 63 dp less than
        // the window width set below, the screen width minus 87 dp.
        tvCode.setMaxWidth(ScreenUtils.getScreenWidth() - DensityUtils.dp2px(150.0F));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(87.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.show();
    }

    public static void showLaunchWordDialog(AppCompatActivity activity, GameDetailBean gameDownloadBean) {
        // img_close dismisses only while the activity is alive. tv_open_game passes a
        // GameDownloadBean built from the detail bean to DownloadManager.launchGame and then
        // dismisses.
        Dialog dialog = new Dialog(activity, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_launch_word);
        RoundedImageView ivGameIcon = (RoundedImageView) dialog.findViewById(R.id.game_icon);
        TextView tvGameName = (TextView) dialog.findViewById(R.id.tv_game_name);
        ImageLoader2.loadImage(gameDownloadBean.getLlLogo(), ivGameIcon);
        tvGameName.setText(gameDownloadBean.getName());
        dialog.findViewById(R.id.img_close).setOnClickListener(v -> {
            if (ActivityUtils.isActivityAlive(activity)) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_open_game).setOnClickListener(v -> {
            DownloadManager.getInstance().launchGame(activity, new GameDownloadBean(gameDownloadBean));
            dialog.dismiss();
        });
        dialog.show();
    }

    public static Dialog createGreenSpaceAdDialog(Context context) {
        Dialog dialog = new Dialog(context, com.xmbz.base.R.style.DialogTheme_dim_no_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Returned unshown. The window takes the screen width by the screen height, and outside
        // touches close it.
        dialog.setContentView(R.layout.view_green_space_ad);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        window.setAttributes(params);
        return dialog;
    }


    /**
     * 青少年模式下游戏弹窗
     */
    public static void showTeenagerModeDialog(Activity activity, String des) {
        // des replaces the body text only when non-empty. tv_skip dismisses only while the
        // activity is alive. tv_enter starts FunctionActivity with a bundle holding "type" = 37
        // and then dismisses. No callback is involved.
        Dialog dialog = new Dialog(activity, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_teenager_model_explain);
        TextView tv_enter = dialog.findViewById(R.id.teenager_model_dialog_text_enter);
        TextView tv_skip = dialog.findViewById(R.id.teenager_model_dialog_text_skip);
        final TextView tv_text = dialog.findViewById(R.id.teenager_model_dialog_text1);
        if (!TextUtils.isEmpty(des)) {
            tv_text.setText(des);
        }
        tv_skip.setOnClickListener(v -> {
            if (ActivityUtils.isActivityAlive(activity)) {
                dialog.dismiss();
            }
        });
        tv_enter.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 37);
            ActivityLauncher.startWithBundle(activity, FunctionActivity.class, bundle);
            dialog.dismiss();
        });

        dialog.show();
    }

    public static Dialog createReservationSuccessDialog(Context context) {
        // SpanUtils applies setForegroundColor to the segment appended just before it, so only
        // "免费短信" takes color_ffae00. The dialog is returned unshown, non-cancelable and without
        // listeners, so the caller shows and dismisses it.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_h5_reservation_game_success);
        TextView tvDes = dialog.findViewById(R.id.tv_des);
        SpanUtils.with(tvDes)
                .append("新游上线后，将通过")
                .append("免费短信")
                .setForegroundColor(context.getResources().getColor(R.color.color_ffae00))
                .append("通知您")
                .create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        params.gravity = Gravity.TOP;
        params.y = DensityUtils.dp2px(210.0F);
        window.setAttributes(params);
        return dialog;
    }

    public static void showUserProtocolDialog(Activity activity, DialogActionCallback userProtocalSelectListener) {
        Dialog dialog = new Dialog(activity, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.user_protocal_confirm);
        // Cancel does not dismiss from here; it only exits the app.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> com.blankj.utilcode.util.AppUtils.exitApp());
        // onConfirm runs before the dismiss. A null listener still lets the dialog close. Outside
        // touches are ignored, and back keeps its default.
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            if (userProtocalSelectListener != null) {
                userProtocalSelectListener.onConfirm();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void showDownloadTipDialog(Context context) {
        // A fixed download notice whose only exit is tv_close, since back and outside touches are
        // disabled.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_general_style_tip_i_know);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);

        tvContent.setText("乐游内下载应用后，跳转手机默认浏览器安装已下载的安装包（不会重复消耗流量）浏览器解压应用过程中，内存较大的应用需等待片刻，解压进度可通过浏览器的“下载记录”查看。");
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * 防沉迷弹窗
     */
    public static Dialog showPreventAddictionDialog(Context context, PreventAddictionDialog.CloseCallback callback) {
        // Config 1026 is parsed as an int and divided by 60 with integer division: "5400" gives 90
        // and "5399" gives 89. A missing value reads as "0"; a non-numeric one throws
        // NumberFormatException before any dialog is built.
        String str = "您今日的游戏时间已经超过" + Integer.parseInt(AppConfigManager2.getInstance().getConfigValue(1026)) / 60 + "分钟，根据相关规定要求，您今日将无法启动游戏，请合理安排游戏时间，劳逸结合。";
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // ScreenUtils.isPortrait() picks one of two layouts. Both must provide tv_close and
        // tv_content.
        if (ScreenUtils.isPortrait()) {
            dialog.setContentView(R.layout.dialog_prevent_addiction);
        } else {
            dialog.setContentView(R.layout.dialog_prevent_addiction_horizon);
        }

        // The tap only calls callback.close(); it does not dismiss. Because the dialog cannot be
        // cancelled, closing it falls to the callback or to whoever holds the returned dialog. The
        // callback must be non-null.
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            callback.close();
        });
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(str);
        // The dialog's window wraps its content, centred.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        ScreenUtils.isLandscape();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        dialog.show();
        return dialog;
    }

    public static void showKsDyHomeGameDialog(Context context, GameDetailBean gameDetailBean, final ResultCallback resultCallback) {
        // Outside touches are ignored, but back closes silently. The icon loads with the bean's
        // corner value. ivOpenBg and tvOpen both dismiss and report (bean, 200); ivClose reports
        // (bean, 199).
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_ks_dy_home_game);
        RoundWithWaterImageView ivIcon = (RoundWithWaterImageView) dialog.findViewById(R.id.iv_icon);
        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_des);
        ImageView ivOpenBg = (ImageView) dialog.findViewById(R.id.iv_open_bg);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        ImageView tvOpen = (ImageView) dialog.findViewById(R.id.tv_open);
        tvName.setText(gameDetailBean.getName());
        tvDes.setText(gameDetailBean.getGamePhrase());
        ivIcon.loadImage(gameDetailBean.getLlLogo(), gameDetailBean.getCorner());
        ivOpenBg.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(gameDetailBean, 200);
            }
        });
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(gameDetailBean, 199);
            }
        });
        tvOpen.setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult(gameDetailBean, 200);
            }
        });
        dialog.show();
    }

    public static AbsDialogFragment showPreventAddictionFragment(Context context) {
        // The context must be an AppCompatActivity because of the cast. The text uses the same
        // minutes rule as showPreventAddictionDialog, and the fragment is shown under its simple
        // class name as tag.
        PreventAddictionDialog preventAddictionDialog = new PreventAddictionDialog();
        String str = "您今日的游戏时间已经超过" + Integer.parseInt(AppConfigManager2.getInstance().getConfigValue(1026)) / 60 + "分钟，根据相关规定要求，您今日将无法启动游戏，请合理安排游戏时间，劳逸结合。";
        preventAddictionDialog.setContent(4, str, "");
        preventAddictionDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), PreventAddictionDialog.class.getSimpleName());
        return preventAddictionDialog;
    }

    public static Dialog createLemuroidArchiveUploadingDialog(Context context) {
        // Same unshown, non-cancelable placeholder pattern as createArchiveUploadingDialog, with a
        // different layout.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_lemuroid_game_archive_uploading);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        return dialog;
    }

    public static Dialog showCloudGameNetTipDialog(Context context, ResultCallback resultCallback) {
        // Cancel calls back (199) before dismissing, while sure dismisses before calling back
        // (200). The dialog is shown, returned and non-cancelable.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cloud_game_net_tip);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
            dialog.dismiss();
        });

        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });

        dialog.show();
        return dialog;
    }

    public static void showLemuroidQuitDialog(Context context, ResultCallback resultCallback) {
        // 270 dp wide. Outside touches and back close it with no callback; the buttons dismiss and
        // then report 199 or 200.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_lemuroid_func_quit_game);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(270.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static Dialog showCloudQueueDialog(Context context, String imgUrl, ResultCallback resultCallback) {
        // Cancelable, so back and outside touches close it silently. The image loads only for a
        // non-empty URL. btn_cancel, labelled exit, reports 199, and btn_sure, labelled continue
        // queueing, reports 200.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_cloud_game_queue_tip);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView btn_sure = dialog.findViewById(R.id.btn_sure);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        ImageView iv_img = dialog.findViewById(R.id.iv_img);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader2.loadImage(imgUrl, iv_img);
        }
        tv_content.setText("正在进行云游戏排队中, 是否要退出排队");
        btn_sure.setText("继续排队");
        btn_cancel.setText("退出");
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }

        });

        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });

        dialog.show();
        return dialog;
    }

    public static void showDeleteGameConfirmDialog(Context context, List<MyGameBean> list, final ResultCallback callback) {
        // list.get(0) means the list must be non-empty. Only the first game's name is shown, while
        // the whole list goes to a DeleteGameTask on BackgroundExecutor after confirm.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_local_clone_game_del_confirm);
        StrokeTextView tvContent = (StrokeTextView) dialog.findViewById(R.id.tv_content);
        String result = "您确定要删除《" + list.get(0).getGameName() + "》吗？";
        tvContent.setText(result);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            BackgroundExecutor.getInstance().execute(new DeleteGameTask(list, callback));
            dialog.dismiss();
        });
        dialog.show();
    }

    public static Dialog showCloudQueueGameDialog(Context context, String imgUrl, String msg, ResultCallback resultCallback) {
        // Non-cancelable, with the message from msg. The image URL is loaded without an emptiness
        // check. btn_cancel, labelled give up, reports 199, and btn_sure, labelled enter game,
        // reports 200.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cloud_game_queue_tip);
        ImageView iv_img = dialog.findViewById(R.id.iv_img);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView btn_sure = dialog.findViewById(R.id.btn_sure);
        TextView tv_goOn = dialog.findViewById(R.id.btn_cancel);
        tv_goOn.setText("放弃");
        ImageLoader2.loadImage(imgUrl, iv_img);
        tv_content.setText(msg);
        btn_sure.setText("进入游戏");
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }



        });

        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });

        dialog.show();
        return dialog;
    }

    public static void showEnableAlertDialog(final Activity context, String message, DialogInterface.OnClickListener listener) {
        // An AppCompat AlertDialog that closes after either button. The positive listener receives
        // the click, and the negative button only closes. Back also closes it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("去开启", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    public static Dialog showCloudQueueTimeoutDialog(Context context, String imgUrl, ResultCallback resultCallback) {
        // Only the message and the confirm label are set; btn_cancel keeps the layout text. The
        // image loads unconditionally. Both buttons dismiss first, then report 199 or 200.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cloud_game_queue_tip);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        ImageView iv_img = dialog.findViewById(R.id.iv_img);
        TextView btn_sure = dialog.findViewById(R.id.btn_sure);
        ImageLoader2.loadImage(imgUrl, iv_img);
        tv_content.setText("因超时未进入到游戏，再次进入需要重新排队");
        btn_sure.setText("重新排队");
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
        });

        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });

        dialog.show();
        return dialog;
    }

    public static void showClearCacheCallbackDialog(Context context, String path, final ResultCallback<String> callback) {
        // Clears nothing itself: confirm passes path back with code 1 and then dismisses, leaving
        // the clearing to the callback. The callback must be non-null.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_clear_game_cache_confirm);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            callback.onResult(path, 1);
            dialog.dismiss();
        });
        dialog.show();
    }

    public static Dialog showCloudNoTimeDialog(Context context, ResultCallback resultCallback) {
        // iv_close dismisses without a callback, unlike the two buttons, which report 199 and 200
        // after dismissing.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_cloud_game_no_enough_time_tip);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 199);
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog.dismiss();
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    public static void showMenuResultTipWithContent(Context context, String des) {
        // Unlike the other two tip dialogs on this layout, tv_close here simply dismisses, and
        // there is no callback.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_my_game_menu_result_tip);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_content);
        tvDes.setText(des);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(278.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static Dialog showAlertDialog(final Context context, CharSequence message, String positiveButtonText, final View.OnClickListener okListener) {
        // Returns null without building anything when ActivityUtils.isActivityAlive(context) is
        // false, so callers must handle a null result.
        if (!ActivityUtils.isActivityAlive(context)) return null;
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        // Cancel only dismisses. The positive button dismisses before passing its click view to
        // okListener. The label changes only for non-empty text. Back and outside touches close
        // silently.
        dialog.setContentView(R.layout.dialog_alert_no_tittle);
        dialog.findViewById(R.id.dialog_alert_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        Button positiveButton = (Button) dialog.findViewById(R.id.dialog_alert_commit);
        if (!TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setText(positiveButtonText);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.dialog_alert_message)).setText(message);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = SizeUtils.dp2px(278.0F);
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }

    public static void showInviteCodeDialog(Context context, ResultCallback<String> callback) {
        // Only an empty field is rejected, so spaces pass. The text is returned with 200 after
        // dismissing. iv_close dismisses without a callback, and back and outside touches are
        // disabled.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_new_user_commit_invite);
        EditText etInviteCode = dialog.findViewById(R.id.et_invite_code);
        StrokeTextView btnCommit = dialog.findViewById(R.id.tv_commit);
        btnCommit.setOnClickListener(view -> {
            if (etInviteCode.getText().toString().length() == 0) {
                ToastUtil.show("请输入邀请码");
                return;
            }
            dialog.dismiss();
            if (callback != null) {
                callback.onResult(etInviteCode.getText().toString(), 200);
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);

        dialog.show();
    }

    public static Dialog showExchangeConfirmDialog(Context context, String content, boolean isNeedShowRemark, final ResultCallback callback) {
        // The remarks field is hidden when not needed but is still read, so the callback gets
        // whatever it holds. Sure calls back before dismissing; cancel, back and outside touches
        // close silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_shan_b_exchange_confirm);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);
        EditText etRemarks = dialog.findViewById(R.id.tv_remarks);
        etRemarks.setVisibility(isNeedShowRemark ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            if (callback != null) {
                callback.onResult(etRemarks.getText().toString(), 200);
            }
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    public static void showOldUserInviteDialog(Context context, InviteFriendCodeBean inviteFriendCodeBean, final ResultCallback<String> callback) {
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_old_user_commit_invite);
        StrokeTextView tvComfirm = dialog.findViewById(R.id.tv_commit);
        StrokeTextView tvContent = dialog.findViewById(R.id.tv_content);
        String color_text = inviteFriendCodeBean.getColor_text();
        String color = inviteFriendCodeBean.getColor();
        String content = inviteFriendCodeBean.getMsg();
        try {
            // String.split treats color_text as a regex and drops trailing empty pieces. "AB"
            // split on "A" gives ["", "B"], and "AB" split on "B" gives ["A"]. If content equals
            // color_text, the result is empty and the plain text is shown. If color_text is
            // absent, split gives one piece, the last branch reads split[1], and the catch shows
            // the plain text. An invalid colour or regex also falls back to the catch.
            String[] split = content.split(color_text);
            if (split == null || split.length == 0) {
                tvContent.setText(content);
            } else if (content.startsWith(color_text)) {
                // 以高亮文字开头时，split[0] 为空串，其余内容在 split[1]
                SpanUtils.with(tvContent).append(color_text).setForegroundColor(Color.parseColor(color)).append(split[1]).create();
            } else if (content.endsWith(color_text)) {
                SpanUtils.with(tvContent).append(split[0]).append(color_text).setForegroundColor(Color.parseColor(color)).create();
            } else {
                SpanUtils.with(tvContent).append(split[0]).append(color_text).setForegroundColor(Color.parseColor(color)).append(split[1]).create();
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvContent.setText(content);
        }
        // Reports ("", 200) before dismissing, and a null callback still closes the dialog.
        // iv_close dismisses silently.
        tvComfirm.setOnClickListener(view -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static Dialog showNoEnoughCoinTipDialog(Context context, String des, final ResultCallback callback) {
        // Sure reports ("", 200) but leaves the dialog open. The returned handle, back or an
        // outside touch can close it, and cancel dismisses silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_shan_b_no_enough_tip);
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setText(des);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(view -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
        });
        dialog.show();
        return dialog;
    }

    public static void showRequestPermissionDialog(Context context, final ResultCallback callback) {
        // Non-cancelable, so only tv_cancel or tv_allow closes it. tv_cancel calls the callback
        // without a null check, so the callback must be non-null.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permission_request_confirm);
        StrokeTextView tvContent = (StrokeTextView) dialog.findViewById(R.id.tv_content);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            callback.onResult("", 199);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_allow).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    public static Dialog showPermissionSimpleDialog(Context context, String permissonStr, String desStr) {
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_permission_simple_text);
        // The name view is cast to StrokeTextView but held as a TextView. Both texts are set as
        // given, so null shows blank.
        TextView tvPermisson = (StrokeTextView) dialog.findViewById(R.id.tv_permission_name);
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_permission_des);
        tvPermisson.setText(permissonStr);
        tvDes.setText(desStr);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        // Anchored to the top and the screen width less 40 dp wide. It has no buttons, so it closes
        // through the returned dialog, back, or an outside touch.
        params.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40.0F);
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }

    public static void showDefaultPermissionDialog(Context context, final ResultCallback resultCallback) {
        // Passing "" and "" leaves des2 of showPermissionIllustrateDialog empty, so it contains no
        // "助手", the close icon shows and outside touches close the dialog. All three texts keep
        // the layout defaults.
        showPermissionDialogWithName(context, "", "", resultCallback);
    }

    public static void showPermissionDialogWithName(Context context, String des1,
                                                    String des2, final ResultCallback resultCallback) {
        // Shifts the arguments: this method's des1 becomes the target's des2 (the name line) and
        // its des2 becomes des3, while the target's des1 is "".
        showPermissionIllustrateDialog(context, "", des1, des2, resultCallback);
    }

    public static void showPermissionIllustrateDialog(final Context context, String des1, String des2,
                                                      String des3, final ResultCallback resultCallback) {
        // des2 must be non-null because contains is called on it. When it contains "助手", outside
        // touches are disabled and iv_close is hidden; back is always disabled. Only tv_allow
        // reports ("", 200), and iv_close dismisses with no callback.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(!des2.contains("助手"));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permission_illustrate);
        TextView tvSaveDes = (TextView) dialog.findViewById(R.id.tv_save_des);
        TextView tvSaveName = (TextView) dialog.findViewById(R.id.tv_save_name);
        TextView tvDes = (TextView) dialog.findViewById(R.id.tv_des);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        ivClose.setVisibility(des2.contains("助手") ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(des2)) {
            tvSaveName.setText(des2);
        }
        if (!TextUtils.isEmpty(des3)) {
            tvSaveDes.setText(des3);
        }
        if (!TextUtils.isEmpty(des1)) {
            tvDes.setText(des1);
        }
        dialog.findViewById(R.id.tv_allow).setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.show();
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    public static void showConfirmOnDismissDialog(Context context, String des, final ResultCallback ResultCallback) {
        // The dismiss listener reports ("", 200) on every dismissal: button, back or outside
        // touch. Callers therefore cannot tell these apart, and the callback must be non-null.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_feedback_result);
        TextView okBtn = (TextView) dialog.findViewById(R.id.tv_close);
        okBtn.setText("确定");
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(des);
        dialog.setOnDismissListener(dialog1 -> {
            ResultCallback.onResult("", 200);
        });
        dialog.show();
    }

    public static void showDevicePermissionDialog(Context context, final ResultCallback callback) {
        // Shares the save-permission layout but writes tv_save_name and tv_save_des instead of
        // tv_title and tv_des. tv_cancel needs a non-null callback. Outside touches are ignored,
        // and back closes silently.
        final Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_save_permission_request_confirm);
        ((TextView) dialog.findViewById(R.id.tv_save_name)).setText("设备权限");
        ((TextView) dialog.findViewById(R.id.tv_save_des)).setText("游戏下载，数据管理");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            callback.onResult("", 199);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_allow).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
            }
            dialog.dismiss();
        });
        dialog.show();
    }


    public static void showGameReservationOnlineDialog(Context context, String imgUrl, String content, final ResultCallback callback) {
        // Non-cancelable. tv_open reports 200 and iv_close 199, each dismissing only when the
        // callback is non-null, so a null callback leaves no way to close it.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_game_reservation_online_tip);
        ImageView ivIcon = (ImageView) dialog.findViewById(R.id.iv_icon);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent.setText(content);
        ImageLoader2.loadImage(imgUrl, ivIcon);
        dialog.findViewById(R.id.tv_open).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 200);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (callback != null) {
                callback.onResult("", 199);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        window.setAttributes(params);
        dialog.show();
    }

    public static Dialog showReservationSuccessDialog(Context context) {
        // Same spanned text and top placement as createReservationSuccessDialog, on a different
        // layout. It is also returned unshown, so the caller must call show() and later dismiss
        // it.
        Dialog dialog = new Dialog(context, com.calromex.record.R.style.DialogTheme_dim);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reservation_game_success);
        TextView tvDes = dialog.findViewById(R.id.tv_des);
        SpanUtils.with(tvDes)
                .append("新游上线后，将通过")
                .append("免费短信")
                .setForegroundColor(context.getResources().getColor(R.color.color_ffae00))
                .append("通知您")
                .create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(273.0F);
        params.gravity = Gravity.TOP;
        params.y = DensityUtils.dp2px(210.0F);
        window.setAttributes(params);
        return dialog;
    }
}
