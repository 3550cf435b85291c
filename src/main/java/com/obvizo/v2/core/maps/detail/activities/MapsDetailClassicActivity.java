package com.obvizo.v2.core.maps.detail.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailClassicFragment;

import java.util.Iterator;

/**
 * Pager over the places of a map (or of its list), opened at the one tapped: each place shows its
 * page ({@link MapsDetailClassicFragment}).
 */
public class MapsDetailClassicActivity extends DetailSwipeActivity {

    private static final String TAG = MapsDetailClassicActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        int selected = getIntent().getIntExtra(EXTRA_SELECTED_ITEM, 0);
        String selectedId = selected >= 0 && selected < mItems.size() ? mItems.get(selected).getId() : null;
        keepPlacesOnly();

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

    @Override
    protected Fragment newFragment(int position) {
        return MapsDetailClassicFragment.newInstance(mSectionId, (GBMaps) mItems.get(position));
    }

    @Override
    protected int nbFragments() {
        return mItems.size();
    }

    @Override
    protected void refreshContent() {
        keepPlacesOnly();
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
    }

    private void keepPlacesOnly() {
        for (Iterator<GBItem> it = mItems.iterator(); it.hasNext(); ) {
            GBItem item = it.next();
            if (!(item instanceof GBMaps)) {
                GBLog.w(TAG, "Not a place, left out of the pager: " + item.getId());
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
