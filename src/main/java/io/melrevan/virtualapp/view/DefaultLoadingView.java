package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calromex.yunyou.R;

/**
 * What a page shows while its content isn't there: loading, an error (a tap retries through the
 * listener), or nothing to show.
 */
public class DefaultLoadingView extends FrameLayout {
    private final ProgressBar progress;
    private final TextView message;
    private OnDefaultLoadingListener listener;
    private boolean failed;

    public interface OnDefaultLoadingListener {
        void onRefresh();
    }

    public DefaultLoadingView(Context context) {
        this(context, null);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message.setOnClickListener(v -> {
            if (listener != null && failed) {
                showLoading();
                listener.onRefresh();
            }
        });
    }

    public void setOnDefaultLoadingListener(OnDefaultLoadingListener listener) {
        this.listener = listener;
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    public void showLoading() {
        show(true, 0);
    }

    public void showError() {
        show(false, R.string.loading_error);
    }

    public void showEmpty() {
        show(false, R.string.loading_empty);
    }

    /** The request failed (the same as showError): a tap retries. */
    public void showFailure() {
        showError();
    }

    /** The network could not be reached: a tap retries. */
    public void showNetError() {
        show(false, R.string.loading_net_error);
    }

    /** There is nothing to show for what was asked. */
    public void showNoData() {
        show(false, R.string.loading_no_data);
    }

    private void show(boolean loading, int text) {
        setVisibility(View.VISIBLE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        message.setVisibility(loading ? View.GONE : View.VISIBLE);
        failed = text == R.string.loading_error || text == R.string.loading_net_error;
        if (text != 0) {
            message.setText(text);
        }
    }
}
