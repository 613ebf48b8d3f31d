/*
 * Shows locally installed apps as rows with an icon, a name and a selection checkbox, and reports
 * checkbox changes to the listener given at construction. Each bind reads the name, icon and
 * selected flag from the AppInstallInfo, then attaches fresh listeners that capture that item, so
 * a recycled holder acts on the item last bound to it. The click handlers change the bean's
 * selected flag directly, so the selection state lives in the bean list itself.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.io.virtual.models.AppInstallInfo;
import com.calromex.yunyou.R;
import com.xmbz.base.listener.ItemClickListener;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.view.StrokeTextView;

import me.drakeet.multitype.ItemViewBinder;

public class LocalGameListDelegate extends ItemViewBinder<AppInstallInfo, LocalGameListDelegate.ViewHolder> {

    private ItemClickListener<AppInstallInfo> listener;

    public LocalGameListDelegate(ItemClickListener<AppInstallInfo> listener) {
        this.listener = listener;
    }

    /**
     * The listener gets the item together with 1 when the box became checked and 0 when it was
     * cleared, passed through the position argument of onItemClick.
     */
    private void onItemCheckChanged(AppInstallInfo bean, CompoundButton buttonView, boolean isChecked) {
        listener.onItemClick(bean, isChecked ? 1 : 0);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull AppInstallInfo advertBean) {
        viewHolder.gameName.setText(advertBean.name);
        ImageLoader2.loadImage(advertBean.icon, viewHolder.gameIcon);

        // Removing the old listener first keeps the following setChecked from firing the handler
        // left over from the item this holder showed before, which would report a change the user
        // did not make.
        viewHolder.cbSelect.setOnCheckedChangeListener(null);
        viewHolder.cbSelect.setChecked(advertBean.selected);
        viewHolder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckChanged(advertBean, buttonView, isChecked));

        // A tap on the box itself flips the bean's flag, and the check-change handler above also
        // fires and notifies the listener.
        viewHolder.cbSelect.setOnClickListener(view -> {
            advertBean.selected = !advertBean.selected;
        });

        // A tap anywhere on the row toggles the box, which fires the check-change handler, and
        // this handler also flips the bean's flag.
        viewHolder.itemView.setOnClickListener(view -> {
            viewHolder.cbSelect.setChecked(!viewHolder.cbSelect.isChecked());
            advertBean.selected = !advertBean.selected;
        });

    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; viewGroup
        // only supplies the layout params.
        View v = layoutInflater.inflate(R.layout.item_local_game_list, viewGroup, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.gameIcon)
        ImageView gameIcon;
        @BindView(R.id.gameName)
        StrokeTextView gameName;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
