/*
 * Binds the list footer row from a FootBean's status and drives paging through the owning
 * GeneralTypeAdapter. Binding a loading footer calls onFooterShown, and a tap on a failed footer
 * calls retryLoadMore. The holder finds its spinner and text once, and each bind sets both again
 * because holders are reused across statuses.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.FootBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The footer row of the lists: a spinner while the next page loads (its showing asks for that
 * page), "没有更多了" at the end, and a retry text after a failure.
 */
public class FootViewDelegate extends ItemViewBinder<FootBean, FootViewDelegate.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with the parent but without attaching lets the RecyclerView supply layout
        // params of its layout manager's type, which the full-span check below depends on.
        View view = inflater.inflate(R.layout.item_list_foot, parent, false);
        // A staggered grid gives the footer the whole row too.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
        }
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FootBean bean) {
        int status = bean.getStatus();
        // Every status other than loading hides the spinner, so a reused holder never keeps a
        // spinner from an earlier bind.
        holder.progress.setVisibility(status == FootBean.STATUS_LOADING ? View.VISIBLE : View.GONE);
        if (status == FootBean.STATUS_LOADING) {
            holder.text.setText(R.string.list_foot_loading);
        } else if (status == FootBean.STATUS_FAILED) {
            holder.text.setText(R.string.list_foot_failed);
        } else {
            // Any status that is neither loading nor failed, including an unknown value, shows the
            // no-more text.
            holder.text.setText(R.string.list_foot_no_more);
        }
        // The cast requires this binder to be registered with a GeneralTypeAdapter; with any other
        // adapter it throws ClassCastException.
        GeneralTypeAdapter adapter = (GeneralTypeAdapter) getAdapter();
        holder.itemView.setOnClickListener(v -> {
            // The status is read again at tap time rather than taken from the bind, so a bean that
            // has since left the failed state does nothing on tap.
            if (bean.getStatus() == FootBean.STATUS_FAILED) {
                adapter.retryLoadMore();
            }
        });
        // Because the request is made from bind, rebinding the same loading footer, as on
        // scrolling back to it, calls onFooterShown again.
        if (status == FootBean.STATUS_LOADING) {
            adapter.onFooterShown();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.pb_list_foot);
            text = itemView.findViewById(R.id.tv_list_foot);
        }
    }
}
