package com.bz.bzcloudlibrary.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.WaitTime;

/**
 * One idle-wait choice ("N分钟", marked VIP when only VIPs may pick it). Like a radio button, a tap
 * checks it and never unchecks it; its page keeps one of them checked.
 */
public class StandbyTimeView extends AppCompatCheckBox {
    private WaitTime data;

    public interface OnStandbyCheckedListener {
        void onCheckedChanged(StandbyTimeView view, boolean isChecked);
    }

    public StandbyTimeView(Context context) {
        super(context);
        setTextColor(getResources().getColorStateList(R.color.text_white_color_sel));
    }

    public void setData(WaitTime data) {
        this.data = data;
        setText(data.getDuration() + "分钟" + (isVipOnly() ? "(VIP)" : ""));
    }

    public boolean isVipOnly() {
        return data.getType() == 2;
    }

    public void setCheckedChangerListener(OnStandbyCheckedListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }

    @Override
    public void toggle() {
        if (!isChecked()) {
            super.toggle();
        }
    }
}
