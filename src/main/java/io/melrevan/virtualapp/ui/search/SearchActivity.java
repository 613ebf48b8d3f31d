/*
 * Runs the game search screen: a keyword typed, sent from the keyboard or tapped in the history
 * goes through search(), which saves it to the SearchHistory table, hides the history panel and
 * hands it to GameSearchResultView. The history panel's visibility is the state the screen keys
 * on. Hidden means results are on screen, so back brings the history back instead of leaving.
 * showHistory() rebuilds the rows from the table each time it runs, so any change to the table
 * shows only after it is called.
 */
package io.melrevan.virtualapp.ui.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.blankj.utilcode.util.KeyboardUtils;
import com.calromex.yunyou.R;

import java.util.List;

import io.melrevan.virtualapp.db.SearchHistory;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import toast.window.ToastUtil;

/**
 * The search screen: a keyword box, the latest searches (kept in the SearchHistory table, each
 * keyword once, newest first) and, once a search is made, its results in GameSearchResultView.
 */
public class SearchActivity extends BaseLogicActivity {
    /** How many past searches are shown. */
    private static final int HISTORY_SHOWN = 10;

    private EditText etSearch;
    private View historyPanel;
    private LinearLayout llHistory;
    private TextView tvHistoryEmpty;
    private GameSearchResultView resultView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        etSearch = findViewById(R.id.et_search);
        historyPanel = findViewById(R.id.ll_search_history_panel);
        llHistory = findViewById(R.id.ll_search_history);
        tvHistoryEmpty = findViewById(R.id.tv_search_history_empty);
        resultView = findViewById(R.id.search_result_view);
        // The result view gets the fragment manager before any listener below can start a search.
        resultView.setup(getSupportFragmentManager());

        findViewById(R.id.iv_search_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_search).setOnClickListener(v -> search(etSearch.getText().toString()));
        findViewById(R.id.tv_search_history_clear).setOnClickListener(v -> clearHistory());
        etSearch.setOnEditorActionListener(this::onEditorAction);
        // The screen opens on the history, read straight from the table.
        showHistory();
    }

    /**
     * Only the keyboard's search action is taken and consumed (true); any other action returns
     * false, so the box handles it as usual.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(etSearch.getText().toString());
            return true;
        }
        return false;
    }

    /** Searches the keyword (an empty one is refused), keeps it in the history and shows the results. */
    private void search(String keyword) {
        // Trimming makes "  ab " and "ab" the same history entry; input of only spaces becomes
        // empty and is refused.
        String key = keyword.trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show("请输入游戏名称");
            return;
        }
        // The box is rewritten only when it differs from the key, e.g. a tapped history row or
        // trimmed input, and the cursor goes to the end.
        if (!key.equals(etSearch.getText().toString())) {
            etSearch.setText(key);
            etSearch.setSelection(key.length());
        }
        KeyboardUtils.hideSoftInput(etSearch);
        // The key is saved before the panel is hidden, so the next showHistory() from back lists
        // it first.
        saveHistory(key);
        historyPanel.setVisibility(View.GONE);
        resultView.search(key);
    }

    /** A keyword searched before moves to the top instead of being kept twice. */
    private void saveHistory(String key) {
        // Dropping any earlier row of this keyword keeps one row per keyword; the new row's time
        // then puts it first.
        new Delete().from(SearchHistory.class).where("\"key\" = ?", key).execute();
        SearchHistory history = new SearchHistory();
        history.setSearchName(key);
        history.setTime(System.currentTimeMillis());
        history.save();
    }

    private void clearHistory() {
        // After the table is emptied, the rebuild shows the empty text.
        new Delete().from(SearchHistory.class).execute();
        showHistory();
    }

    private void showHistory() {
        // Newest first by time, at most HISTORY_SHOWN rows, so older keywords stay in the table
        // but are not listed.
        List<SearchHistory> histories = new Select().from(SearchHistory.class)
                .orderBy("\"time\" DESC").limit(HISTORY_SHOWN).execute();
        // Old rows are removed first; without this each rebuild would append the list again.
        llHistory.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (SearchHistory history : histories) {
            TextView itemView = (TextView) inflater.inflate(R.layout.item_search_history, llHistory, false);
            itemView.setText(history.getSearchName());
            // A tapped row goes through search() like typed text, so it also moves to the top.
            itemView.setOnClickListener(v -> search(history.getSearchName()));
            llHistory.addView(itemView);
        }
        // The empty text shows only when the query returned no rows.
        tvHistoryEmpty.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Back from the results shows the history again; from the history it leaves. */
    @Override
    public void onBackPressed() {
        // The history is rebuilt because the search just made was saved after the panel was last
        // filled.
        if (historyPanel.getVisibility() != View.VISIBLE) {
            historyPanel.setVisibility(View.VISIBLE);
            showHistory();
            return;
        }
        super.onBackPressed();
    }
}
