package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters of a section's items (all categories in one list): it holds the
 * context, the section and the items; subclasses build the cells.
 */
public abstract class MulticatListAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final String mSectionId;
    protected final List<GBItem> mItemsList;

    public MulticatListAdapter(Context context, String sectionId, List<GBItem> items) {
        mContext = context;
        mSectionId = sectionId;
        mItemsList = items != null ? items : new ArrayList<>();
    }

    @Override
    public GBItem getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
