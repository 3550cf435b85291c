/*
 * Shows one colour tile with a title, an optional icon and subtitle, and a cover colour behind its
 * content. initUI chooses which title view to use and settles which parts are shown, with their
 * fonts and alignment. refresh then fills text and icon and tints the content background. initUI
 * must run before refresh, because the view fields and flags are only set there.
 * setCustomCellHeight resizes the plain title view.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridColorCoverCell extends CommonCell2 {
    private static final int ID = R.layout.node_list_une_grid_color_cover_cell;

    private ImageView mIcon;
    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private boolean mDisplaySubtitle;
    private boolean mShowIcon;
    private boolean mShowTitle;

    public NodeListUneGridColorCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }


    /**
     * The cell's top padding comes from paddingright, while the content's top padding comes from
     * paddingleft and it copies the cell's current side padding. The content tint uses colorcover
     * with alpha from cover_opacity.
     */
    public void refresh(String titlewithicon, int contentColor, String subtitle, int colorcover, float cover_opacity, Drawable iconurl, int paddingleft, int paddingright) {

        setPadding(getPaddingLeft(), paddingright, getPaddingRight(), getPaddingBottom());
        mContent.setPadding(
                getPaddingLeft(),
                paddingleft,
                getPaddingRight(),
                0
        );

        if (mShowTitle) {
            mTitle.setText(titlewithicon);
            mTitle.setTextColor(contentColor);
        }

        // A null drawable leaves the icon already shown in place.
        if (mShowIcon && iconurl != null){
            mIcon.setImageDrawable(iconurl);
        }

        // The subtitle is filled only in icon mode, matching the visibility rule in initUI.
        if (mDisplaySubtitle && mShowIcon) {
            mSubtitle.setText(subtitle);
        }

        mContent.setBackgroundColor(UiUtils.addOpacity(colorcover, cover_opacity));
    }

    public void initUI(GBSettingsFont gbSettingsFont, GBSettingsFont gbSettingsSubFont, int separatorColor, boolean withIconColor, boolean displayTitle, boolean
            displaySubTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean compactmode, int marginLeft, int marginRight) {
        super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);
        showDivider(false);

        // Icon mode and plain mode each use their own title view, and every later title call goes
        // to the one picked here.
        mTitle = (GBTextView) findViewById(withIconColor ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mSubtitle = (GBTextView) findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);

        // The title is hidden only in icon mode with displayTitle false. With withIconColor false,
        // it is shown even if displayTitle is false.
        mShowTitle = withIconColor && !displayTitle ? false : true;
        mShowIcon = withIconColor;
        mDisplaySubtitle = displaySubTitle;

        if (mShowTitle){
            mTitle.setGBSettingsFont(gbSettingsFont);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // Custom gravity is applied only in plain mode; icon mode keeps the layout's own title
        // placement.
        if (!withIconColor) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        if (mDisplaySubtitle && mShowIcon) {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setGBSettingsFont(gbSettingsSubFont);
        }

        setPadding(marginLeft, 0, marginRight, 0);

    }

    /**
     * ORs one vertical and one absolute horizontal Gravity flag. For example, TOP with CENTER
     * gives TOP|CENTER_HORIZONTAL. Unlisted values fall back to BOTTOM and LEFT.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign) {
        int align;
        switch (verticalAlign) {
            case TOP:
                align = Gravity.TOP;
                break;
            case BOTTOM:
                align = Gravity.BOTTOM;
                break;
            case CENTER:
                align = Gravity.CENTER_VERTICAL;
                break;
            default:
                align = Gravity.BOTTOM;
                break;
        }
        switch (horizontalAlign) {
            case LEFT:
                align |= Gravity.LEFT;
                break;
            case RIGHT:
                align |= Gravity.RIGHT;
                break;
            case CENTER:
                align |= Gravity.CENTER_HORIZONTAL;
                break;
            default:
                align |= Gravity.LEFT;
                break;
        }

        return align;
    }

    /**
     * Always resizes the plain title view, whichever title view initUI chose. The new params are
     * full width and height pixels tall, with no layout rules or margins from the XML.
     */
    public void setCustomCellHeight(int height){
        View title = findViewById(R.id.node_une_grid_title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        title.setLayoutParams(params);
    }

}
