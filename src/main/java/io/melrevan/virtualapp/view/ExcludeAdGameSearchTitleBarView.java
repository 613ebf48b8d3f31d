package io.melrevan.virtualapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.calromex.yunyou.R;

/**
 * The title bar of a searchable game list: return, a keyword box and a search button. Each change
 * of the keyword goes to the listener's onKeywordChange; the search button or the keyboard's search
 * key send it to onSearch; return goes to onBack.
 */
public class ExcludeAdGameSearchTitleBarView extends LinearLayout {
    private final EditText etSearch;
    private final View ivClear;
    private SearchBarListener listener;

    /** Who hears the bar. */
    public interface SearchBarListener {
        /** The search button or key was pressed with this keyword (trimmed). */
        void onSearch(String keyword);

        /** The keyword is now this (trimmed); empty when it was cleared. */
        void onKeywordChange(String keyword);

        void onBack();
    }

    public ExcludeAdGameSearchTitleBarView(Context context) {
        this(context, null);
    }

    public ExcludeAdGameSearchTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (52 * getResources().getDisplayMetrics().density));
        setPadding(0, 0, (int) (12 * getResources().getDisplayMetrics().density), 0);
        LayoutInflater.from(context).inflate(R.layout.view_exclude_ad_game_search_title_bar, this, true);
        etSearch = findViewById(R.id.et_search);
        ivClear = findViewById(R.id.iv_search_clear);
        findViewById(R.id.iv_search_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBack();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        ivClear.setOnClickListener(v -> etSearch.setText(""));
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onKeywordChange(s.toString().trim());
                }
            }
        });
    }

    public void setGameSearchTitleBarListener(SearchBarListener listener) {
        this.listener = listener;
    }

    private void search() {
        KeyboardUtils.hideSoftInput(etSearch);
        if (listener != null) {
            listener.onSearch(etSearch.getText().toString().trim());
        }
    }
}
