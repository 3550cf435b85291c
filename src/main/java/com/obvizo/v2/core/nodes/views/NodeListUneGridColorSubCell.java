/*
 * Shows one colour half of a grid row: a RelativeLayout holding a title and an optional icon over
 * a background colour. initUI picks the title view for icon or plain mode and decides what is
 * visible. refresh then sets the text, text colour, cover colour with opacity and icon. initUI
 * must run before refresh, because the view fields and flags are only set there.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridColorSubCell extends RelativeLayout {
    private static final int ID = R.layout.node_list_une_grid_color_sub_cell;

    private ImageView mIcon;
    private GBTextView mTitle;
    private boolean mShowIcon;
    private boolean mShowTitle;

    public NodeListUneGridColorSubCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * In icon mode the with-icon title view is used; otherwise the icon is removed and the plain
     * title gets the computed gravity.
     */
    public void initUI(GBSettingsFont gbSettingsFont, boolean withIconColor, boolean displayTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean displaySubtitle) {

        mTitle = (GBTextView) findViewById(withIconColor ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);

        // The title is hidden only when icon mode is on and displayTitle is false. For example,
        // withIconColor true with displayTitle false hides it, and withIconColor false always
        // shows it.
        mShowTitle = withIconColor && !displayTitle ? false : true;
        mShowIcon = withIconColor;

        if (mShowTitle){
            mTitle.setGBSettingsFont(gbSettingsFont);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        if (!withIconColor) {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }
    }

    /**
     * The background tint covers the whole subcell, which the grid row then clips to its shape. A
     * null drawable keeps the current icon.
     */
    public void refresh(String titlewithicon, int contentColor, int colorcover, float cover_opacity, Drawable iconurl) {

        if (mShowTitle) {
            mTitle.setText(titlewithicon);
            mTitle.setTextColor(contentColor);
        }

        setBackgroundColor(UiUtils.addOpacity(colorcover, cover_opacity));

        if (mShowIcon && iconurl != null){
            mIcon.setImageDrawable(iconurl);
        }
    }

    /**
     * Builds the title gravity from one vertical flag and one absolute horizontal flag. For
     * example, BOTTOM with RIGHT gives BOTTOM|RIGHT, and unlisted values fall back to BOTTOM and
     * LEFT.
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
}
