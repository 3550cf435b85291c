package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;

import com.obvizo.v2.data.Settings;

/**
 * A section screen showing one list under its navbar: the list's refresh spinner follows the
 * section's category template, whether or not a category band shows.
 */
public class SimpleNavbarListFragment extends SimpleNavbarFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
    }
}
