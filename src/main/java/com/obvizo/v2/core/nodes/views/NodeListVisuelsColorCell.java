/*
 * A solid-colour cell in which a root container, with the item colour at the given opacity as its
 * background, holds an optional icon and title. initUI binds the views, applies the font and the
 * alignment, and turns the scroll margins into left and right margins on the root container.
 * refresh runs for each item and sets the padding, the vertical margins, the text, the icon and
 * the colour. refresh uses views bound by initUI, so the calls must come in that order.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListVisuelsColorCell extends FrameLayout {

    private static final int ID = R.layout.node_list_visuels_color_cell;

    private GBTextView mTitle;

    private ImageView mIcon;

    private boolean mShowIcon, mShowTitle;

    private RelativeLayout mRootContainer, mContainer;

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListVisuelsColorCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Both containers get the same padding. Left, right and bottom come from this FrameLayout's
     * own padding, and top comes from paddingTop.
     */
    public void refresh(String title, int titleColor, int color, float opacity, Drawable icon, int paddingTop, int marginTop, int marginBottom) {
        mRootContainer.setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        mContainer.setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        // The root container's own params are edited, so the left and right margins set by initUI
        // stay while the top and bottom margins change.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootContainer.getLayoutParams();
        params.topMargin = marginTop;
        params.bottomMargin = marginBottom;
        mRootContainer.setLayoutParams(params);
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // A null icon leaves the icon view's current drawable as it is.
        if (mShowIcon && icon != null) {
            //Display the icon if one is available
            mIcon.setImageDrawable(icon);
        }

        // The background colour is set again on every refresh from color and opacity.
        mRootContainer.setBackgroundColor(UiUtils.addOpacity(color, opacity));
    }

    public void initUI(GBSettingsFont titleFont, boolean showIcon, boolean showTitle,
                       VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isCalledWithBinder,
                       int scrollMarginLeft, int scrollMarginRight, GBSettingsShape mGBSettingsShape) {

        mTitle = ((GBTextView) findViewById(showIcon? R.id.node_visuel_titlewithicon : R.id.node_visuel_title));
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
        mRootContainer = (RelativeLayout) findViewById(R.id.node_visuel_color_container);
        mContainer = (RelativeLayout) findViewById(R.id.node_visuel_container);

        mShowIcon = showIcon;
        mShowTitle = showTitle;

        mTitle.setGBSettingsFont(titleFont);


        if (!showIcon) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        if (!showTitle) {
            // GONE removes the hidden title from the layout, whereas the picture cells use
            // INVISIBLE.
            mTitle.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootContainer.getLayoutParams();
        // The scroll margins become margins on the root container, not padding, so the coloured
        // background is inset from the edges.
        params.leftMargin = scrollMarginLeft;
        params.rightMargin = scrollMarginRight;
        mRootContainer.setLayoutParams(params);

        if (scrollMarginLeft > 0 || scrollMarginRight > 0) {
            manageShape(mGBSettingsShape);
        }
    }

    /**
     * Unmatched values fall back to BOTTOM and LEFT; for example, CENTER with RIGHT gives
     * CENTER_VERTICAL | RIGHT.
     */
    private int getTitleAlign(VerticalAlign verticalAlign, HorizontalAlign horizonalAlign) {
        int align;

        switch (verticalAlign) {
            case TOP:
                align = Gravity.TOP;
                break;
            case CENTER:
                align = Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
            default:
                align = Gravity.BOTTOM;
        }

        switch (horizonalAlign) {
            case CENTER:
                align |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                align |= Gravity.RIGHT;
                break;
            case LEFT:
            default:
                align |= Gravity.LEFT;
                break;
        }

        return align;
    }

    public void setCustomCellHeight(int cellHeight) {
        // Only the plain title view is resized, whatever showIcon is, and its layout rules are
        // replaced by the new params.
        findViewById(R.id.node_visuel_title).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
    }

    public void manageShape(GBSettingsShape mGBSettingsShape) {
        GBUIShape mGBUIShape;

        // Only the root container is clipped, which is enough because it draws the coloured
        // background. A SHARP type leaves it unclipped.
        if (mGBSettingsShape.getType() != GBUIShape.ShapeType.SHARP) {
            mRootContainer.setClipToOutline(true);
            mGBUIShape = GBUISettingsHelper.INSTANCE.buildGBUIShape(mGBSettingsShape);
            mRootContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), mGBUIShape, true, true, true, true));
        }
    }
}
