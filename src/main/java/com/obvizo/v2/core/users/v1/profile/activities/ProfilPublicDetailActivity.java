package com.obvizo.v2.core.users.v1.profile.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfilePublicDetailFragment;

import java.util.Iterator;

/**
 * Pager over the members of a directory list, opened at the one tapped: each page is a member's
 * public profile (ProfilePublicDetailFragment), whose scrolling the navbar follows.
 */
public class ProfilPublicDetailActivity extends DetailSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        int selected = getIntent().getIntExtra(EXTRA_SELECTED_ITEM, 0);
        String selectedId = selected >= 0 && selected < mItems.size() ? mItems.get(selected).getId() : null;
        keepMembersOnly();

        getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        mPager = findViewById(R.id.viewpager);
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

    /** The navbar follows the profile page's scrolling. */
    public void attachNavbarToScroll(ObservableScrollView scrollView) {
        new NavbarScrollHelper.Builder(mNavbar).setScrollView(scrollView).build();
    }

    @Override
    protected Fragment newFragment(int position) {
        return ProfilePublicDetailFragment.newInstance(mSectionId, (GBUser) mItems.get(position), -1);
    }

    @Override
    protected int nbFragments() {
        return mItems.size();
    }

    @Override
    protected void refreshContent() {
        keepMembersOnly();
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
    }

    private void keepMembersOnly() {
        for (Iterator<GBItem> it = mItems.iterator(); it.hasNext(); ) {
            if (!(it.next() instanceof GBUser)) it.remove();
        }
    }

    private int indexOf(String itemId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId().equals(itemId)) return i;
        }
        return 0;
    }
}
