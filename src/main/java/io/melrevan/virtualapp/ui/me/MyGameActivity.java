package io.melrevan.virtualapp.ui.me;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.calromex.yunyou.R;
import com.xmbz.base.utils.ImageLoader2;

import java.util.List;

import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The games the user has played, the latest first.
 */
public class MyGameActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_game;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        List<MyGameBean> games = new Select().from(MyGameBean.class).orderBy("playTime DESC").execute();
        findViewById(R.id.ll_empty).setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(MyGameBean.class, new GameBinder());
        adapter.setItems(games);
        RecyclerView rvGame = findViewById(R.id.rv_game);
        rvGame.setLayoutManager(new LinearLayoutManager(this));
        rvGame.setAdapter(adapter);
    }

    static class GameBinder extends ItemViewBinder<MyGameBean, GameBinder.ViewHolder> {
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_my_game, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyGameBean item) {
            ImageLoader2.loadImage(item.getIcon(), holder.ivIcon);
            holder.tvName.setText(item.getGameName());
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvName;

            ViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.iv_icon);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
