package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A detail page whose content is HTML shown in a web view: once the page's views are set up (some
 * pages find their web view in onViewCreated), the subclass loads its formatted HTML (loadWV).
 */
public abstract class ContentWebViewBaseFragment extends Fragment {

    /** Loads the page's HTML content into its web view. */
    protected abstract void loadWV();

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        loadWV();
    }
}
