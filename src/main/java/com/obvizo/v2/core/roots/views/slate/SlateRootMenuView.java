/*
 * Builds the slate side menu as a vertical column: a header, a weighted scrolling body and a
 * footer, sized to a share of the screen width. onAddingIndicators stores the header, body and
 * footer indicator lists in that order and refreshes. onRefreshUIElements then empties each
 * container and re-adds the static view of each indicator whose link is absent or displayable.
 * Showing and hiding the menu both refresh, and applySystemInsets pads the header and footer.
 * initUI has to run before any refresh or inset call, since those write into the containers it
 * creates.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * The slate menu: a side panel whose header (logo, login row), scrolling body (a link per section)
 * and footer (copyright) show the slate indicators; it is rebuilt on each opening so the login row
 * and the selected section are current.
 */
public class SlateRootMenuView extends AbsRootMenuView {

    private LinearLayout mHeaderContainer;
    private LinearLayout mBodyContainer;
    private LinearLayout mFooterContainer;
    /**
     * Index 0 holds the header list, 1 the body and 2 the footer; the refresh pairs each index
     * with the container at the same index, so the order of adds must stay the same.
     */
    private final List<List<GBBaseBrowsingElementIndicator>> mIndicators = new ArrayList<>();

    public SlateRootMenuView(Context context) {
        super(context);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    @Override
    protected void initUI() {
        SlateBaseElementUIParams params = new SlateBaseElementUIParams().generateParameters(getGBBrowsingModeType(), BrowsingElementLocation.ROOT);
        setBackgroundColor(params.mBackgroundcolor);
        // The width is the screen width times the mode's percentage setting, rounded: 1080 px at
        // 0.8 gives 864 px. The line writes into existing layout params, so the view must already
        // have them when initUI runs.
        getLayoutParams().width = (int) Math.round(UiUtils.getScreenWidth(getContext()) * BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(getGBBrowsingModeType()));

        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = addContainer(column, params.mHeaderEnabled, params.mHeaderBackgroundcolor);
        ScrollView scroll = new ScrollView(getContext());
        mBodyContainer = new LinearLayout(getContext());
        mBodyContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mBodyContainer);
        // Height 0 with weight 1 gives the body whatever the header and footer leave, so only the
        // body scrolls and the footer stays at the bottom.
        column.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooterContainer = addContainer(column, params.mFooterEnabled, params.mFooterBackgroundcolor);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private LinearLayout addContainer(LinearLayout column, boolean enabled, int color) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(color);
        // A disabled header or footer is still created and added, only GONE, so the container
        // fields are never null for refreshes and insets.
        container.setVisibility(enabled ? VISIBLE : GONE);
        column.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> header, List<GBBaseBrowsingElementIndicator> body,
                                      List<GBBaseBrowsingElementIndicator> footer, List<GBBaseBrowsingElementIndicator> other) {
        mIndicators.clear();
        mIndicators.add(header);
        mIndicators.add(body);
        mIndicators.add(footer);
        refreshUIElements();
    }

    /** Binds the indicators again into their containers. */
    @Override
    protected void onRefreshUIElements() {
        ViewGroup[] containers = {mHeaderContainer, mBodyContainer, mFooterContainer};
        // The loop bound is the list size, so nothing is bound while mIndicators is empty; each
        // pass empties its container first, so repeated refreshes do not duplicate views.
        for (int i = 0; i < mIndicators.size(); i++) {
            containers[i].removeAllViews();
            for (GBBaseBrowsingElementIndicator indicator : mIndicators.get(i)) {
                // the logo and the copyright line link nowhere
                GBLinkNavigation link = indicator.getObjectData().getLinkNavigation();
                if (link == null || GBLinksManager.shouldDisplayLink(link)) {
                    containers[i].addView(indicator.getStaticView(getContext()));
                }
            }
        }
    }

    @Override
    public void onShowMenu() {
        refreshUIElements();
    }

    @Override
    public void onHiddingMenu() {
        refreshUIElements();
    }

    /** The header clears the status bar, the footer the navigation bar. */
    public void applySystemInsets(GBWindowInsets insets) {
        mHeaderContainer.setPadding(0, insets.getTop(), 0, 0);
        mFooterContainer.setPadding(0, 0, 0, insets.getBottom());
    }
}
