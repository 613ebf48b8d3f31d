/*
 * Popup attached beside an anchor that offers either a delete or a report action for a comment,
 * never both. The choice is made once in onCreate from delVisible, so setDelVisible must be called
 * before the popup is created. A tap forwards to the listener and then dismisses the popup.
 */
package io.melrevan.virtualapp.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.HorizontalAttachPopupView;
import com.calromex.yunyou.R;

import io.melrevan.virtualapp.view.StrokeTextView;

public class ReportCommentPopup extends HorizontalAttachPopupView {

    private StrokeTextView delView;
    private StrokeTextView reportView;
    private boolean delVisible;
    private ReportActionListener clickListener;

    /**
     * A listener must be given, since both click handlers call it directly.
     */
    public ReportCommentPopup(@NonNull Context context, ReportActionListener listener) {
        super(context);
        clickListener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        reportView = findViewById(R.id.tv_report);
        delView = findViewById(R.id.tv_del);
        reportView.setOnClickListener(this::onReportClick);
        delView.setOnClickListener(this::onDelClick);
        // Exactly one of the two entries ends up visible; the default false shows report.
        if (delVisible) {
            delView.setVisibility(VISIBLE);
            reportView.setVisibility(GONE);
        } else {
            delView.setVisibility(GONE);
            reportView.setVisibility(VISIBLE);
        }
    }

    private void onReportClick(View v) {
        clickListener.onReport();
        dismiss();
    }

    private void onDelClick(View v) {
        clickListener.onDelete();
        dismiss();
    }

    public void setDelVisible(boolean delVisible) {
        this.delVisible = delVisible;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_game_detail_comment_report_pop;
    }

    public interface ReportActionListener {

        void onDelete();

        void onCancel();

        void onReport();
    }
}
