/*
 * A widget header row view: the constructor inflates the header layout into the content container
 * of WidgetCommonCell, findViews keeps references to the title, the more button and the separator,
 * and initUI styles them from WidgetHeaderUIParameters after the common styling.
 */
package com.obvizo.v2.core.widgets.common.header.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A widget's header row: its title, the "more" button when the header shows one and, under them, a
 * separator line in the header's separator colour (hidden when none is set).
 */
public class WHeaderCell extends WidgetCommonCell {

    public GBTextView mTitle;
    public GBTextView mMoreButton;
    private View mSeparator;

    public WHeaderCell(Context context) {
        super(context);
        // With attachToRoot set to true the inflated views go straight into mContent, where the
        // ids used by findViews live.
        LayoutInflater.from(context).inflate(R.layout.widget_header_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mTitle = findViewById(R.id.widget_header_title);
        mMoreButton = findViewById(R.id.widget_header_more_button);
        mSeparator = findViewById(R.id.widget_header_separator);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // Parameters of any other type get only the base styling; the title font, gravity and
        // separator keep their current state.
        if (uiParams instanceof WidgetHeaderUIParameters) {
            WidgetHeaderUIParameters headerParams = (WidgetHeaderUIParameters) uiParams;
            mTitle.setGBSettingsFont(headerParams.mHeaderFont);
            mTitle.setGravity(headerParams.mHeaderGravity);
            mSeparator.setBackgroundColor(headerParams.mSeparatorColor);
            // A separator colour of 0 removes the line from the layout instead of drawing it.
            mSeparator.setVisibility(headerParams.mSeparatorColor != 0 ? VISIBLE : GONE);
        }
    }
}
