package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that lays itself out from its GBBaseRecyclerAdapter: a linear or grid layout in
 * the adapter's orientation, grid cells spanning the share of the row their indicator asks for.
 */
public class GBRecyclerView extends RecyclerView {

    public enum SwipeHorizontalEffect {
        NONE,
        /** A swipe stops on one whole cell, like a pager. */
        PAGER_EFFECT
    }

    private PagerSnapHelper mPagerSnapHelper;

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the adapter with the layout manager its type, orientation and column count call for.
     */
    public void setGBAdapter(GBBaseRecyclerAdapter<?> adapter) {
        int orientation = adapter.getAdapterConfigs().getLayoutManagerOrientation();
        if (adapter.getLayoutManagerType() == GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.GRID_LAYOUT) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), adapter.getGBColumnsCount(), orientation, false);
            layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
            setLayoutManager(layoutManager);
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
        setAdapter(adapter);
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        if (effect == SwipeHorizontalEffect.PAGER_EFFECT) {
            if (mPagerSnapHelper == null) {
                mPagerSnapHelper = new PagerSnapHelper();
                mPagerSnapHelper.attachToRecyclerView(this);
            }
        } else if (mPagerSnapHelper != null) {
            mPagerSnapHelper.attachToRecyclerView(null);
            mPagerSnapHelper = null;
        }
    }
}
