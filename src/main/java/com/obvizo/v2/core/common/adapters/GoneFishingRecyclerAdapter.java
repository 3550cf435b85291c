/*
 * An adapter for a list whose add-on is switched off shows one full-width gone cell in a single
 * column, from its construction onward.
 */
package com.obvizo.v2.core.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;

import java.util.Collections;
import java.util.List;

/**
 * Adapter a list swaps in when its add-on is switched off: one full cell saying the service is
 * gone, whatever data arrives.
 */
public class GoneFishingRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private final Activity mActivity;

    /**
     * The constructor calls addListData itself, so the gone cell is there before any data is
     * loaded.
     */
    public GoneFishingRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
        // The activity is kept because the cell's initUI needs it.
        mActivity = activity;
        addListData(null, true);
    }

    /** Data of a closed service is not shown: the list always holds the single gone cell. */
    @Override
    public void addListData(List<Object> listData, boolean cleanListBefore) {
        // cleanListBefore is true here, so every call replaces the previous indicator and the list
        // never holds more than one gone cell.
        addGBListIndicators(Collections.singletonList(new GoneFishingIndicator()), true);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    /**
     * An inner class, not a static one, so initCell can read the adapter's activity and section
     * id.
     */
    private class GoneFishingIndicator extends GBRecyclerViewIndicator<GoneFishingCell, Object, BaseUIParameters> {

        GoneFishingIndicator() {
            // The indicator carries no data item; the cell needs only the section.
            super(null);
        }

        @Override
        public GoneFishingCell getViewCell(Context context, ViewGroup parent) {
            return new GoneFishingCell(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<GoneFishingCell> holder, BaseUIParameters uiParameters) {
            // The cell is set up once per holder, with zeros for both numeric arguments.
            holder.getView().initUI(mActivity, 0, 0, mSectionId);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<GoneFishingCell> holder, GBBaseRecyclerAdapter adapter,
                                BaseUIParameters uiParameters, int position, int viewType) {
            // Each bind sets the cell visible again.
            holder.getView().setVisibility(android.view.View.VISIBLE);
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            return new BaseUIParameters();
        }
    }
}
