package io.melrevan.virtualapp.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search in two tabs: all games (SearchGameFragment) and cloud games
 * (CloudSearchFragment). Each search goes to both.
 */
public class GameSearchResultView extends LinearLayout {
    private final ViewPager viewPager;
    private final TextView[] tabs = new TextView[2];
    private final List<AbsSearchFragment> pages = new ArrayList<>();

    /** A page of results: it shows what a keyword finds. */
    public interface SearchResultListener {
        void search(String key);
    }

    public GameSearchResultView(Context context) {
        this(context, null);
    }

    public GameSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_game_search_result, this, true);
        viewPager = findViewById(R.id.vp_search_result);
        tabs[0] = findViewById(R.id.tv_search_tab_game);
        tabs[1] = findViewById(R.id.tv_search_tab_cloud);
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    /** Puts the two result pages in, as fragments of the given manager. */
    public void setup(FragmentManager fragmentManager) {
        pages.add(new SearchGameFragment());
        pages.add(new CloudSearchFragment());
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                pages.set(position, (AbsSearchFragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    /** Shows what the keyword finds, from the first tab. */
    public void search(String key) {
        viewPager.setCurrentItem(0);
        for (SearchResultListener page : pages) {
            page.search(key);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }
}
