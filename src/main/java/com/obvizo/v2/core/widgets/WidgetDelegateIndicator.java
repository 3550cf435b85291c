/*
 * Forwards the cell's creation, setup and binding to a wrapped indicator. It feeds that indicator
 * the parameters the wrapped indicator builds for itself, instead of the widget's.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

/**
 * A widget row whose cell is built, set up and filled by another indicator (one not made for
 * widgets), with that indicator's own parameters.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class WidgetDelegateIndicator extends WidgetBaseIndicator {

    private final GBRecyclerViewIndicator mDelegate;
    // Set only by getUIParameters, so that call must come before initCell and refreshCell; before
    // it, they pass null to the delegate.
    private BaseUIParameters mDelegateUIParameters;

    protected WidgetDelegateIndicator(GBWidgetItem item, GBRecyclerViewIndicator delegate) {
        super(item);
        mDelegate = delegate;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return mDelegate.getViewCell(context, parent);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        mDelegate.initCell(holder, mDelegateUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        // The base refreshCell is not called, so the item's click listener is not attached here;
        // the delegate's binding alone decides the cell's clicks.
        mDelegate.refreshCell(holder, adapter, mDelegateUIParameters, position, columnPosition);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        mDelegateUIParameters = mDelegate.getUIParameters(sectionId);
        // An empty parameter set is returned for the widget side; the overrides in this class
        // ignore it.
        return new CommonListCellBaseUIParameters();
    }
}
