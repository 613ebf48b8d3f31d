/*
 * Reads the kept days and clearing choices into a RadioGroup and two CheckBoxes, then saves each
 * change as it happens. A radio change goes through timeOf and saveTime; each box writes straight
 * to its own boolean key. idOf and timeOf map between the stored strings and the radio ids.
 * Choosing never disables both boxes.
 */
package io.melrevan.virtualapp.ui.func;

import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.PrefKeys;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 空间清理设置: after how many days unplayed SpaceClearManager clears a game, or never ("-1"), and
 * what it clears: the package files (on unless turned off) and the game's data (off unless turned
 * on). Saved at once, as SpaceClearManager keeps the server's default: the days under
 * space_clear_setting_time and, for a number of days, that length in ms under
 * space_clear_setting_timestamp.
 */
public class SpaceClearSettingFragment extends BaseLogicFragment {

    private RadioGroup rgTime;
    private CheckBox cbPackage;
    private CheckBox cbData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_clear_setting;
    }

    @Override
    protected void initView() {
        rgTime = getViewById(R.id.rg_space_clear_time);
        cbPackage = getViewById(R.id.cb_space_clear_package);
        cbData = getViewById(R.id.cb_space_clear_data);

        String time = PreferenceHelper.getInstance().getString(PrefKeys.KEY_SPACE_CLEAR_SETTING_TIME);
        // A stored value other than "7", "15", "30" or "-1" gives 0, so no radio is checked.
        int checkedId = idOf(time);
        if (checkedId != 0) {
            rgTime.check(checkedId);
        }
        cbPackage.setChecked(PreferenceHelper.getInstance().getBoolean(PrefKeys.KEY_SPACE_CLEAR_SETTING_PACKAGE, true));
        cbData.setChecked(PreferenceHelper.getInstance().getBoolean(PrefKeys.KEY_SPACE_CLEAR_SETTING_DATA, false));
        // The listeners are attached after the stored state is restored, so restoring fires no
        // saves.
        updateContentEnabled("-1".equals(time));

        rgTime.setOnCheckedChangeListener((group, id) -> saveTime(timeOf(id)));
        cbPackage.setOnCheckedChangeListener((view, checked) ->
                PreferenceHelper.getInstance().putBoolean(PrefKeys.KEY_SPACE_CLEAR_SETTING_PACKAGE, checked));
        cbData.setOnCheckedChangeListener((view, checked) ->
                PreferenceHelper.getInstance().putBoolean(PrefKeys.KEY_SPACE_CLEAR_SETTING_DATA, checked));
    }

    private static int idOf(String time) {
        switch (time) {
            case "7":
                return R.id.rb_space_clear_7;
            case "15":
                return R.id.rb_space_clear_15;
            case "30":
                return R.id.rb_space_clear_30;
            case "-1":
                return R.id.rb_space_clear_never;
            default:
                return 0;
        }
    }

    private static String timeOf(int id) {
        if (id == R.id.rb_space_clear_7) {
            return "7";
        } else if (id == R.id.rb_space_clear_15) {
            return "15";
        } else if (id == R.id.rb_space_clear_30) {
            return "30";
        }
        // Every id that is not 7, 15 or 30 days maps to "-1", the never choice included.
        return "-1";
    }

    private void saveTime(String time) {
        if ("-1".equals(time)) {
            PreferenceHelper.getInstance().putString(PrefKeys.KEY_SPACE_CLEAR_SETTING_TIME, "-1");
            // With never chosen, no length in ms is kept at all.
            PreferenceHelper.getInstance().remove(PrefKeys.KEY_SPACE_CLEAR_SETTING_TIMESTAMP);
        } else {
            PreferenceHelper.getInstance().putString(PrefKeys.KEY_SPACE_CLEAR_SETTING_TIME, time);
            // The leading 24L makes the product a long. For example "15" gives 24 × 15 × 3600 ×
            // 1000 = 1,296,000,000 ms, and "30" gives 2,592,000,000, which is past the int range.
            PreferenceHelper.getInstance().putLong(PrefKeys.KEY_SPACE_CLEAR_SETTING_TIMESTAMP, 24L * Integer.parseInt(time) * 60L * 60L * 1000L);
        }
        updateContentEnabled("-1".equals(time));
    }

    /** What is cleared does not matter while nothing is. */
    private void updateContentEnabled(boolean never) {
        cbPackage.setEnabled(!never);
        cbData.setEnabled(!never);
    }
}
