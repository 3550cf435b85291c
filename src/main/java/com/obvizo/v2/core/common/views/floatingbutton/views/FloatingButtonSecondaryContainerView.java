package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.R;

/**
 * Row of the floating menu: one smaller floating button for a secondary action, at the row's end
 * above the main button.
 */
public class FloatingButtonSecondaryContainerView extends FrameLayout {

    /** A secondary action of the menu. */
    public static class FloatingButtonSecondaryUIParameters extends BaseUIParameters {
        public final FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams;

        public FloatingButtonSecondaryUIParameters(FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParams) {
            mFloatingButtonUIParams = floatingButtonUIParams;
        }
    }

    private final FloatingButtonView mButton;

    public FloatingButtonSecondaryContainerView(Context context) {
        super(context);
        mButton = new FloatingButtonView(context);
        // The row takes the clicks (the menu's listener gets them); the button shows its states.
        mButton.setClickable(false);
        mButton.setDuplicateParentStateEnabled(true);
        int size = getResources().getDimensionPixelSize(R.dimen.floating_button_secondary_size);
        int spacing = getResources().getDimensionPixelSize(R.dimen.floating_button_spacing);
        LayoutParams params = new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        params.setMargins(spacing, spacing, spacing, spacing);
        addView(mButton, params);
    }

    public void initUI(FloatingButtonSecondaryUIParameters params) {
        mButton.initUI(params.mFloatingButtonUIParams);
        setContentDescription(params.mFloatingButtonUIParams.mContentDescription);
    }
}
