package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.PlaceholderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchpad of local games (the local games' page and the teenager home): a tile for each
 * game, with its icon and name, dimmed under a spinner while it installs. A tap on a tile goes to
 * the listener; a long press on a game (not on the "add" tile, which has no package, nor on a game
 * still installing) asks to delete it. Empty slots (PlaceholderModel) show blank and take no taps.
 */
public class LocalGameCloneLaunchpadAdapter extends RecyclerView.Adapter<LocalGameCloneLaunchpadAdapter.ViewHolder> {
    private final Context context;
    private final List<GameModel> data = new ArrayList<>();
    private OnItemListener onItemListener;

    /** Told of taps and long presses on the tiles, with the tile's position and model. */
    public interface OnItemListener {
        void onItemLongClick(int position, GameModel gameModel);

        void onItemClick(int position, GameModel gameModel);
    }

    /** The same as OnItemListener, as the teenager home takes it: a long press asks to delete. */
    public interface OnItemActionListener {
        void onItemClick(int position, GameModel gameModel);

        void onDeleteClick(int position, GameModel gameModel);
    }

    public LocalGameCloneLaunchpadAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    public void setActionListener(OnItemActionListener listener) {
        setOnItemListener(new OnItemListener() {
            @Override
            public void onItemLongClick(int position, GameModel gameModel) {
                listener.onDeleteClick(position, gameModel);
            }

            @Override
            public void onItemClick(int position, GameModel gameModel) {
                listener.onItemClick(position, gameModel);
            }
        });
    }

    /** The tiles shown, in order (the adapter's own list). */
    public List<GameModel> getData() {
        return data;
    }

    /** The same as getData. */
    public List<GameModel> getItems() {
        return getData();
    }

    /** Shows these tiles in place of those there. */
    public void setData(List<GameModel> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /** The same as setData. */
    public void setItems(List<GameModel> list) {
        setData(list);
    }

    /** Puts the model in the tile at position (such as an empty slot a new game takes). */
    public void replaceItem(int position, GameModel gameModel) {
        data.set(position, gameModel);
        notifyItemChanged(position);
    }

    /** The same as replaceItem. */
    public void setItem(int position, GameModel gameModel) {
        replaceItem(position, gameModel);
    }

    /** Adds a tile after the last. */
    public void addItem(GameModel gameModel) {
        data.add(gameModel);
        notifyItemInserted(data.size() - 1);
    }

    /** Takes the model's tile away. */
    public void removeItem(GameModel gameModel) {
        int position = data.indexOf(gameModel);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** The same as removeItem. */
    public void dropItem(GameModel gameModel) {
        removeItem(gameModel);
    }

    /** Draws the model's tile again, as the model now is (its install ended, ...). */
    public void updateItem(GameModel gameModel) {
        int position = data.indexOf(gameModel);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_game_launchpad, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameModel gameModel = data.get(position);
        if (gameModel instanceof PlaceholderModel) {
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.ivIcon.setImageDrawable(gameModel.getIcon());
        holder.tvName.setText(gameModel.getName());
        boolean installing = gameModel.isInstalling();
        holder.pbInstalling.setVisibility(installing ? View.VISIBLE : View.GONE);
        holder.ivIcon.setAlpha(installing ? 0.4f : 1f);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemListener != null && pos != RecyclerView.NO_POSITION) {
                onItemListener.onItemClick(pos, data.get(pos));
            }
        });
        if (gameModel.getPackageName() == null || installing) {
            holder.itemView.setOnLongClickListener(null);
        } else {
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (onItemListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemListener.onItemLongClick(pos, data.get(pos));
                }
                return true;
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final ProgressBar pbInstalling;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_launchpad_icon);
            tvName = itemView.findViewById(R.id.tv_launchpad_name);
            pbInstalling = itemView.findViewById(R.id.pb_launchpad_installing);
        }
    }
}
