/*
 * Home-screen base fragment that loads the section's ad banner unless ads are turned off for the
 * current user. It also sets the height under the navbar to the navbar's current height, with
 * mCircleHeight set to 0.
 */
package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;

public class HomeBaseFragment extends SimpleNavbarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }
        return view;
    }

    @Override
    protected void computeUnderNavbarHeight() {
        mCircleHeight = 0;
        overrideUnderNavbarHeight(mNavbar.getCurrentNavbarHeightValue());
    }
}
