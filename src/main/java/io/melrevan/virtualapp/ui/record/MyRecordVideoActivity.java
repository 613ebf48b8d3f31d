/*
 * Lists the screen recordings stored as RecordVideoModel rows and lets the user play, share or
 * delete each one. initView wires the header buttons and shows an optional campaign banner taken
 * from RecordManager's record config. It then reads every stored row, trims them to 50 and hands
 * the list to a MultiTypeAdapter. Each item's callback goes to onRecordItemAction, which works on
 * the same list instance the adapter displays, so a deletion there updates the screen after a
 * refresh.
 */
package io.melrevan.virtualapp.ui.record;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.FileUtils;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;
import com.xmbz.base.utils.DensityUtils;
import com.xmbz.base.utils.SpacingDecoration;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MyRecordVideoDelegate;
import io.melrevan.virtualapp.bean.RecordVideoConfig;
import io.melrevan.virtualapp.db.RecordVideoModel;
import io.melrevan.virtualapp.dialog.RecordVideoShareDialog;
import io.melrevan.virtualapp.manager.RecordManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.me.MyGameActivity;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MyRecordVideoActivity extends BaseLogicActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(R.id.tv_my_game)
    StrokeTextView tvMyGame;
    @BindView(R.id.tv_active_tip)
    TextView tvActiveTip;
    @BindView(R.id.fl_active)
    FrameLayout flActive;
    @BindView(R.id.rv_record_video)
    RecyclerView rvRecordVideo;
    @BindView(R.id.tv_know_rule)
    StrokeTextView tvKnowRule;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Set only when at least one recording exists; it stays null while the empty view is shown.
     */
    private MyRecordVideoDelegate recordDelegate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_record_video;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the campaign page with type 307. When the act type is "1" the content passed is the H5
     * URL; for any other value, null included, it is the plain content text.
     */
    private void openActiveActivity(RecordVideoConfig.RecordActivityBean item, View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 307);
        bundle.putString("active_type", item.getActType());
        bundle.putString("active_title", item.getName());
        if ("1".equals(item.getActType())) {
            bundle.putString("active_content", item.getH5Url());
        } else {
            bundle.putString("active_content", item.getContent());
        }
        ActivityLauncher.startWithBundle(activity, VideoActiveActivity.class, bundle);
    }

    private void openMyGame(View view) {
        ActivityLauncher.start(activity, MyGameActivity.class);
    }

    /**
     * Does nothing while the record config is null. Otherwise it opens the same page as the banner
     * with act type "3" and the rule text as content.
     */
    private void openRecordRule(View view) {
        if (RecordManager.getInstance().getRecordConfig() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("active_type", "3");
            bundle.putString("active_title", "如何录制视频");
            bundle.putString("active_content", RecordManager.getInstance().getRecordConfig().getRecordRule());
            ActivityLauncher.startWithBundle(activity, VideoActiveActivity.class, bundle);
        }
    }

    @Override
    protected void initView() {
        ivBack.setOnClickListener(this::onBackClick);

        // The banner is shown only when the config exists, it has a record activity, and
        // phraseShow is exactly "0" or "1". Any other value, including null, hides it. The click
        // listener captures this item, so later config changes do not affect it.
        if (RecordManager.getInstance().getRecordConfig() != null) {
            RecordVideoConfig.RecordActivityBean item = RecordManager.getInstance().getRecordConfig().getRecordActivity();
            if (item != null) {
                String phraseShow = item.getPhraseShow();
                if ("0".equals(phraseShow) || "1".equals(phraseShow)) {
                    tvActiveTip.setText(item.getPhrase());
                    flActive.setVisibility(View.VISIBLE);
                    flActive.setOnClickListener(view -> openActiveActivity(item, view));
                } else {
                    flActive.setVisibility(View.GONE);
                }
            } else {
                flActive.setVisibility(View.GONE);
            }
        } else {
            flActive.setVisibility(View.GONE);
        }

        // Rows come back in the query's default order. The trim below removes from the head of
        // this list, and the reverse then puts the tail first.
        List<RecordVideoModel> videoList = new Select().from(RecordVideoModel.class).execute();
        if (videoList == null || videoList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            rvRecordVideo.setVisibility(View.GONE);
        } else {
            // 只保留 50 条，多出的从列表开头删除
            int count = videoList.size() - 50;
            // Example: with 53 rows, count is 3. The loop removes i = 0, 1 and 2 and breaks when i
            // reaches count - 1 = 2, leaving 50. When count is zero or less nothing is removed.
            if (count > 0) {
                int i = 0;
                for (Iterator<RecordVideoModel> iterator = videoList.iterator(); iterator.hasNext(); i++) {
                    RecordVideoModel e = iterator.next();
                    // Removing through the iterator keeps the in-memory list in step with the
                    // database without a ConcurrentModificationException. Each removed row is also
                    // deleted from the table.
                    iterator.remove();
                    e.delete();
                    if (i >= count - 1) {
                        break;
                    }
                }
            }

            Collections.reverse(videoList);
            rvRecordVideo.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            rvRecordVideo.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rvRecordVideo.addItemDecoration(new SpacingDecoration(0, DensityUtils.dp2px(10.0F), true));
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The lambda captures this exact list and adapter, so a delete in onRecordItemAction
            // changes the data the adapter is showing.
            recordDelegate = new MyRecordVideoDelegate((item, type) -> {
                onRecordItemAction(videoList, adapter, item, type);
            });
            adapter.register(RecordVideoModel.class, recordDelegate);
            adapter.setItems(videoList);
            rvRecordVideo.setAdapter(adapter);
        }

        tvMyGame.setOnClickListener(this::openMyGame);
        tvKnowRule.setOnClickListener(this::openRecordRule);
    }

    /**
     * Action codes from the delegate: 1002 deletes, 1000 plays, and any other value opens the
     * share dialog.
     */
    private void onRecordItemAction(List<RecordVideoModel> videoList,
                                    MultiTypeAdapter adapter,
                                    RecordVideoModel item,
                                    int type) {
        if (type == 1002) {
            // 删除
            videoList.remove(item);
            FileUtils.delete(item.getVideoPath());
            item.delete();
            adapter.notifyDataSetChanged();

            if (videoList.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
                rvRecordVideo.setVisibility(View.GONE);
            }
        } else if (type == 1000) {
            // 播放
            Bundle bundle = new Bundle();
            // Passes false plus the file path. The share screen instead passes true and no path.
            bundle.putBoolean("isFromRecordDialog", false);
            bundle.putString("videoPath", item.getVideoPath());

            ActivityLauncher.startWithBundle(activity, VideoPlayActivity.class, bundle);
        } else {
            // 分享
            RecordVideoShareDialog shareDialog = new RecordVideoShareDialog();
            // The dialog receives the current record config and the chosen row.
            shareDialog.setRecordData(RecordManager.getInstance().getRecordConfig(), item);
            shareDialog.show(getSupportFragmentManager(), RecordVideoShareDialog.class.getSimpleName());
        }
    }
}
