package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One list item: it holds the item's data, creates the cell view for it, sets the cell up once
 * with its UI parameters and fills it with the data on every bind.
 *
 * @param <V> the cell view
 * @param <T> the data shown by the cell
 * @param <P> the UI parameters of the cell
 */
public abstract class GBRecyclerViewIndicator<V extends View, T, P extends BaseUIParameters> {

    private final T mObjectData;

    private P mUIParameters;

    public GBRecyclerViewIndicator(T objectData) {
        mObjectData = objectData;
    }

    /** For an indicator that keeps its data itself and overrides {@link #getObjectData()}. */
    protected GBRecyclerViewIndicator() {
        this(null);
    }

    public T getObjectData() {
        return mObjectData;
    }

    /**
     * Creates a new cell view; the adapter calls it when no recycled cell of this kind is free.
     */
    public abstract V getViewCell(Context context, ViewGroup parent);

    /**
     * Sets up a newly created cell once, with the indicator's UI parameters.
     */
    public abstract void initCell(GBRecyclerViewHolder<V> holder, P uiParameters);

    /**
     * Fills the cell with this indicator's data. columnPosition is the cell's column in a grid
     * row (0 in a linear list).
     */
    public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P uiParameters,
                                     int position, int columnPosition);

    public abstract P getUIParameters(String sectionId);

    /**
     * Share of the row the cell takes in a grid (1 = the whole row, 0.5 = half of it).
     */
    public float getViewWidth() {
        return 1f;
    }

    /**
     * False when every bind of this indicator must get a cell of its own, never a recycled one.
     */
    public boolean isViewAllowedReuse() {
        return true;
    }

    /**
     * Names the kind of UI parameters this indicator's cells take: indicators of one class share
     * it; an indicator whose cells stand for distinct actions gives each its own id.
     */
    public String getUIParamsId() {
        return getClass().getName();
    }

    /**
     * The UI parameters are built on first use and kept for the indicator's lifetime.
     */
    P getUIParametersOnce(String sectionId) {
        if (mUIParameters == null) {
            mUIParameters = getUIParameters(sectionId);
        }
        return mUIParameters;
    }
}
