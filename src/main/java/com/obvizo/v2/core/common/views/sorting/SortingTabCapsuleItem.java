/*
 * Draws a tab label as one segment of a capsule outline, using two prebuilt LayerDrawables. The
 * unselected drawable has an outline and a transparent fill; the selected one has an outline and a
 * solid fill. initUI builds both once, and refreshItemColor only swaps between them and the text
 * color, so initUI must run before the first refresh.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class SortingTabCapsuleItem extends SortingTabItem
{
    /**
     * Both stay null until initUI; a refresh before that clears the background.
     */
    LayerDrawable mOnDrawable;
    LayerDrawable mOffDrawable;
    
    public SortingTabCapsuleItem( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public SortingTabCapsuleItem( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SortingTabCapsuleItem( Context context )
    {
        super( context );
    }

    public void initUI(String tabName, int backOnColor, int backOffColor, int titleOnColor, GBSettingsFont font, boolean isFirst, boolean isLast)
    {
        super.initUI(backOnColor, backOffColor, titleOnColor, font.getColor());
        setText( tabName );
        setGBSettingsFont( font );
        setDisableLineHeightManagement(true);
        setLines( 1 );
        
        int strokeSize = getResources().getDimensionPixelSize( R.dimen.sorting_tab_capsule_stroke_size );
        int rectangleRadius = getResources().getDimensionPixelSize( R.dimen.sorting_tab_capsule_rectangle_radius );
        // Inner sides are pushed out by stroke plus radius, e.g. a 2px stroke and 8px radius give
        // 10px. That moves the rounded corner and that side's stroke outside the item's bounds.
        int strokeAndRadius = strokeSize + rectangleRadius;
        
        //no background, only stroke
        GradientDrawable drawableOff = new GradientDrawable();
        drawableOff.setShape( GradientDrawable.RECTANGLE );
        drawableOff.setCornerRadius( rectangleRadius );
        drawableOff.setStroke( strokeSize, font.getColor() );
        drawableOff.setColor( Color.TRANSPARENT );
        Drawable[] layersOff = {drawableOff};
        mOffDrawable = new LayerDrawable( layersOff );
        // The insets are left, top, right, bottom. The first tab keeps its left end, the last
        // keeps its right end, and middle tabs extend on both sides.
        mOffDrawable.setLayerInset( 0, isFirst ? 0 : -strokeAndRadius, 0, isLast ? 0 : -strokeAndRadius, 0 );
        
        //background color
        GradientDrawable drawableOn = new GradientDrawable();
        drawableOn.setShape( GradientDrawable.RECTANGLE );
        drawableOn.setCornerRadius( rectangleRadius );
        // Both drawables use the font color for the outline and differ only in fill, so selecting
        // a tab fills it with the selected background color.
        drawableOn.setStroke( strokeSize, font.getColor() );
        drawableOn.setColor( backOnColor );
        Drawable[] layersOn = {drawableOn};
        mOnDrawable = new LayerDrawable( layersOn );
        mOnDrawable.setLayerInset( 0, isFirst ? 0 : -strokeAndRadius, 0, isLast ? 0 : -strokeAndRadius, 0 );
        
        setGravity( Gravity.CENTER );
        
        int padding = getResources().getDimensionPixelSize( R.dimen.common_padding );
        setPadding( padding, padding, padding, padding );
    }
    
    @Override
    public void refreshItemColor(boolean on)
    {
        setBackground( on ? mOnDrawable : mOffDrawable );
        setTextColor( on ? mTitleOnColor : mTitleOffColor);
    }

}
