package com.obvizo.v2.core.users.v1.profile.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfilePublicDetailFragment;

/**
 * Pager over the members of a directory list, opened at the one tapped: each page is a member's
 * public profile (ProfilePublicDetailFragment), whose scrolling the navbar follows.
 */
public class ProfilPublicDetailActivity extends DetailSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpItemsPager(item -> item instanceof GBUser);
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
        refreshItemsPager();
    }
}
