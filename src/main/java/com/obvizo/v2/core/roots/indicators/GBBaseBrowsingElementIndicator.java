package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Binds one root menu entry to its cell, in a menu list or as a static view of a header/footer
 * container. The UI parameters come from the browsing mode of the menu; a click on the cell is
 * reported to the menu's listener.
 */
public abstract class GBBaseBrowsingElementIndicator<V extends View, T extends GBBaseBrowsingElementItem, P extends BaseUIParameters>
        extends GBRecyclerViewIndicator<V, T, P> {

    public interface OnElementIndicatorClickListener {
        void onClick(GBBaseBrowsingElementItem item);
    }

    private final BrowsingSettings.GBBrowsingModeType mModeType;
    private OnElementIndicatorClickListener mOnElementIndicatorClickListener;
    private boolean mSelectedItem;
    /** 0 for header rows, 1 for body rows, 2 for footer rows. */
    private int mRankPositionList;

    public GBBaseBrowsingElementIndicator(T element, BrowsingSettings.GBBrowsingModeType modeType) {
        super(element);
        mModeType = modeType;
    }

    public abstract P getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType);

    /** Typed as the entry, so menus holding raw indicators read the entry's members. */
    @Override
    public T getObjectData() {
        return super.getObjectData();
    }

    @Override
    public P getUIParameters(String sectionId) {
        return getUIParameters(mModeType);
    }

    /** Makes the cell report clicks; subclasses bind their content after this. */
    @Override
    public void refreshCell(GBRecyclerViewHolder<V> pHolder, GBBaseRecyclerAdapter pAdapter, P pParams, int pPositionRows, int pPositionList) {
        pHolder.getView().setOnClickListener(v -> {
            if (mOnElementIndicatorClickListener != null) {
                mOnElementIndicatorClickListener.onClick(getObjectData());
            }
        });
    }

    /** A bound cell for a container outside the menu list (header or footer). */
    public View getStaticView(Context context) {
        V view = getViewCell(context, null);
        GBRecyclerViewHolder<V> holder = new GBRecyclerViewHolder<>(view);
        P params = getUIParameters(mModeType);
        initCell(holder, params);
        refreshCell(holder, null, params, 0, 0);
        return view;
    }

    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener listener) {
        mOnElementIndicatorClickListener = listener;
    }

    public boolean isSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(boolean selectedItem) {
        mSelectedItem = selectedItem;
    }

    public void setRankPositionList(int rankPositionList) {
        mRankPositionList = rankPositionList;
    }
}
