/*
 * A single-line, centred tab label that shows its selected state by swapping solid background and
 * text colors.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class SortingTabBlockItem extends SortingTabItem
{

    public SortingTabBlockItem( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public SortingTabBlockItem( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SortingTabBlockItem( Context context )
    {
        super( context );
    }
    
    public void initUI(String tabName, int backOnColor, int backOffColor, int titleOnColor, GBSettingsFont font)
    {
        // The unselected title color is the font's own color, so inactive tabs show the configured
        // font color.
        super.initUI(backOnColor, backOffColor, titleOnColor, font.getColor());
        setText( tabName );
        setGBSettingsFont( font );
        setDisableLineHeightManagement(true);
        setLines( 1 );
        setGravity( Gravity.CENTER );
        
        int padding = getResources().getDimensionPixelSize( R.dimen.common_padding );
        setPadding( padding, padding, padding, padding );
    }
    
    @Override
    public void refreshItemColor(boolean on)
    {
        // All four colors are stored by initUI. Called before initUI, this paints with 0, which is
        // fully transparent, for both background and text.
        setBackgroundColor( on ? mBackgroundOnColor : mBackgroundOffColor );
        setTextColor( on ? mTitleOnColor : mTitleOffColor);
    }

}
