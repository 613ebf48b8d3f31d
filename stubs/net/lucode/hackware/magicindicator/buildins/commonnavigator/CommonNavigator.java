/*
 * Stand-in for MagicIndicator (not served): a row of the adapter's title views, the current one
 * selected, over the adapter's indicator (when it gives one that is a view), which it tells where
 * the titles are and moves with the pager. In adjust mode the titles share the width evenly;
 * otherwise the row scrolls and keeps the current title in view.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends HorizontalScrollView {
    private final FrameLayout content;
    private final FrameLayout indicatorContainer;
    private final LinearLayout titleContainer;
    private final List<PositionData> positionDataList = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int leftPadding;
    private int rightPadding;
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        setFillViewport(adjustMode);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Only stores the adapter; the library also rebuilds an already attached navigator when
        // its adapter changes, while here that waits for onAttachToMagicIndicator or
        // notifyDataSetChanged.
        this.adapter = adapter;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onAttachToMagicIndicator() {
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) adapter.getTitleView(getContext(), i), params);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    /** Builds the titles and the indicator again from the adapter, keeping the current page. */
    public void notifyDataSetChanged() {
        if (adapter == null) {
            return;
        }
        int index = currentIndex;
        onAttachToMagicIndicator();
        if (index > 0 && index < titleContainer.getChildCount()) {
            onPageSelected(index);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = title.getLeft();
            data.mTop = title.getTop();
            data.mRight = title.getRight();
            data.mBottom = title.getBottom();
            if (title instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) title;
                data.mContentLeft = measurable.getContentLeft();
                data.mContentTop = measurable.getContentTop();
                data.mContentRight = measurable.getContentRight();
                data.mContentBottom = measurable.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
        scrollToCurrent(false);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the indicator follows the drag here: titles never get onEnter or onLeave, whereas
        // the library's navigator passes them enter and leave fractions as the pager moves.
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
            indicator.onPageScrolled(position, 0, 0);
        }
        scrollToCurrent(true);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    /** Centres the current title in the row, as far as the row scrolls. */
    private void scrollToCurrent(boolean smooth) {
        if (adjustMode || currentIndex < 0 || currentIndex >= positionDataList.size()) {
            return;
        }
        int x = positionDataList.get(currentIndex).horizontalCenter() - getWidth() / 2;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }
}
