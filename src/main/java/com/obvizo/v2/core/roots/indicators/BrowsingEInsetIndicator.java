package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * The blank cell at the top or bottom of a side menu's list, as tall as the system bar it keeps
 * the rows away from (set by the menu's applySystemInsets), painted in the given colour. It
 * takes no clicks.
 */
public abstract class BrowsingEInsetIndicator<T extends GBBaseBrowsingElementItem, P extends BaseUIParameters>
        extends GBBaseBrowsingElementIndicator<View, T, P> {

    private final int mColor;
    private int mInsetHeight;

    public BrowsingEInsetIndicator(T element, BrowsingSettings.GBBrowsingModeType modeType, int color) {
        super(element, modeType);
        mColor = color;
    }

    public void setInsetHeight(int insetHeight) {
        mInsetHeight = insetHeight;
    }

    @Override
    public View getViewCell(Context pContext, ViewGroup pParent) {
        return new View(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> pHolder, P pParams) {
        pHolder.getView().setBackgroundColor(mColor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> pHolder, GBBaseRecyclerAdapter pAdapter, P pParams, int pPositionRows, int pPositionList) {
        ViewGroup.LayoutParams lp = pHolder.getView().getLayoutParams();
        lp.height = mInsetHeight;
        pHolder.getView().setLayoutParams(lp);
    }
}
