/*
 * Shows one rebate activity in detail. loadDetail fetches it by the game id and rebate id from the
 * arguments, and bindDetail writes its fields into the labelled text views. If either id is empty,
 * the host activity is finished and nothing is requested. The same loadDetail serves as the
 * loading view's retry action. The two lookup methods at the end turn the give_way and give_time
 * codes into text.
 */
package io.melrevan.virtualapp.ui.func;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.RebateActiveBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.view.DefaultLoadingView;

import java.util.HashMap;
import java.util.Map;

public class GameDetailRebateDetailFragment extends BaseLogicFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_lowest_money)
    TextView tvLowestMoney;
    @BindView(R.id.tv_active_time)
    TextView tvActiveTime;
    @BindView(R.id.tv_way)
    TextView tvWay;
    /**
     * This id comes from com.calromex.record.R, not the app's own R, and the inflated layout must
     * contain it.
     */
    @BindView(com.calromex.record.R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.loadingView)
    DefaultLoadingView loadingView;

    /**
     * loadDetail reads back both keys written here on every call.
     */
    public static GameDetailRebateDetailFragment newInstance(String gameId, String rebateId) {
        Bundle args = new Bundle();
        args.putString("gameId", gameId);
        args.putString("rebateId", rebateId);
        GameDetailRebateDetailFragment fragment = new GameDetailRebateDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

        loadDetail();

        loadingView.setOnDefaultLoadingListener(() -> loadDetail());
    }

    private void bindDetail(RebateActiveBean data) {
        tvTitle.setText(data.getName());
        tvContent.setText(data.getContent());
        // The colour call follows the appended amount, so the amount is drawn in #FF461A after the
        // plain label.
        SpanUtils.with(tvLowestMoney)
                .append("最低充值金额: ")
                .append(data.getMin_pay())
                .setForegroundColor(Color.parseColor("#FF461A"))
                .create();
        tvActiveTime.setText("活动时间: " + data.getDate_range());
        // getGiveWayText maps give_way, and its default branch covers any unknown code.
        tvWay.setText("发放方式: " + getGiveWayText(data.getGive_way()));
        // Built like the minimum-amount line: a plain label, then the give_time text in colour. An
        // unknown code adds no text after the label.
        SpanUtils.with(tvTime)
                .append("发放时间: ")
                .append(getGiveTimeText(data.getGive_time()))
                .setForegroundColor(Color.parseColor("#FF461A"))
                .create();
        tvDes.setText("特殊说明: " + data.getRemark());
    }

    private void loadDetail() {
        // Read on each call, so a retry uses the same arguments. A null getArguments() would throw
        // here, so the fragment must come from newInstance.
        String gameId = getArguments().getString("gameId");
        String rebateId = getArguments().getString("rebateId");

        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(rebateId)) {
            activity.finish();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("id", rebateId);
        map.put("source", 2);
        // onError shows the error state and onFailure the empty state. On success the data is
        // bound first and then the loading view is hidden.
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.getRebateDetail, map, new JsonResponseCallback<RebateActiveBean>(activity, RebateActiveBean.class) {
            @Override
            public void onError(int errorCode, String msg) {
                loadingView.showError();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                loadingView.showEmpty();
            }

            @Override
            public void onSuccess(RebateActiveBean response, int id) {
                bindDetail(response);
                loadingView.setVisible(View.GONE);
            }
        });
    }

    /**
     * Maps the give_time code to its display text.
     */
    private String getGiveTimeText(int giveTime) {
        // Starts empty, so a code outside 0 to 7 returns an empty string rather than a label; for
        // example, 9 gives "".
        String time = "";
        switch (giveTime) {
            case 0:
                time = "次日自动发放";
                break;
            case 1:
                time = "提交后次日审核";
                break;
            case 2:
                time = "节假日顺延";
                break;
            case 3:
                time = "达到条件后自行领取";
                break;
            case 4:
                time = "联系客服处理";
                break;
            case 5:
                time = "活动结束后审核";
                break;
            // Codes 2 and 6 map to the same text.
            case 6:
                time = "节假日顺延";
                break;
            case 7:
                time = "其他";
                break;
        }
        return time;
    }

    private String getGiveWayText(int giveWay) {
        // Unlike getGiveTimeText, unknown codes are not left empty. Codes 0 and 1 have their own
        // text, and any other value, such as 5 or -1, goes to the default branch, so this initial
        // value is always overwritten.
        String way = "";
        switch (giveWay) {
            case 0:
                way = "游戏内邮件发放";
                break;
            case 1:
                way = "礼包码";
                break;
            default:
                way = "其他";
        }

        return way;
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold all eight bound views, because a missing one makes the Butter Knife
        // required lookup throw.
        return R.layout.fragment_game_detail_rebate_detail;
    }
}
