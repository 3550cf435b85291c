package com.obvizo.v2.core.widgets.common.interfaces;

/**
 * A widget cell that lays itself out again from its content once that content has changed.
 */
public interface IWidgetDynamicCell {

    /** Tells the cell that its data changed, so its next layout pass measures it again. */
    void notifyDataSetChanged();
}
