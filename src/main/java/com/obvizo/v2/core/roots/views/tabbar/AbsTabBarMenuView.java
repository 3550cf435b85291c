/*
 * Shares entry handling between the tab bar's menus. Subclasses supply the container of entries,
 * and createEntryView makes a titled TextView that is tagged with its element and sends the open
 * action when clicked. onRefreshUIElements restyles each child by whether its tagged element is
 * the selected one. Showing and hiding both rerun that restyle.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

/**
 * The tab bar's two menus (the bottom bar and the fullscreen "others" menu): entries are titles
 * that send "open this entry" on click; the selected one is bold in the accent colour.
 */
public abstract class AbsTabBarMenuView extends AbsRootMenuView {

    public AbsTabBarMenuView(Context context) {
        super(context);
    }

    public AbsTabBarMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view group holding the entry views. */
    protected abstract ViewGroup getEntriesContainer();

    /**
     * The element is stored under R.id.root_menu_element so the refresh can recover it from the
     * view alone; the caller's gravity is combined with vertical centring.
     */
    protected TextView createEntryView(GBBaseBrowsingElementItem element, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(element.getTitle());
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        view.setTag(R.id.root_menu_element, element);
        view.setOnClickListener(v -> BrowsingMenuControllerHelper.sendOpenElementAction(v.getContext(), element));
        return view;
    }

    @Override
    protected void onRefreshUIElements() {
        // Every child of the entries container is cast to TextView, so subclasses must put only
        // entry views made by createEntryView there.
        for (int i = 0; i < getEntriesContainer().getChildCount(); i++) {
            TextView view = (TextView) getEntriesContainer().getChildAt(i);
            GBBaseBrowsingElementItem element = (GBBaseBrowsingElementItem) view.getTag(R.id.root_menu_element);
            // A child with no tagged element is drawn as unselected: dark grey and normal weight.
            boolean selected = element != null && isSelectedElement(element);
            view.setTextColor(selected ? getResources().getColor(R.color.browsing_tabbar_selected_color) : Color.DKGRAY);
            view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    public void onShowMenu() {
        refreshUIElements();
    }

    @Override
    public void onHiddingMenu() {
        refreshUIElements();
    }
}
