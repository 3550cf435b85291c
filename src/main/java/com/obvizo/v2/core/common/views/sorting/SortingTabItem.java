/*
 * Base tab label that stores the selected and unselected background and title colors for
 * subclasses. Its own refreshItemColor does nothing, so a tab changes color only through a
 * subclass override.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.views.GBTextView;

public class SortingTabItem extends GBTextView
{
    protected int mBackgroundOnColor;
    protected int mBackgroundOffColor;
    protected int mTitleOnColor;
    protected int mTitleOffColor;
    
    public SortingTabItem( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public SortingTabItem( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SortingTabItem( Context context )
    {
        super( context );
    }
    
    /**
     * This only stores the colors. Nothing is redrawn until refreshItemColor is called.
     */
    public void initUI(int backOnColor, int backOffColor, int titleOnColor, int titleOffColor)
    {
        mBackgroundOnColor = backOnColor;
        mBackgroundOffColor = backOffColor;
        mTitleOnColor = titleOnColor;
        mTitleOffColor = titleOffColor;
    }
    
    public void refreshItemColor(boolean on)
    {
        
    }

}
