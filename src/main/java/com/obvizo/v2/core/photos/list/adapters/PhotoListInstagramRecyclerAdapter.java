/*
 * Turns each photo into a PhotoListInstagramIndicator for a single-column vertical linear list and
 * tracks in mToolbarShownAtIndex the one row whose action row is open. onBindViewHolder gives each
 * PhotoListInstagramCell's photo a click listener that updates that index and asks the adapter to
 * rebind the rows affected, and getToolbarShownAtIndex reads the index back. Replacing the whole
 * list resets the index.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListInstagramIndicator;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Instagram-style photo list: one row per photo. A tap on a row's photo opens its action row and
 * closes the one open before (one row at a time, getToolbarShownAtIndex); a second tap closes it.
 */
public class PhotoListInstagramRecyclerAdapter extends GBBaseRecyclerAdapter<GBPhoto> {

    private final Activity mActivity;
    /**
     * NO_POSITION (-1) means no row has its action row open.
     */
    private int mToolbarShownAtIndex = RecyclerView.NO_POSITION;

    public PhotoListInstagramRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
        mActivity = activity;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public void addListData(List<GBPhoto> photos, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBPhoto photo : photos) {
            indicators.add(new PhotoListInstagramIndicator(photo, mActivity, mSectionId));
        }
        // After a clean, the old positions point at other photos. When appending, the index is
        // kept as it is.
        if (cleanListBefore) mToolbarShownAtIndex = RecyclerView.NO_POSITION;
        addGBListIndicators(indicators, cleanListBefore);
    }

    public int getToolbarShownAtIndex() {
        return mToolbarShownAtIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull final GBRecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.itemView instanceof PhotoListInstagramCell) {
            ((PhotoListInstagramCell) holder.itemView).getIconView().setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind, because rows
                // may have shifted since. NO_POSITION means the row is being removed, and the
                // click is ignored.
                int clicked = holder.getBindingAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) return;
                int previous = mToolbarShownAtIndex;
                // For example, with row 2 open, a tap on 5 gives index 5 and rebinds rows 2 and 5.
                // A second tap on 5 gives NO_POSITION and rebinds only 5. With nothing open, a tap
                // on 3 rebinds only 3.
                mToolbarShownAtIndex = previous == clicked ? RecyclerView.NO_POSITION : clicked;
                if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous);
                if (previous != clicked) notifyItemChanged(clicked);
            });
        }
    }
}
