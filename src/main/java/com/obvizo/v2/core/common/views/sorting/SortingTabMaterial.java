/*
 * Fills the base strip with SortingTabMaterialItem tabs. They are configured from the shelf's
 * sorting settings: normal and selected background colors, the selected title color and the title
 * font. initUI creates one tab per enabled sorting target, and initUIWithTabsName one per caller
 * label. mItems is rebuilt in the same order as the views added to the container, and each tab's
 * position is the index sent to the listener on click.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SortingTabMaterial extends SortingTab
{

    public SortingTabMaterial( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public SortingTabMaterial( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SortingTabMaterial( Context context )
    {
        super( context );
    }
    
    @Override
    public void initUI(Context context, String shelfid, RootActivity.SortingChangeListener listener )
    {
        // The super call must come first because it sets container, which the loop below fills.
        super.initUI(context, shelfid, listener);
        
        int normalBack = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(shelfid);
        int onBack = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(shelfid);
        int titleOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(shelfid);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont(shelfid);
        
        // The order of the enabled targets sets both the tab order and the click indexes, e.g. the
        // third target is reported as index 2.
        List<String> tabs = Settings.getGbsettingsSectionsSortingTargetsEnabled(shelfid);
        int size = tabs.size();
        // A new list replaces the old one, so getSize equals the number of enabled targets after
        // this call.
        mItems = new ArrayList<SortingTabItem>( size );
        
        for( int i = 0; i < size ; i++  )
        {
            String text = getTabTitle( shelfid, tabs.get( i ) );
            // A title is uppercased with the app locale only when it is valid and the shelf's
            // uppercase setting is on.
            if(Utils.isStringValid( text ) && Settings.getGbsettingsSectionsShowuppercase(shelfid))
            {
                text = text.toUpperCase( CommonConstants.getAppLocale() );
            }
            
            SortingTabMaterialItem item = new SortingTabMaterialItem( context );
            // A quarter of the screen width is the base width, so about four tabs fit before
            // scrolling; the weight of 1 shares out any spare width.
            item.setLayoutParams( new LinearLayout.LayoutParams( UiUtils.getScreenWidth( context ) / 4 , ViewGroup.LayoutParams.MATCH_PARENT, 1f ) );
            item.initUI(text, onBack, normalBack, titleOn, font);
            item.setOnClickListener( new SortTabClickListener( i , listener ) );
            
            container.addView( item );
            
            mItems.add( item );
        }
    }
    
    @Override
    public void initUIWithTabsName(Context context, String shelfid, RootActivity.SortingChangeListener listener, List<String> tabsName)
    {
        // The container must be found before the tabs are added to it.
        super.initUIWithTabsName(context, shelfid, listener, tabsName);
        
        int normalBack = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(shelfid);
        int onBack = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(shelfid);
        int titleOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(shelfid);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont(shelfid);
        
        int size = tabsName.size();
        // The list is replaced rather than appended to, so getSize equals tabsName.size() after
        // this call.
        mItems = new ArrayList<SortingTabItem>( size );
        
        for( int i = 0; i < size ; i++  )
        {
            // Labels are taken as given, with no settings title lookup.
            String text = tabsName.get(i);
            if(Utils.isStringValid( text ) && Settings.getGbsettingsSectionsShowuppercase(shelfid))
            {
                text = text.toUpperCase( CommonConstants.getAppLocale() );
            }
            
            SortingTabMaterialItem item = new SortingTabMaterialItem( context );
            item.setLayoutParams( new LinearLayout.LayoutParams( UiUtils.getScreenWidth( context ) / 4 , ViewGroup.LayoutParams.MATCH_PARENT, 1f ) );
            item.initUI(text, onBack, normalBack, titleOn, font);
            item.setOnClickListener( new SortTabClickListener( i , listener ) );
            
            container.addView( item );
            
            mItems.add( item );
        }
    }
}
