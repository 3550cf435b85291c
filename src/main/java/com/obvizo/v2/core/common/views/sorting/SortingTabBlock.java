/*
 * Fills the base strip with flat block tabs whose background and title colors switch between a
 * selected and a normal state. The colors and the title font come from the shelf's sorting
 * settings. initUI builds one SortingTabBlockItem per enabled sorting target with its configured
 * title, while initUIWithTabsName uses the caller's labels. In both, a tab's position in the list
 * becomes the index sent to the listener.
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

public class SortingTabBlock extends SortingTab
{

    public SortingTabBlock( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    public SortingTabBlock( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public SortingTabBlock( Context context )
    {
        super( context );
    }

    @Override
    public void initUI(Context context, String shelfid, RootActivity.SortingChangeListener listener )
    {
        // The super call must run first because it sets container, which the loop below adds to.
        super.initUI(context, shelfid, listener);
        
        int normalBack = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(shelfid);
        int onBack = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(shelfid);
        // Only the selected title color comes from settings; the item uses the font's own color
        // for the unselected title.
        int titleOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(shelfid);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont(shelfid);
        
        List<String> tabs = Settings.getGbsettingsSectionsSortingTargetsEnabled(shelfid);
        int size = tabs.size();
        // A new list replaces any earlier one, so indexes restart at 0 on every call.
        mItems = new ArrayList<SortingTabItem>( size );
        
        for( int i = 0; i < size ; i++  )
        {
            String text = getTabTitle( shelfid, tabs.get( i ) );
            // A title is uppercased only when it is valid and the shelf's uppercase setting is on.
            // The app locale is used, so casing follows the app's language rather than the device
            // default.
            if(Utils.isStringValid( text ) && Settings.getGbsettingsSectionsShowuppercase(shelfid))
            {
                text = text.toUpperCase( CommonConstants.getAppLocale() );
            }
            
            SortingTabBlockItem item = new SortingTabBlockItem( context );
            // Each tab asks for a quarter of the screen width, e.g. 270px on a 1080px screen, so
            // about four tabs fit before the strip scrolls. The weight of 1 shares out any space
            // left by the container's full-width minimum, so three such tabs grow to roughly 360px
            // each.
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
        // Same setup as initUI, but the tab count comes from tabsName.
        super.initUIWithTabsName(context, shelfid, listener, tabsName);
        
        int normalBack = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(shelfid);
        int onBack = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(shelfid);
        int titleOn = Settings.getGbsettingsSectionsSortingTitleselectedcolor(shelfid);
        GBSettingsFont font = Settings.getGbsettingsSectionsSortingTitlefont(shelfid);
        
        int size = tabsName.size();
        mItems = new ArrayList<SortingTabItem>( size );
        
        for( int i = 0; i < size ; i++  )
        {
            // Labels are used as given, without the settings title lookup; only the uppercase rule
            // still applies.
            String text = tabsName.get(i);
            if(Utils.isStringValid( text ) && Settings.getGbsettingsSectionsShowuppercase(shelfid))
            {
                text = text.toUpperCase( CommonConstants.getAppLocale() );
            }
            
            SortingTabBlockItem item = new SortingTabBlockItem( context );
            item.setLayoutParams( new LinearLayout.LayoutParams( UiUtils.getScreenWidth( context ) / 4, ViewGroup.LayoutParams.MATCH_PARENT, 1f ) );
            item.initUI(text, onBack, normalBack, titleOn, font);
            item.setOnClickListener( new SortTabClickListener( i , listener ) );
            
            container.addView( item );
            
            mItems.add( item );
        }
    }
}
