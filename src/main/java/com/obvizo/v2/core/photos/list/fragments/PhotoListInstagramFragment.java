/*
 * Gives AbsBaseListFragment the shared recycler layout and the Instagram-style adapter, and turns
 * a cell click into the intent for the photo pager over the fragment's item list.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramRecyclerAdapter;

/**
 * The photos section as Instagram-style rows (PHOTO_LIST_INSTAGRAM); a tapped row opens the photo
 * pager at its photo.
 */
public class PhotoListInstagramFragment extends AbsBaseListFragment {

    public static PhotoListInstagramFragment newInstance(String sectionId, int subsectionIndex) {
        PhotoListInstagramFragment fragment = new PhotoListInstagramFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new PhotoListInstagramRecyclerAdapter(requireActivity(), sectionId);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The start index is looked up from the indicator's data in getmItemsList rather than
        // taken from the position argument. indexOf gives -1 when the data is not found in that
        // list.
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getmItemsList(),
                getmItemsList().indexOf(indicator.getObjectData()), requireActivity());
        // A null intent means nothing opens.
        if (intent != null) startActivity(intent);
    }
}
