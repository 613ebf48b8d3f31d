package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calromex.yunyou.R;

/**
 * What a page shows while its content isn't there: loading, an error (a tap retries through the
 * listener), or nothing to show.
 */
public class DefaultLoadingView extends FrameLayout {
    private final ProgressBar progress;
    private final TextView message;
    /** Over showNoData's text: a picture, once one is set on it. */
    private final ImageView noDataImage;
    /** Under the text of showNoData and showEmpty, once setActionButton gave it a text. */
    private final TextView actionButton;
    private boolean showingEmpty;
    private OnDefaultLoadingListener listener;
    private boolean failed;
    private boolean showingNoData;
    private String noDataText;
    /** What showEmpty shows once setEmptyView was called: a picture above its own text. */
    private Drawable emptyImage;
    private String emptyText;
    private int emptyTextSize;
    private int emptyMarginTop;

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
        noDataImage = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        imageParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        addView(noDataImage, imageParams);
        noDataImage.setVisibility(View.GONE);
        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextColor(0xFF333333);
        actionButton.setBackgroundColor(0xFFFEDA43);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        actionButton.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        buttonParams.topMargin = padding * 6;
        addView(actionButton, buttonParams);
        actionButton.setVisibility(View.GONE);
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

    /** What showNoData says from now on (at once, if it shows now) instead of the default. */
    public void setNoDataText(String text) {
        noDataText = text;
        if (showingNoData) {
            message.setText(text);
        }
    }

    /** showNoData's picture and text from now on (at once, if it shows now). */
    public void setNoDataContent(int imageRes, String text) {
        noDataImage.setImageResource(imageRes);
        noDataImage.setVisibility(showingNoData ? View.VISIBLE : View.GONE);
        setNoDataText(text);
    }

    /** The picture over showNoData's text; it shows only once a picture is set on it. */
    public ImageView getImageNoData() {
        return noDataImage;
    }

    /** A button with this text under the text of showNoData and showEmpty, doing listener's action. */
    public void setActionButton(String text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
        // Shown at once when the view shows no data or empty now.
        boolean shown = showingNoData || showingEmpty;
        actionButton.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The spinner shown while loading. */
    public ProgressBar getProbar() {
        return progress;
    }

    /**
     * What showEmpty shows from now on: the picture (width x height px) above the text (textSize
     * sp), marginTop px below the top, or centred when marginTop is 0.
     */
    public void setEmptyView(int imageRes, String text, int width, int height, int textSize, int marginTop) {
        emptyImage = ContextCompat.getDrawable(getContext(), imageRes);
        if (emptyImage != null) {
            emptyImage.setBounds(0, 0, width, height);
        }
        emptyText = text;
        emptyTextSize = textSize;
        emptyMarginTop = marginTop;
    }

    private void show(boolean loading, int text) {
        setVisibility(View.VISIBLE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        message.setVisibility(loading ? View.GONE : View.VISIBLE);
        failed = text == R.string.loading_error || text == R.string.loading_net_error;
        showingNoData = text == R.string.loading_no_data;
        boolean empty = text == R.string.loading_empty && emptyText != null;
        noDataImage.setVisibility(showingNoData && noDataImage.getDrawable() != null ? View.VISIBLE : View.GONE);
        showingEmpty = text == R.string.loading_empty;
        actionButton.setVisibility((showingNoData || showingEmpty) && actionButton.getText().length() > 0
                ? View.VISIBLE : View.GONE);
        message.setCompoundDrawables(null, empty ? emptyImage : null, null, null);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, empty && emptyTextSize > 0 ? emptyTextSize : 14);
        LayoutParams params = (LayoutParams) message.getLayoutParams();
        params.gravity = empty && emptyMarginTop > 0 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        params.topMargin = empty ? emptyMarginTop : 0;
        message.setLayoutParams(params);
        if (showingNoData && noDataText != null) {
            message.setText(noDataText);
        } else if (empty) {
            message.setText(emptyText);
        } else if (text != 0) {
            message.setText(text);
        }
    }
}
