/*
 * A widget cell that inflates the social layout into the base cell's content area. It exposes the
 * link container where the social indicator places its icon rows. initUI makes the content
 * background transparent and paints all four borders with one border color. The nested parameters
 * class adds the border color and the top and bottom margins, read from the widget's settings.
 */
package com.obvizo.v2.core.widgets.social.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.GBMargin;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSocialCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_social_layout;

    private LinearLayout mContainer;

    public WSocialCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All three constructors inflate the same layout and attach it directly to mContent, so
        // the cell's views live inside the base content view.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WSocialCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WSocialCell(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // getContainer returns this view, so it stays null until findViews has run.
        mContainer = findViewById(R.id.wsocial_link_container);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        // The cast requires parameters created as WSocialUIParameters, for example through the
        // indicator's getUIParameters.
        WSocialUIParameters parameters = (WSocialUIParameters) uiParameters;
        // The content stays transparent, so only the borders take a color here.
        mContent.setBackgroundColor(Color.TRANSPARENT);
        mLeftBorder.setBackgroundColor(parameters.mBorderColor);
        mTopBorder.setBackgroundColor(parameters.mBorderColor);
        mRightBorder.setBackgroundColor(parameters.mBorderColor);
        mBottomBorder.setBackgroundColor(parameters.mBorderColor);
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    public static class WSocialUIParameters extends WidgetCommonBaseUIParameters {

        @Override
        public WSocialUIParameters generateWidgetParameters(String sectionWidgetId, String widgetId) {
            // The base values are filled first, then the fields below overwrite them with this
            // widget's settings.
            super.generateWidgetParameters(sectionWidgetId, widgetId);

            this.mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);

            GBMargin margin = WidgetsSettings.getGbsettingsWidgetsMargin(widgetId, true);
            // Only the top and bottom margins are copied here. The horizontal values stay as the
            // base call left them.
            this.mMarginTop = margin.getMarginTop();
            this.mMarginBottom = margin.getMarginBottom();

            // Returning this lets callers chain the call right after construction.
            return this;
        }
    }
}
