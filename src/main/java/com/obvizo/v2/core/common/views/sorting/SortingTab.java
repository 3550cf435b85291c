/*
 * Builds a horizontally scrolling strip of sorting tabs. Each constructor inflates the sorting_tab
 * layout into the view itself, and initUI or initUIWithTabsName then finds the container.
 * Subclasses fill that container with SortingTabItem views, which they also keep in mItems. A
 * click recolors every item and reports the tab's index to a RootActivity.SortingChangeListener,
 * while setSelection recolors without notifying anyone.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SortingTab extends HorizontalScrollView
{
    private static final int ID = R.layout.sorting_tab;
    
    /**
     * Stays null until a subclass init method assigns it, so calling getSize or setSelection
     * before that throws NullPointerException. Its order matches the click indexes.
     */
    protected List<SortingTabItem> mItems;
    
    protected LinearLayout container;
    
    public SortingTab( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        LayoutInflater.from( context ).inflate( ID, this, true );
    }
    
    public SortingTab( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        LayoutInflater.from( context ).inflate( ID, this, true );
    }
    
    public SortingTab( Context context )
    {
        super( context );
        LayoutInflater.from( context ).inflate( ID, this, true );
    }
    
    public void initUI(Context context, String shelfid, RootActivity.SortingChangeListener listener)
    {
        this.container = (LinearLayout)findViewById( R.id.sorting_tab_container );
        // The full screen width is used as a minimum so that a strip with few tabs still spans the
        // screen.
        container.setMinimumWidth(UiUtils.getScreenWidth(context));
    }
    
    public void initUIWithTabsName(Context context, String shelfid, RootActivity.SortingChangeListener listener, List<String> tabsName)
    {
        this.container = (LinearLayout)findViewById( R.id.sorting_tab_container );
        container.setMinimumWidth(UiUtils.getScreenWidth(context));
    }
    
    public void clearAllViews()
    {
        // Only the child views are removed, and mItems keeps the old items. The init methods add
        // views without clearing, so call this before re-initialising to keep old and new tabs
        // from stacking.
        if(container != null)
            container.removeAllViews();
    }
    
    public int getSize()
    {
        return mItems.size();
    }
    
    public void setSelection(int index)
    {
        for(SortingTabItem item : mItems)
        {
            // An index outside 0..size-1 throws IndexOutOfBoundsException.
            item.refreshItemColor(mItems.get(index) == item);
        }
    }
    
    /** The title of a sorting target's tab: the section's sorting → tabs → target → title, else the target's tab text. */
    protected static String getTabTitle(String shelfid, String target)
    {
        String title = Settings.getGbsettingsSectionsSortingTabsTitle(shelfid, target);
        return Utils.isStringValid(title) ? title : Languages.getTabText(target);
    }

    protected class SortTabClickListener implements OnClickListener
    {
        int mSortingIndex ;
        RootActivity.SortingChangeListener mListener;
        
        public SortTabClickListener(int index, RootActivity.SortingChangeListener listener)
        {
            mSortingIndex = index;
            mListener = listener;
        }

        @Override
        public void onClick( View v )
        {
            for( SortingTabItem item : mItems )
            {
                // The identity check works because each listener is attached to its own item, so v
                // is the clicked item.
                item.refreshItemColor( item == v );
            }
            mListener.notifyChangeSorting( mSortingIndex );
        }
        
    }
    
}
