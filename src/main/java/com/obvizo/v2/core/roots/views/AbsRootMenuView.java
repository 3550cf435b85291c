package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the root menus. The root activity hands it the menu's entries ({@link #setElements});
 * the menu shows them split by location (header, body, footer) and marks the selected one.
 */
public abstract class AbsRootMenuView extends FrameLayout {

    private final List<GBBaseBrowsingElementItem> mElements = new ArrayList<>();
    private String mSelectedElementId;

    public AbsRootMenuView(Context context) {
        this(context, null);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    protected abstract void initUI();

    protected abstract void onRefreshUIElements();

    protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();

    public abstract void onShowMenu();

    public abstract void onHiddingMenu();

    /** Builds the menu's views for the entries of each location. */
    protected abstract void onAddingElements(List<GBBaseBrowsingElementItem> header, List<GBBaseBrowsingElementItem> body,
                                             List<GBBaseBrowsingElementItem> footer);

    public void setElements(List<GBBaseBrowsingElementItem> elements) {
        mElements.clear();
        mElements.addAll(elements);
        List<GBBaseBrowsingElementItem> header = new ArrayList<>();
        List<GBBaseBrowsingElementItem> body = new ArrayList<>();
        List<GBBaseBrowsingElementItem> footer = new ArrayList<>();
        for (GBBaseBrowsingElementItem element : elements) {
            switch (element.getBrowsingElementLocation()) {
                case HEADER: header.add(element); break;
                case FOOTER: footer.add(element); break;
                default: body.add(element); break;
            }
        }
        onAddingElements(header, body, footer);
    }

    public List<GBBaseBrowsingElementItem> getElements() {
        return mElements;
    }

    /** Marks the entry of that id as the selected one (the section on screen). */
    public void selectElementIndicator(String elementId) {
        mSelectedElementId = elementId;
        refreshUIElements();
    }

    public boolean isSelectedElement(GBBaseBrowsingElementItem element) {
        return element.getElementId().equals(mSelectedElementId);
    }

    public void refreshUIElements() {
        onRefreshUIElements();
    }
}
