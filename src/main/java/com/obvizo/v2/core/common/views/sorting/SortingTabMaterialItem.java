package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 *  Material part of the tab items
 *   */
public class SortingTabMaterialItem extends SortingTabItem {

    /**
     * Background used while the tab is selected, built once in initUI; it stays null until initUI
     * has run.
     */
    LayerDrawable mSelectedDrawable;

    public SortingTabMaterialItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SortingTabMaterialItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortingTabMaterialItem(Context context) {
        super(context);
    }

    /**
     * Must be called before refreshItemColor, since the selected drawable is only created here.
     */
    public void initUI(String title,int onColor, int offColor, int selectColor, GBSettingsFont titleFont) {
        super.initUI(onColor,offColor,selectColor,titleFont.getColor());
        setText(title);
        setGBSettingsFont(titleFont);

        // Single-line titles with line height handling disabled keep every tab the same height.
        setDisableLineHeightManagement(true);
        setLines(1);
        // initial state off
        setBackgroundColor(offColor);

        int thickness = getResources().getDimensionPixelSize(R.dimen.sorting_tab_material_selected_stroke_size);
        GradientDrawable rect = new GradientDrawable();
        rect.setShape(GradientDrawable.RECTANGLE);
        rect.setStroke(thickness, selectColor);
        rect.setColor(offColor);
        Drawable[] layers = {rect};
        mSelectedDrawable = new LayerDrawable(layers);
        // Insets are negative so the stroked rectangle extends past the left, top and right edges
        // and only the bottom stroke stays visible; with a thickness of 4 the inset is -5, the
        // extra pixel keeping the edge line fully outside the view.
        int negThickness = -thickness-1;
        mSelectedDrawable.setLayerInset(
                0, // index of the drawable to adjust [background color layer]
                negThickness, // number of pixels to add to the left bound
                negThickness, // number of pixels to add to the top bound
                negThickness, // number of pixels to add to the right bound
                0  // number of pixels to add to the bottom bound
        );

        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void refreshItemColor(boolean isSelected) {
        // Selected tabs show the stroked drawable; unselected ones fall back to a flat off color.
        if (isSelected) {
            setBackground(mSelectedDrawable);
        } else {
            setBackgroundColor(mBackgroundOffColor);
        }

        int textColor = (isSelected) ? mTitleOnColor : mTitleOffColor;
        setTextColor(textColor);
    }



}
