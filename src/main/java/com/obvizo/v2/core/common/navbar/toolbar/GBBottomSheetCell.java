/*
 * Shows one navbar element as a row of the bottom sheet. The constructors inflate the row layout
 * into this view and look up its icon and title views. iniUI then stores the element, sets the
 * title and draws the icon. setItemIcon reads the stored element, so it only works after iniUI.
 * Subclasses can override inflateViews or setItemIcon to change the layout or the icon.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * Row of a navbar's bottom sheet (the actions that don't fit in the navbar): the element's icon
 * and title.
 */
public class GBBottomSheetCell extends LinearLayout {

    protected RoundedImageView mIconImageView;
    protected GBTextView mTitleTextView;
    protected GBNavbarElement mNavbarElement;

    public GBBottomSheetCell(Context context) {
        this(context, null);
    }

    public GBBottomSheetCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBBottomSheetCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child views exist before iniUI can be called.
        inflateViews();
    }

    protected void inflateViews() {
        // With attachToRoot true, the layout's views become children of this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.gb_bottom_sheet_cell, this, true);
        mIconImageView = findViewById(R.id.bottom_sheet_cell_icon);
        mTitleTextView = findViewById(R.id.bottom_sheet_cell_title);
    }

    public void iniUI(GBNavbarElement navbarElement) {
        mNavbarElement = navbarElement;
        mTitleTextView.setText(navbarElement.getTitle());
        setItemIcon();
    }

    /** Shows the element's own icon. */
    protected void setItemIcon() {
        mIconImageView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap(mNavbarElement.getIconName(), mNavbarElement.getIconColor()));
    }
}
