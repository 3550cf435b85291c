/*
 * Fills the base strip with tabs drawn as one outlined capsule. The container gets a fixed height,
 * padding and the normal background color. Each SortingTabCapsuleItem is told whether it is first
 * or last, so only the outer ends get rounded corners. initUI titles tabs from the shelf's enabled
 * sorting targets and initUIWithTabsName from the caller's labels; either way, a tab's position is
 * the index passed to the listener on click.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SortingTabCapsule extends SortingTab
{

    public SortingTabCapsule( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public SortingTabCapsule( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SortingTabCapsule( Context context )
    {
        super( context );
    }
    
    @Override
    public void initUI(Context context, String shelfid, RootActivity.SortingChangeListener listener )
    {
        // The super call sets container, which the layout-parameter and padding steps below read.
        super.initUI(context, shelfid, listener);
        
        int normalBack = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(shelfid);
        int onBack = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(shelfid);
        int titleOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(shelfid);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont( shelfid );
        
        List<String> tabs = Settings.getGbsettingsSectionsSortingTargetsEnabled(shelfid);
        int size = tabs.size();
        // Rebuilt on every call, so indexes start again at 0.
        mItems = new ArrayList<SortingTabItem>( size );
        
        // The cast requires the container's layout params to be FrameLayout.LayoutParams; any
        // other type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)container.getLayoutParams();
        // A dimension fixes the strip's height, and the items fill it through their MATCH_PARENT
        // height.
        layoutParams.height = getResources().getDimensionPixelSize( R.dimen.sorting_tab_capsule_height );
        container.setLayoutParams( layoutParams );
        int verticalPadding = getResources().getDimensionPixelOffset( R.dimen.sorting_tab_capsule_vertical_padding );
        int horizontalPadding = getResources().getDimensionPixelOffset( R.dimen.sorting_tab_capsule_horizontal_padding );
        // The padding insets the capsule from the strip's edges and leaves a band of the normal
        // color around it.
        container.setPadding( horizontalPadding, verticalPadding , horizontalPadding, verticalPadding);
        // Unselected items have a transparent fill, so this color is what shows through as their
        // background.
        container.setBackgroundColor( normalBack );
        
        for( int i = 0; i < size ; i++  )
        {
            String text = getTabTitle( shelfid, tabs.get( i ) );
            if(Utils.isStringValid( text ) && Settings.getGbsettingsSectionsShowuppercase(shelfid))
            {
                text = text.toUpperCase( CommonConstants.getAppLocale() );
            }
            
            SortingTabCapsuleItem item = new SortingTabCapsuleItem( context );
            // Each tab gets a quarter of the screen width as its base, e.g. 270px on a 1080px
            // screen, plus an equal share of any spare width.
            item.setLayoutParams( new LinearLayout.LayoutParams( UiUtils.getScreenWidth( context ) / 4 , ViewGroup.LayoutParams.MATCH_PARENT, 1f ) );
            // The two flags decide which ends are rounded. With three tabs, tab 0 gets (true,
            // false), tab 1 gets (false, false) and tab 2 gets (false, true). A single tab gets
            // both true and forms a whole capsule.
            item.initUI( text, onBack, normalBack, titleOn, font, i == 0, i == size - 1 );
            item.setOnClickListener( new SortTabClickListener( i , listener ) );
            
            container.addView( item );
            
            mItems.add( item );
        }
    }
    
    @Override
    public void initUIWithTabsName(Context context, String shelfid, RootActivity.SortingChangeListener listener, List<String> tabsName)
    {
        // The container must exist before its layout params are read below.
        super.initUIWithTabsName(context, shelfid, listener, tabsName);
        
        int normalBack = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(shelfid);
        int onBack = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(shelfid);
        int titleOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(shelfid);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont( shelfid );
        
        int size = tabsName.size();
        mItems = new ArrayList<SortingTabItem>( size );
        
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)container.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize( R.dimen.sorting_tab_capsule_height );
        container.setLayoutParams( layoutParams );
        int verticalPadding = getResources().getDimensionPixelOffset( R.dimen.sorting_tab_capsule_vertical_padding );
        int horizontalPadding = getResources().getDimensionPixelOffset( R.dimen.sorting_tab_capsule_horizontal_padding );
        container.setPadding( horizontalPadding, verticalPadding , horizontalPadding, verticalPadding);
        container.setBackgroundColor( normalBack );
        
        for( int i = 0; i < size ; i++  )
        {
            // Caller labels are used as given; only the uppercase rule applies.
            String text = tabsName.get(i);
            if(Utils.isStringValid( text ) && Settings.getGbsettingsSectionsShowuppercase(shelfid))
            {
                text = text.toUpperCase( CommonConstants.getAppLocale() );
            }
            
            SortingTabCapsuleItem item = new SortingTabCapsuleItem( context );
            item.setLayoutParams( new LinearLayout.LayoutParams( UiUtils.getScreenWidth( context ) / 4 , ViewGroup.LayoutParams.MATCH_PARENT, 1f ) );
            // The end flags come from tabsName's size, so the last label always closes the
            // capsule.
            item.initUI( text, onBack, normalBack, titleOn, font, i == 0, i == size - 1 );
            item.setOnClickListener( new SortTabClickListener( i , listener ) );
            
            container.addView( item );
            
            mItems.add( item );
        }
    }
}
