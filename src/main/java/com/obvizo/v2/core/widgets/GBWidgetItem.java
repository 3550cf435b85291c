/*
 * Holds one widget list item's identity and layout flags, filled through the nested Builder, whose
 * setters write straight into a single item instance and return the builder so calls chain. The
 * item stays mutable after build: the rank position, the group child position and the top, bottom
 * and left padding flags keep public setters on the item itself, so later steps can change them
 * without a builder. WidgetBaseIndicator reads the span width, the border, margin and corner flags
 * and the click listener when it lays out and binds the cell. WidgetIndicatorFactory picks the
 * indicator from the display type.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * One row (or one cell of a row) of a widgets list: which widget it belongs to, the display type
 * that picks its indicator (see {@link WidgetIndicatorFactory}), its layout flags (borders,
 * margins, paddings, corners, span) and the action run when it is tapped. Built by the widget
 * loaders through {@link Builder}; subclasses add the content they show.
 */
public class GBWidgetItem {

    /**
     * Fixed at construction; every other field, the display type included, can still change
     * through the builder.
     */
    private final String mWidgetId;
    private int mDisplayType;
    private String mId;
    private String mParentWidgetSectionId;
    private WidgetCommonBaseUIParameters mWidgetUiParameters;
    private View.OnClickListener mClickListener;
    /**
     * Returned by WidgetBaseIndicator.getViewWidth; an item whose builder never calls setSpanWidth
     * keeps 1.
     */
    private float mSpanWidth = 1f;
    /**
     * Border flags feed the top and bottom arguments of WidgetBaseIndicator.manageBorders; the
     * side borders are decided by the indicator, not by the item.
     */
    private boolean mShowBorderTop;
    private boolean mShowBorderBottom;
    /**
     * When false, WidgetBaseIndicator.manageMargins puts 0 instead of the widget's top or bottom
     * margin, so only the rows that set them get the widget's outer spacing.
     */
    private boolean mShouldApplyMarginTop;
    private boolean mShouldApplyMarginBottom;
    private boolean mShouldApplyPaddingTop;
    private boolean mShouldApplyPaddingBottom;
    private boolean mShouldApplyPaddingLeft;
    private boolean mShouldApplyPaddingRight;
    /**
     * Combined in pairs by WidgetBaseIndicator.manageWidgetCorners: a corner is rounded only when
     * both its vertical and its horizontal flag are set, e.g. top and left true with right false
     * rounds the top-left corner alone.
     */
    private boolean mShouldApplyTopCorners;
    private boolean mShouldApplyBottomCorners;
    private boolean mShouldApplyLeftCorners;
    private boolean mShouldApplyRightCorners;
    private boolean mIsFirstItem;
    private boolean mIsLastItem;
    private boolean mShouldBeginUnderNavbar;
    private int mWidgetRankPosition = -1;
    /**
     * Starts at 0 until setWidgetGroupChildPosition is called.
     */
    private int mWidgetGroupChildPosition;

    /**
     * Protected, so items come from subclasses or from Builder(String, int), which calls this
     * constructor for a plain item; every other field keeps its default until the builder sets it.
     */
    protected GBWidgetItem(String widgetId, int displayType) {
        mWidgetId = widgetId;
        mDisplayType = displayType;
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public String getId() {
        return mId;
    }

    public String getParentWidgetSectionId() {
        return mParentWidgetSectionId;
    }

    public WidgetCommonBaseUIParameters getWidgetUiParameters() {
        return mWidgetUiParameters;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public float getSpanWidth() {
        return mSpanWidth;
    }

    public boolean showBorderTop() {
        return mShowBorderTop;
    }

    public boolean showBorderBottom() {
        return mShowBorderBottom;
    }

    public boolean shouldApplyMarginTop() {
        return mShouldApplyMarginTop;
    }

    public boolean shouldApplyMarginBottom() {
        return mShouldApplyMarginBottom;
    }

    public boolean shouldApplyPaddingTop() {
        return mShouldApplyPaddingTop;
    }

    public boolean shouldApplyPaddingBottom() {
        return mShouldApplyPaddingBottom;
    }

    public boolean shouldApplyPaddingLeft() {
        return mShouldApplyPaddingLeft;
    }

    public boolean shouldApplyPaddingRight() {
        return mShouldApplyPaddingRight;
    }

    public boolean shouldApplyTopCorners() {
        return mShouldApplyTopCorners;
    }

    public boolean shouldApplyBottomCorners() {
        return mShouldApplyBottomCorners;
    }

    public boolean shouldApplyLeftCorners() {
        return mShouldApplyLeftCorners;
    }

    public boolean shouldApplyRightCorners() {
        return mShouldApplyRightCorners;
    }

    public boolean isFirstItem() {
        return mIsFirstItem;
    }

    public boolean isLastItem() {
        return mIsLastItem;
    }

    public boolean shouldBeginUnderNavbar() {
        return mShouldBeginUnderNavbar;
    }

    /** Index of the widget in the section's widget targets, -1 until the manager ranks it. */
    public int getWidgetRankPosition() {
        return mWidgetRankPosition;
    }

    public void setWidgetRankPosition(int widgetRankPosition) {
        mWidgetRankPosition = widgetRankPosition;
    }

    /** Index of the item among the items its widget built in one batch. */
    public int getWidgetGroupChildPosition() {
        return mWidgetGroupChildPosition;
    }

    public void setWidgetGroupChildPosition(int widgetGroupChildPosition) {
        mWidgetGroupChildPosition = widgetGroupChildPosition;
    }

    /**
     * Unlike the other layout flags, padding top, bottom and left can also be set on a built item;
     * padding right is set only through the builder.
     */
    public void setShouldApplyPaddingTop(boolean shouldApplyPaddingTop) {
        mShouldApplyPaddingTop = shouldApplyPaddingTop;
    }

    public void setShouldApplyPaddingBottom(boolean shouldApplyPaddingBottom) {
        mShouldApplyPaddingBottom = shouldApplyPaddingBottom;
    }

    public void setShouldApplyPaddingLeft(boolean shouldApplyPaddingLeft) {
        mShouldApplyPaddingLeft = shouldApplyPaddingLeft;
    }

    /**
     * Builds a widget item. Subclass builders extend it with their own type as B, so the common
     * setters chain with the subclass ones in any order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class Builder<B extends Builder> {

        // The single item every setter writes to and build() returns; the builder owns it until
        // build hands it out.
        protected final GBWidgetItem mItem;

        // Creates a plain GBWidgetItem; subclass builders use the protected constructor instead.
        public Builder(String widgetId, int displayType) {
            this(new GBWidgetItem(widgetId, displayType));
        }

        // Lets a subclass builder pass in its own subclass instance, so the common setters fill
        // the same object that carries the subclass's content.
        protected Builder(GBWidgetItem item) {
            mItem = item;
        }

        public B setId(String id) {
            mItem.mId = id;
            // Returns this cast to B, so in a builder declared as Builder<SubBuilder> the chain
            // keeps the subclass type; with a raw Builder, B is just Builder.
            return (B) this;
        }

        public B setParentWidgetSectionId(String parentWidgetSectionId) {
            mItem.mParentWidgetSectionId = parentWidgetSectionId;
            return (B) this;
        }

        public B setWidgetUiParameters(WidgetCommonBaseUIParameters widgetUiParameters) {
            mItem.mWidgetUiParameters = widgetUiParameters;
            return (B) this;
        }

        public B setClickListener(View.OnClickListener clickListener) {
            mItem.mClickListener = clickListener;
            return (B) this;
        }

        // Any float is stored as given; no range is checked here.
        public B setSpanWidth(float spanWidth) {
            mItem.mSpanWidth = spanWidth;
            return (B) this;
        }

        public B setShowBorderTop(boolean showBorderTop) {
            mItem.mShowBorderTop = showBorderTop;
            return (B) this;
        }

        public B setShowBorderBottom(boolean showBorderBottom) {
            mItem.mShowBorderBottom = showBorderBottom;
            return (B) this;
        }

        public B setShoulApplyMarginTop(boolean shouldApplyMarginTop) {
            mItem.mShouldApplyMarginTop = shouldApplyMarginTop;
            return (B) this;
        }

        public B setShoulApplyMarginBottom(boolean shouldApplyMarginBottom) {
            mItem.mShouldApplyMarginBottom = shouldApplyMarginBottom;
            return (B) this;
        }

        public B setShouldApplyPaddingTop(boolean shouldApplyPaddingTop) {
            mItem.mShouldApplyPaddingTop = shouldApplyPaddingTop;
            return (B) this;
        }

        public B setShouldApplyPaddingBottom(boolean shouldApplyPaddingBottom) {
            mItem.mShouldApplyPaddingBottom = shouldApplyPaddingBottom;
            return (B) this;
        }

        public B setShouldApplyPaddingLeft(boolean shouldApplyPaddingLeft) {
            mItem.mShouldApplyPaddingLeft = shouldApplyPaddingLeft;
            return (B) this;
        }

        public B setShouldApplyPaddingRight(boolean shouldApplyPaddingRight) {
            mItem.mShouldApplyPaddingRight = shouldApplyPaddingRight;
            return (B) this;
        }

        public B setShouldApplyTopCorners(boolean shouldApplyTopCorners) {
            mItem.mShouldApplyTopCorners = shouldApplyTopCorners;
            return (B) this;
        }

        public B setShouldApplyBottomCorners(boolean shouldApplyBottomCorners) {
            mItem.mShouldApplyBottomCorners = shouldApplyBottomCorners;
            return (B) this;
        }

        public B setShouldApplyLeftCorners(boolean shouldApplyLeftCorners) {
            mItem.mShouldApplyLeftCorners = shouldApplyLeftCorners;
            return (B) this;
        }

        public B setShouldApplyRightCorners(boolean shouldApplyRightCorners) {
            mItem.mShouldApplyRightCorners = shouldApplyRightCorners;
            return (B) this;
        }

        public B setIsFirstItem(boolean isFirstItem) {
            mItem.mIsFirstItem = isFirstItem;
            return (B) this;
        }

        public B setIsLastItem(boolean isLastItem) {
            mItem.mIsLastItem = isLastItem;
            return (B) this;
        }

        public B setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
            mItem.mShouldBeginUnderNavbar = shouldBeginUnderNavbar;
            return (B) this;
        }

        // Replaces the display type passed to the constructor; the factory reads whichever value
        // the item holds when its indicators are built.
        public B setDisplayType(int displayType) {
            mItem.mDisplayType = displayType;
            return (B) this;
        }

        // Returns the same instance, not a copy: setters called on the builder afterwards still
        // change the returned item, and a second build() returns the same object.
        public GBWidgetItem build() {
            return mItem;
        }
    }
}
