package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the root menus. The root activity hands it the menu's entries ({@link #setElements});
 * the menu shows them split by location (header, body, footer) and marks the selected one.
 */
public abstract class AbsRootMenuView extends FrameLayout {

    private final List<GBBaseBrowsingElementItem> mElements = new ArrayList<>();
    private String mSelectedElementId;

    /** The indicators of the entries, by entry id (menus built from indicators). */
    protected final Map<String, GBBaseBrowsingElementIndicator> mMapBrowsingIndicators = new LinkedHashMap<>();
    /** A click on an entry's cell opens that entry in the root. */
    protected final GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener =
            item -> BrowsingMenuControllerHelper.sendOpenElementAction(getContext(), item);

    public AbsRootMenuView(Context context) {
        this(context, null);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Menus made in code size themselves in initUI; an inflater replaces these afterwards.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initUI();
    }

    protected abstract void initUI();

    protected abstract void onRefreshUIElements();

    protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();

    public abstract void onShowMenu();

    public abstract void onHiddingMenu();

    /**
     * Builds the menu's views from the entries of each location. Menus built from indicators
     * get theirs in {@link #onAddingIndicators} instead and keep this default.
     */
    protected void onAddingElements(List<GBBaseBrowsingElementItem> header, List<GBBaseBrowsingElementItem> body,
                                    List<GBBaseBrowsingElementItem> footer) {
    }

    /**
     * Shows the indicators of each location (the last list holds those shown over the menu).
     * Menus built from the entries themselves keep this default.
     */
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> header, List<GBBaseBrowsingElementIndicator> body,
                                      List<GBBaseBrowsingElementIndicator> footer, List<GBBaseBrowsingElementIndicator> other) {
    }

    /** Hands the menu the indicators of its entries; clicks on them open the entries. */
    public void setIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
        mMapBrowsingIndicators.clear();
        List<GBBaseBrowsingElementIndicator> header = new ArrayList<>();
        List<GBBaseBrowsingElementIndicator> body = new ArrayList<>();
        List<GBBaseBrowsingElementIndicator> footer = new ArrayList<>();
        for (GBBaseBrowsingElementIndicator indicator : indicators) {
            GBBaseBrowsingElementItem element = indicator.getObjectData();
            indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
            indicator.setSelectedItem(isSelectedElement(element));
            mMapBrowsingIndicators.put(element.getElementId(), indicator);
            switch (element.getBrowsingElementLocation()) {
                case HEADER: header.add(indicator); break;
                case FOOTER: footer.add(indicator); break;
                default: body.add(indicator); break;
            }
        }
        onAddingIndicators(header, body, footer, new ArrayList<>());
    }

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
        for (GBBaseBrowsingElementIndicator indicator : mMapBrowsingIndicators.values()) {
            indicator.setSelectedItem(isSelectedElement(indicator.getObjectData()));
        }
        refreshUIElements();
    }

    public boolean isSelectedElement(GBBaseBrowsingElementItem element) {
        return element.getElementId().equals(mSelectedElementId);
    }

    public void refreshUIElements() {
        onRefreshUIElements();
    }
}
