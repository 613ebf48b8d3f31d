/*
 * Splits the face names from FaceUtils into ViewPager pages of 20, each page a 7-column grid that
 * is built once in the constructor and kept in pageViews. instantiateItem and destroyItem only add
 * and remove those prebuilt views. Each page also gets a trailing "<" item that FaceAdapter
 * reports as a delete.
 */
package io.melrevan.virtualapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.listener.OnFaceClickListener;
import io.melrevan.virtualapp.utils.FaceUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentFacePagerAdapter extends PagerAdapter {

    // 每页表情 20个
    private static final int PAGE_SIZE = 20;

    private List<View> pageViews;

    public CommentFacePagerAdapter(Context context,OnFaceClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        pageViews = new ArrayList<>();
        List<String> faces = FaceUtils.getFaceList();
        // 1,计算出page的数量
        int pageSize = faces.size() / PAGE_SIZE;
        // For example, 45 faces give 45 / 20 = 2 pages with remainder 5, so pageSize becomes 3 and
        // padCount is 60 - 45 = 15 blank names. Every page then has exactly 20 entries, and an
        // empty face list gives no pages at all.
        if (faces.size() % PAGE_SIZE > 0) {
            pageSize++;
            int padCount = pageSize * PAGE_SIZE - faces.size();
            for (int i = 0; i < padCount; i++) {
                faces.add("");
            }
        }
        // 2. 循环建立FacePage 并添加数据
        int startIndex = 0;
        for (int i = 0; i < pageSize; i++) {
            // 3. FacePage
            RecyclerView view = (RecyclerView) inflater.inflate(R.layout.view_comment_face_page_rv, null, false);

            view.setHasFixedSize(true);
            view.setLayoutManager(new GridLayoutManager(context, 7, RecyclerView.VERTICAL, false));


            int endIndex = startIndex + PAGE_SIZE;
            List<String> items = new ArrayList<>();
            for (int index = startIndex; index < endIndex; index++) {
                items.add(faces.get(index));
            }
            // Each page then holds 21 items, 20 faces or blanks plus "<", which fill exactly three
            // rows of seven.
            items.add("<");
            FaceAdapter adapter = new FaceAdapter(items, inflater,listener);
            view.setAdapter(adapter);
            pageViews.add(view);
            startIndex = endIndex;
        }
    }


    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A plain identity check works because instantiateItem returns the page view itself as the
        // key object.
        return view==o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView(pageViews.get(position));
    }
}
