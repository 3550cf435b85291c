/*
 * Adds a height cap to the Material bottom sheet behaviour. from() finds this behaviour on a
 * CoordinatorLayout child or installs it there, and setMaxHeight stores the cap. Each layout pass
 * then clamps the sheet's layout height to the cap before the Material layout runs.
 */
package com.obvizo.v2.core.common.views.bottomsheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Material bottom sheet behaviour whose sheet is never taller than a maximum height
 * ({@link #setMaxHeight}, -1 for none).
 */
public class GBBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Material's state values, re-exported so callers can reach them through this class.
     */
    public static final int STATE_EXPANDED = BottomSheetBehavior.STATE_EXPANDED;
    public static final int STATE_COLLAPSED = BottomSheetBehavior.STATE_COLLAPSED;
    public static final int STATE_HALF_EXPANDED = BottomSheetBehavior.STATE_HALF_EXPANDED;

    /** Told of the sheet's moves and state changes. */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    private int mMaxHeight = -1;

    /** The sheet's behaviour, set on it first when its layout params hold another one. */
    @SuppressWarnings("unchecked")
    public static <V extends View> GBBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        if (!(coordinatorParams.getBehavior() instanceof GBBottomSheetBehavior)) {
            // Any other behaviour, a plain Material one included, is replaced by a fresh one with
            // no cap and default settings.
            coordinatorParams.setBehavior(new GBBottomSheetBehavior<V>());
        }
        return (GBBottomSheetBehavior<V>) coordinatorParams.getBehavior();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Only a positive cap acts. A MATCH_PARENT or WRAP_CONTENT height (both negative) or a
        // height above the cap becomes the cap. With a cap of 800 px, a height of 1000 or
        // WRAP_CONTENT becomes 800, while 600 stays.
        if (mMaxHeight > 0 && params.height != mMaxHeight && (params.height < 0 || params.height > mMaxHeight)) {
            params.height = mMaxHeight;
            child.setLayoutParams(params);
        }
        // The height is changed before super, so the Material layout places the sheet at its
        // capped height.
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
