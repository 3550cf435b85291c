/*
 * Builds a navigation widget cell with an optional header above a three-by-three grid of slots,
 * all inflated from one layout into the base cell's content container. findViews collects the
 * header views, the three line containers and the nine slots in row order. initUI then styles
 * those views from a parameters object and hides every slot and line, so other code has to make
 * the used ones visible again. Because initUI reads the fields that findViews sets, findViews has
 * to run first. The nested parameters class fills that object from per-widget settings and turns
 * the header alignment setting into a Gravity value.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants.HorizontalAlign;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

import java.util.ArrayList;
import java.util.List;

public class WRemoteNavigationGridCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_navigation_remote_grid_layout;

    private GBImageView viewImageBackground;

    private GBTextView viewTextHeaderTitle;

    private ViewGroup viewContainerLine1;
    private ViewGroup viewContainerLine2;
    private ViewGroup viewContainerLine3;

    private List<ViewGroup> listGridCells;

    private FrameLayout viewFrameHeaderSeparator;

    private RelativeLayout viewContainerHeader;

    public WRemoteNavigationGridCell(Context context) {
        super(context);
        // The layout is attached to the inherited mContent container. Every constructor does the
        // same, so the views exist however the cell is created.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WRemoteNavigationGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WRemoteNavigationGridCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        viewImageBackground = findViewById(R.id.ivWNavigationRemoteGridBackgroundImage);
        viewTextHeaderTitle = findViewById(R.id.tvWNavigationRemoteGridTitle);
        viewContainerLine1 = findViewById(R.id.layoutWNavigationRemoteGridLine1Container);
        viewContainerLine2 = findViewById(R.id.layoutWNavigationRemoteGridLine2Container);
        viewContainerLine3 = findViewById(R.id.layoutWNavigationRemoteGridLine3Container);
        viewFrameHeaderSeparator= findViewById(R.id.frameWNavigationRemoteGridSeparator);
        viewContainerHeader = findViewById(R.id.layoutWNavigationRemoteGridHeaderContainer);

        listGridCells = new ArrayList<>(9);
        listGridCells.add(viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell1));
        listGridCells.add(viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell2));
        listGridCells.add(viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell3));
        listGridCells.add(viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell1));
        listGridCells.add(viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell2));
        listGridCells.add(viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell3));
        listGridCells.add(viewContainerLine3.findViewById(R.id.layoutWNavigationRemoteGridCell1));
        listGridCells.add(viewContainerLine3.findViewById(R.id.layoutWNavigationRemoteGridCell2));
        listGridCells.add(viewContainerLine3.findViewById(R.id.layoutWNavigationRemoteGridCell3));

    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // The cast requires parameters built as WRemoteNavigationGridUIParameters. Any other
        // subtype throws ClassCastException here, after the base initUI has already run.
        WRemoteNavigationGridUIParameters params = (WRemoteNavigationGridUIParameters) parameters;

        viewTextHeaderTitle.setGBSettingsFont(params.mHeaderTitleFont);
        viewTextHeaderTitle.setText(params.mHeaderTitle);
        viewTextHeaderTitle.setGravity(params.mHeaderAlignGravity);

        // Each slot gets the title font and the border color on its right and bottom separators
        // before it is hidden. A slot that is shown later is therefore already styled.
        for(ViewGroup gridCell : listGridCells) {
            GBTextView viewTextCellTitle = gridCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
            FrameLayout viewFrameCellRightSeparator = gridCell.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
            FrameLayout viewFrameCellBottomSeparator = gridCell.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);

            viewTextCellTitle.setGBSettingsFont(params.mTitleFont);

            // Slots start hidden. Callers show only the ones they fill, which they reach through
            // getListGridCells.
            gridCell.setVisibility(View.GONE);

            viewFrameCellRightSeparator.setBackgroundColor(params.mBorderColor);
            viewFrameCellBottomSeparator.setBackgroundColor(params.mBorderColor);
        }

        // Lines also start hidden, so a line that the caller never re-shows takes no space in the
        // grid.
        viewContainerLine1.setVisibility(View.GONE);
        viewContainerLine2.setVisibility(View.GONE);
        viewContainerLine3.setVisibility(View.GONE);

        // The header's colors and title are set whether or not it is enabled. Only its visibility
        // depends on mHeaderEnabled.
        viewContainerHeader.setBackgroundColor(params.mHeaderBackgroundcolor);
        viewFrameHeaderSeparator.setBackgroundColor(params.mSeparatorColor);

        viewContainerHeader.setVisibility(params.mHeaderEnabled ? View.VISIBLE : View.GONE);
    }

    public GBImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBTextView getViewTextHeaderTitle() {
        return viewTextHeaderTitle;
    }

    public List<ViewGroup> getListGridCells() {
        return listGridCells;
    }

    public ViewGroup getViewContainerLine1() {
        return viewContainerLine1;
    }

    public ViewGroup getViewContainerLine2() {
        return viewContainerLine2;
    }

    public ViewGroup getViewContainerLine3() {
        return viewContainerLine3;
    }

    public RelativeLayout getViewContainerHeader() {
        return viewContainerHeader;
    }

    /**
     * 	The UI parameters class for the remote navigation grid widget. It contains all the widget preferences for this cell.
     */
    public static class WRemoteNavigationGridUIParameters extends WidgetCommonBaseUIParameters {
        public String mCellBackgroundImage;
        public GBSettingsFont mHeaderTitleFont;
        public String mHeaderTitle;
        public int mIconColor;
        public int mSeparatorColor;
        public int mHeaderBackgroundcolor;
        public boolean mHeaderEnabled;
        public int mHeaderAlignGravity;
        public GBSettingsFont mTitleFont;

        @Override
        public WRemoteNavigationGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsCellBackgroundImageUrl(widgetId);

            mHeaderTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
            mHeaderTitle = WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetId);
            HorizontalAlign align = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
            // A missing alignment falls back to center. For example, null becomes CENTER, which
            // stores Gravity.CENTER for initUI to apply to the header title.
            if (align == null) align = HorizontalAlign.CENTER;
            switch (align) {
                case LEFT:
                    mHeaderAlignGravity = Gravity.LEFT;
                    break;
                case CENTER:
                    mHeaderAlignGravity = Gravity.CENTER;
                    break;
                case RIGHT:
                    mHeaderAlignGravity = Gravity.RIGHT;
                    break;
            }
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
            mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
            mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
            // mBorderColor is inherited from the base parameters. initUI uses it to color each
            // slot's right and bottom separators.
            mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
            mHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId);
            mHeaderBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);

            // Set after the base call, so it replaces any cell background color that
            // generateWidgetParameters in the base class assigned.
            mCellBackgroundColor = 0;
            return this;
        }
    }
}
