/*
 * Splits a flat list of menu indicators into pages of at most nbIcons cells for a ViewPager, each
 * page being a GridLayout built when the pager asks for it. refreshIndicators replaces the whole
 * list and notifies the pager, and getItemPosition makes the pager drop every existing page and
 * instantiate new ones from the new list.
 */
package com.obvizo.v2.core.roots.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the old grid menu: each page is a grid of nbIcons cells, 2 columns for 4 icons, else
 * 3 columns.
 */
public class OldGridPagerAdapter extends PagerAdapter {

    private final int mNbIcons;
    private final List<GBBaseBrowsingElementIndicator> mIndicators = new ArrayList<>();

    public OldGridPagerAdapter(int nbIcons) {
        // Clamped so the page count and slicing never divide by zero; 0 or -3 becomes 1, giving
        // one icon per page.
        mNbIcons = Math.max(1, nbIcons);
    }

    public void refreshIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
        mIndicators.clear();
        mIndicators.addAll(indicators);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 indicators at 3 per page give (7 + 2) / 3 = 3 pages, the last
        // holding 1 cell; an empty list gives 0 pages.
        return (mIndicators.size() + mNbIcons - 1) / mNbIcons;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridLayout page = new GridLayout(container.getContext());
        // Only exactly 4 per page gets 2 columns (a 2×2 grid); 1, 6 or 9 per page all get 3
        // columns.
        int columns = mNbIcons == 4 ? 2 : 3;
        page.setColumnCount(columns);
        // The last page may be short: page 2 of 7 indicators at 3 per page has end = min(7, 9) =
        // 7, so the loop adds only index 6.
        int end = Math.min(mIndicators.size(), (position + 1) * mNbIcons);
        for (int i = position * mNbIcons; i < end; i++) {
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Zero width with weight 1 in both specs makes the columns share the page width
            // equally instead of sizing to their content.
            lp.width = 0;
            page.addView(mIndicators.get(i).getStaticView(container.getContext()), lp);
        }
        // The page goes into the container here because destroyItem removes this same object and
        // isViewFromObject matches it by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt on each refresh, so the selection and the indicators shown stay current. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
