/*
 * Holds a carousel row's settings, set only through its Builder: the list of child widget items,
 * the row height, and flags for the pager indicator, its feedback, auto-scroll, the indicator
 * margin, vertical-only margins and the horizontal swipe effect. The Builder writes straight into
 * one item created in its constructor, and build() hands back that same instance.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal carousel row: it holds the widget items shown side by side in a
 * {@link WidgetBannerCell}, the row's height and how the carousel swipes.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    /**
     * Empty rather than null by default, so a row built without items still gives a list.
     */
    private List<GBWidgetItem> mWidgetItemsList = new ArrayList<>();
    private int mWidgetHeight;
    private boolean mDisplayPagerIndicator;
    private boolean mEnablePagerImmersiveFeedback;
    private boolean mAutoScrollAuthorized;
    private boolean mApplyIndicatorBottomMargin;
    private boolean mOnlyVerticalMargin;
    /**
     * Default NONE, used when the builder never sets an effect.
     */
    private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;

    /**
     * Protected: rows are made through the Builder, which passes the id and display type on.
     */
    protected GBWidgetBannerItem(String widgetId, int displayType) {
        super(widgetId, displayType);
    }

    public List<GBWidgetItem> getWidgetItemsList() {
        return mWidgetItemsList;
    }

    /** Height of the carousel in pixels; 0 lets the cells decide. */
    public int getWidgetHeight() {
        return mWidgetHeight;
    }

    public boolean shouldDisplayPagerIndicator() {
        return mDisplayPagerIndicator;
    }

    public boolean isPagerImmersiveFeedbackEnabled() {
        return mEnablePagerImmersiveFeedback;
    }

    public boolean isAutoScrollAuthorized() {
        return mAutoScrollAuthorized;
    }

    public boolean shouldApplyIndicatorBottomMargin() {
        return mApplyIndicatorBottomMargin;
    }

    /** True when the row takes the widget's top and bottom margins but no side margin (edge to edge). */
    public boolean isOnlyVerticalMargin() {
        return mOnlyVerticalMargin;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int displayType) {
            super(new GBWidgetBannerItem(widgetId, displayType));
        }

        /**
         * The item passed to the parent builder in this Builder's constructor, seen as a banner
         * item.
         */
        private GBWidgetBannerItem item() {
            return (GBWidgetBannerItem) mItem;
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
            // Stores the given list itself, not a copy, so later changes to that list show in the
            // row; null replaces the empty default.
            item().mWidgetItemsList = widgetItemsList;
            return this;
        }

        public Builder setWidgetHeight(int widgetHeight) {
            item().mWidgetHeight = widgetHeight;
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
            item().mDisplayPagerIndicator = displayPagerIndicator;
            return this;
        }

        public Builder setEnablePagerImmersiveFeedback(boolean enable) {
            item().mEnablePagerImmersiveFeedback = enable;
            return this;
        }

        public Builder setAutoScrollAuthorized(boolean autoScrollAuthorized) {
            item().mAutoScrollAuthorized = autoScrollAuthorized;
            return this;
        }

        public Builder setApplyIndicatorBottomMargin(boolean applyIndicatorBottomMargin) {
            item().mApplyIndicatorBottomMargin = applyIndicatorBottomMargin;
            return this;
        }

        public Builder setOnlyVerticalMargin(boolean onlyVerticalMargin) {
            item().mOnlyVerticalMargin = onlyVerticalMargin;
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
            item().mSwipeHorizontalEffect = swipeHorizontalEffect;
            return this;
        }

        @Override
        public GBWidgetBannerItem build() {
            // Returns the item being built, not a copy: setters called on this Builder after
            // build() still change the returned row, and building twice gives the same object.
            return item();
        }
    }
}
