package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A detail page whose content is HTML shown in a web view: once the page's views exist, the
 * subclass loads its formatted HTML (loadWV).
 */
public abstract class ContentWebViewBaseFragment extends Fragment {

    /** Loads the page's HTML content into its web view. */
    protected abstract void loadWV();

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWV();
    }
}
