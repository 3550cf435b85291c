package com.obvizo.v2.core.searchv4.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;

import java.util.Iterator;

/**
 * Pager over search results, opened at the one tapped: each result gets the detail page of its
 * kind (article, photo, event); the navbar follows the page's scroll.
 */
public class SearchDetailActivity extends DetailSwipeActivity {

    private static final String TAG = SearchDetailActivity.class.getSimpleName();
    private static final int TEXT_SIZE = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        int selected = getIntent().getIntExtra(EXTRA_SELECTED_ITEM, 0);
        String selectedId = selected >= 0 && selected < mItems.size() ? mItems.get(selected).getId() : null;
        removeItemsWithoutPage();

        getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(indexOf(selectedId));
        mViewModel.setSelectedItemIndex(mPager.getCurrentItem());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mNavbar.refreshNavbarState(0);
                mViewModel.setSelectedItemIndex(position);
            }
        });
    }

    /** The page scrolled: the navbar follows. */
    public void onScroll(float currentY, float previousY) {
        mNavbar.notifyScrollChanged((int) previousY, (int) currentY, 0);
    }

    @Override
    protected Fragment newFragment(int position) {
        GBItem item = mItems.get(position);
        if (item instanceof GBArticle) {
            return ArticleDetailClassicFragment.newInstance(mSectionId, (GBArticle) item, TEXT_SIZE, position);
        } else if (item instanceof GBPhoto) {
            return PhotoDetailFragment.newInstance(mSectionId, (GBPhoto) item);
        }
        return EventDetailCoverFragment.newInstance(mSectionId, (GBEvent) item, false, position);
    }

    @Override
    protected int nbFragments() {
        return mItems.size();
    }

    @Override
    protected void refreshContent() {
        removeItemsWithoutPage();
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
    }

    private void removeItemsWithoutPage() {
        for (Iterator<GBItem> it = mItems.iterator(); it.hasNext(); ) {
            GBItem item = it.next();
            if (!(item instanceof GBArticle || item instanceof GBPhoto || item instanceof GBEvent)) {
                GBLog.w(TAG, "No search result page for " + item.getClass().getSimpleName() + " " + item.getId());
                it.remove();
            }
        }
    }

    private int indexOf(String itemId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId().equals(itemId)) return i;
        }
        return 0;
    }
}
