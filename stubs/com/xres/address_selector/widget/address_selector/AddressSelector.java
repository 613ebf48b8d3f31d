// Stands in for the address_selector library's AddressSelector (not served): a sheet at the bottom
// of the screen that picks a province, a city, a county and a street in turn from the address list
// shipped beside it (areas.json). A row of tabs shows what is picked so far; tapping one goes back
// to that level. Picking a street tells the listener; the sheet stays up until dismissed.
package com.xres.address_selector.widget.address_selector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AddressSelector {
    private static final int LEVELS = 4;
    private static final int COLOR_PICKED = Color.parseColor("#FF333333");
    private static final int COLOR_CURRENT = Color.parseColor("#FFFF8A00");

    private final Context context;
    private final List<Area> provinces;
    private final Area[] picked = new Area[LEVELS];
    private final TextView[] tabs = new TextView[LEVELS];
    private final ArrayAdapter<String> adapter;
    private List<Area> shown = new ArrayList<>();
    private int level;
    private Dialog dialog;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        this.context = context;
        this.provinces = load();
        this.adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
    }

    private static List<Area> load() {
        try (Reader reader = new InputStreamReader(AddressSelector.class.getResourceAsStream("areas.json"), StandardCharsets.UTF_8)) {
            List<Area> areas = new Gson().fromJson(reader, new TypeToken<List<Area>>() {
            }.getType());
            return areas == null ? new ArrayList<>() : areas;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = build();
        }
        showLevel(0);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog build() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = text("所在地区", 16, COLOR_PICKED);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            tabs[i] = text("", 14, COLOR_PICKED);
            tabs[i].setOnClickListener(v -> showLevel(tabLevel));
            tabRow.addView(tabs[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40)));
        }
        root.addView(tabRow);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(shown.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Dialog sheet = new Dialog(context);
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheet.setContentView(root);
        Window window = sheet.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        return sheet;
    }

    private TextView text(String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(16), 0, dp(8), 0);
        return view;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Lists the places of a level under the ones picked above it; what was picked below is cleared. */
    private void showLevel(int newLevel) {
        level = newLevel;
        for (int i = level; i < LEVELS; i++) {
            picked[i] = null;
        }
        shown = level == 0 ? provinces : picked[level - 1].getChildren();
        List<String> names = new ArrayList<>();
        for (Area area : shown) {
            names.add(area.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        for (int i = 0; i < LEVELS; i++) {
            if (i < level) {
                tabs[i].setText(picked[i].getName());
                tabs[i].setTextColor(COLOR_PICKED);
            } else {
                tabs[i].setText(i == level ? "请选择" : "");
                tabs[i].setTextColor(COLOR_CURRENT);
            }
            tabs[i].setEnabled(i <= level);
        }
    }

    private void pick(Area area) {
        picked[level] = area;
        if (level < LEVELS - 1) {
            showLevel(level + 1);
        } else {
            tabs[level].setText(area.getName());
            tabs[level].setTextColor(COLOR_PICKED);
            if (listener != null) {
                listener.onAddressSelected(this, picked[0], picked[1], picked[2], picked[3]);
            }
        }
    }
}
