package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * A widget cell that can begin under a transparent navbar (as the first widget of a home): it is
 * set up in under-navbar mode or in standard mode, and grows by the navbar's height in the first.
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

    protected String mSectionId;

    public WidgetUnderNavbarCommonCell(Context context) {
        super(context);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the cell up for a place under the navbar, taller by the navbar's height. */
    public abstract void initUnderNavbarMode();

    /** Sets the cell up for a place below the navbar. */
    public abstract void initStandardMode();

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        mSectionId = uiParams.mSectionId;
    }

    /**
     * Colour of the cell as a card (its content and the shape joining it to the image): the
     * cell's background colour, or the widget's when the cell has none.
     */
    protected int getSplitCardColor(WidgetCommonBaseUIParameters uiParams) {
        return uiParams.mCellBackgroundColor != 0 ? uiParams.mCellBackgroundColor : uiParams.mWidgetBackgroundColor;
    }

    /** Puts the cell in under-navbar or standard mode. */
    public void setUnderNavbar(boolean isUnderNavbar) {
        mIsUnderNavbar = isUnderNavbar;
        if (isUnderNavbar) {
            initUnderNavbarMode();
        } else {
            initStandardMode();
        }
    }

    /**
     * Gives container its height, plus the navbar's height under the navbar; with
     * applyNavbarPadding the navbar's height also becomes its top padding, so its content starts
     * below the navbar.
     */
    protected void setupUnderNavbar(View container, int height, boolean applyNavbarPadding) {
        int navbarHeight = mIsUnderNavbar ? NavbarUtils.getNavbarHeight(mSectionId) : 0;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = height + navbarHeight;
        container.setLayoutParams(params);
        if (applyNavbarPadding) {
            container.setPadding(container.getPaddingLeft(), navbarHeight, container.getPaddingRight(), container.getPaddingBottom());
        }
    }
}
