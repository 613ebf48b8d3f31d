/*
 * initView only prepares the views and shows the loading state; the task request is made from
 * onResume. So the first load, and every return from a task page or the shop, go through
 * loadTasks. loadTasks copies the coin count and task list from TaskManager's answer into the
 * shared tasks list, which TaskAdapter reads by position. A row's button hands its task to doTask,
 * which picks the page to open from the task's jump type.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import io.melrevan.virtualapp.bean.TaskCenterBean;
import io.melrevan.virtualapp.manager.TaskManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.record.MyRecordVideoActivity;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.TitleBarTransparentView;

import java.util.ArrayList;
import java.util.List;

/**
 * The task centre: the logged-in user's sw coins (which the tasks earn) and each reward task with
 * how often it was done (TaskManager.runTask, read again each time the page shows). A task not
 * done yet leads to where it is done; the coins are spent in the exchange shop. A guest is sent
 * to login and the page closes.
 */
public class ShanbTaskActivity extends BaseLogicActivity {
    /**
     * Refilled in place by loadTasks and read by TaskAdapter by position.
     */
    private final List<TaskCenterBean.TaskBean> tasks = new ArrayList<>();
    private TextView tvCoin;
    private RecyclerView rvTask;
    private DefaultLoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shanb_task;
    }

    @Override
    protected void initView() {
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().startLogin(this);
            finish();
            return;
        }
        TitleBarTransparentView titleBar = findViewById(R.id.title_bar);
        titleBar.setCenterTitle("任务中心");
        titleBar.setReturnListener(v -> finish());
        tvCoin = findViewById(R.id.tv_task_coin);
        rvTask = findViewById(R.id.rv_task);
        loadingView = findViewById(R.id.task_loading_view);
        findViewById(R.id.tv_task_exchange).setOnClickListener(v -> ActivityLauncher.start(this, ExchangeShopActivity.class));
        rvTask.setLayoutManager(new LinearLayoutManager(this));
        rvTask.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvTask.setAdapter(new TaskAdapter());
        loadingView.setOnDefaultLoadingListener(this::loadTasks);
        // Only the loading state is shown here; the request itself comes from onResume.
        loadingView.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadingView stays null when initView sent a guest to login and returned early. This
        // check then skips the request for a page that is closing.
        if (loadingView != null) {
            loadTasks();
        }
    }

    private void loadTasks() {
        TaskManager.getInstance().runTask(this, (centre, code) -> {
            // The answer can arrive after the page has begun closing. It is dropped then, so a
            // finishing page's views are not touched.
            if (isFinishing()) {
                return;
            }
            // Any code other than 200 shows the error view, whose retry runs loadTasks again. The
            // coin text and list keep their last values.
            if (code != 200) {
                loadingView.showError();
                return;
            }
            tvCoin.setText("我的闪币：" + centre.getSwCoin());
            // Cleared and then refilled, so the load on each resume does not stack duplicate
            // tasks.
            tasks.clear();
            tasks.addAll(centre.getList());
            rvTask.getAdapter().notifyDataSetChanged();
            if (tasks.isEmpty()) {
                loadingView.setNoDataText("暂无任务");
                loadingView.showNoData();
            } else {
                loadingView.setVisible(View.GONE);
            }
        });
    }

    private void doTask(TaskCenterBean.TaskBean task) {
        // Only a task whose jump type is JUMP_RECORD_VIDEO opens a page, the recorded-video list.
        // Other jump types do nothing on tap.
        if (task.getJumpType() == TaskCenterBean.JUMP_RECORD_VIDEO) {
            ActivityLauncher.start(this, MyRecordVideoActivity.class);
        }
    }

    private class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shanb_task, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TaskCenterBean.TaskBean item = tasks.get(position);
            // The done count is capped at the limit: 7 times with a limit of 5 shows （5/5）.
            holder.name.setText(item.getName() + "（" + Math.min(item.getTimes(), item.getLimit()) + "/" + item.getLimit() + "）");
            holder.desc.setText(item.getDesc());
            holder.reward.setText("+" + item.getReward() + "闪币");
            // A done task's button is disabled and reads 已完成. Both are set on every bind because
            // holders are recycled.
            holder.action.setEnabled(!item.isDone());
            holder.action.setText(item.isDone() ? "已完成" : "去完成");
            // The listener captures this bind's task, so a reused row acts on the task it
            // currently shows.
            holder.action.setOnClickListener(v -> doTask(item));
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView desc;
            final TextView reward;
            final TextView action;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_task_name);
                desc = itemView.findViewById(R.id.tv_task_desc);
                reward = itemView.findViewById(R.id.tv_task_reward);
                action = itemView.findViewById(R.id.tv_task_action);
            }
        }
    }
}
