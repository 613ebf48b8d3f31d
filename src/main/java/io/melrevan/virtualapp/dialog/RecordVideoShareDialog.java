/*
 * Full-width dialog fragment anchored to the bottom of the screen that shows a grid of share
 * targets for a recorded video, plus two account names that can be copied. setRecordData supplies
 * the config and the video record and must be called before the view is created; without a config,
 * only the close button is wired. The config's comma-separated platform list becomes share items,
 * with MORE always last, and a tapped item is dispatched by its id to a VideoShareUtils call
 * followed by a task report.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calromex.yunyou.R;
import com.xmbz.base.view.AbsDialogFragment;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.adapter.ItemViewDelegate.RecordVideoShareItemViewDelegate;
import io.melrevan.virtualapp.bean.RecordVideoConfig;
import io.melrevan.virtualapp.bean.RecordVideoShareListBean;
import io.melrevan.virtualapp.db.RecordVideoModel;
import io.melrevan.virtualapp.manager.TaskManager;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.VideoShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class RecordVideoShareDialog extends AbsDialogFragment {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rv_share)
    RecyclerView rvShare;
    @BindView(R.id.tv_dou_yin_account)
    TextView tvDouYinAccount;
    @BindView(R.id.tv_follow_douyin)
    TextView tvFollowDouyin;
    @BindView(R.id.tv_kuai_shou_account)
    TextView tvKuaiShouAccount;
    @BindView(R.id.tv_follow_kwai)
    TextView tvFollowKwai;

    private List<RecordVideoShareListBean> shareList;
    private RecordVideoModel videoModel;
    private RecordVideoConfig recordConfig;

    @Override
    protected void setupWindowParams(Window window) {
        WindowManager.LayoutParams layoutParams;
        layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(com.xmbz.base.R.style.Anim_bottomToTop300);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_record_video_share;
    }

    /**
     * Only stores references, which onViewCreated and the click handlers read later; a call made
     * after the view exists leaves the grid empty.
     */
    public void setRecordData(RecordVideoConfig recordVideoConfig,RecordVideoModel videoModel){
        this.videoModel = videoModel;
        this.recordConfig = recordVideoConfig;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null config skips the grid, the account texts and the copy links, so those views keep
        // their layout state while close still works.
        if(recordConfig != null){
            shareList = new ArrayList<>();

            initSharePlatforms();

            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(RecordVideoShareListBean.class,new RecordVideoShareItemViewDelegate(this::onShareItemClick));
            // Five columns, so six items wrap onto a second row.
            rvShare.setLayoutManager(new GridLayoutManager(getContext(),5));
            adapter.setItems(shareList);
            rvShare.setAdapter(adapter);

            tvDouYinAccount.setText(recordConfig.getRecordDouyinAccount());
            tvKuaiShouAccount.setText(recordConfig.getRecordKuaishouAccount());

            tvFollowDouyin.setOnClickListener(this::onCopyDouyinClick);
            tvFollowKwai.setOnClickListener(this::onCopyKuaishouClick);
        }

        ivClose.setOnClickListener(this::onCloseClick);
    }

    private void initSharePlatforms(){
        String[] split = recordConfig.getRecordSharePlatform().split(",");
        // String.split drops trailing empty strings, so a value made only of commas gives an empty
        // array and MORE becomes the only item.
        if(split.length == 0){
            shareList.add(RecordVideoShareListBean.MORE);
            return;
        }

        // Tokens are mapped in order through forPlatform, and any that map to null are left out.
        for (String s : split) {
            RecordVideoShareListBean platform = RecordVideoShareListBean.forPlatform(s);
            if (platform != null) {
                shareList.add(platform);
            }
        }

        // Appended after the loop so MORE always ends the grid.
        shareList.add(RecordVideoShareListBean.MORE);
    }

    /**
     * index is unused; dispatch depends only on the item's id. Every handled id calls one
     * VideoShareUtils method with the current activity and then reports task 6, while ids outside
     * the listed cases do nothing. The branches that share a file build it from videoModel's path,
     * so setRecordData must have supplied a model.
     */
    private void onShareItemClick(RecordVideoShareListBean share,int index){
        switch (share.getId()){
            case 291:
                VideoShareUtils.shareToDouyin(getActivity(),new File(videoModel.getVideoPath()));
                TaskManager.getInstance().reportTask(6,"");
                break;
            case 292:
                VideoShareUtils.shareToKuaishou(getActivity(),new File(videoModel.getVideoPath()));
                TaskManager.getInstance().reportTask(6,"");
                break;
            // These two branches open a target without passing the video file.
            case 293:
                VideoShareUtils.openXigua(getActivity());
                TaskManager.getInstance().reportTask(6,"");
                break;
            case 294:
                VideoShareUtils.openBilibili(getActivity());
                TaskManager.getInstance().reportTask(6,"");
                break;
            case 295:
                VideoShareUtils.shareToQzone(getActivity(),new File(videoModel.getVideoPath()),videoModel.getGameName());
                TaskManager.getInstance().reportTask(6,"");
                break;
            case 296:
                VideoShareUtils.shareToWechat(getActivity(),new File(videoModel.getVideoPath()),videoModel.getGameName());
                TaskManager.getInstance().reportTask(6,"");
                break;
            case 297:
                VideoShareUtils.shareToQQ(getActivity(),new File(videoModel.getVideoPath()));
                TaskManager.getInstance().reportTask(6,"");
                break;
            case 304:
                VideoShareUtils.shareToMore(getActivity(),new File(videoModel.getVideoPath()),videoModel.getGameName());
                TaskManager.getInstance().reportTask(6,"");
                break;
        }
    }

    /**
     * Copies the account shown in the first account view to the clipboard and shows a toast; the
     * next handler does the same for the other account.
     */
    private void onCopyDouyinClick(View v){
        AppUtils.copyToClipboard(recordConfig.getRecordDouyinAccount());
        ToastUtil.show("已为您复制星游id，可直接在抖音复制搜索");
    }

    private void onCopyKuaishouClick(View v){
        AppUtils.copyToClipboard(recordConfig.getRecordKuaishouAccount());
        ToastUtil.show("已为您复制星游id，可直接在快手复制搜索");
    }

    private void onCloseClick(View v){
        // getDialog is null when no dialog exists for the fragment, and the tap is then ignored.
        if(getDialog() == null) {
            return;
        }
        getDialog().dismiss();
    }
}
