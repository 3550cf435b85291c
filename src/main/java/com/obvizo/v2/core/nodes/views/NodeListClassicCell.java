/*
 * Draws one row of a classic node list: an optional icon, a colored title and a right arrow tinted
 * with the title color. The row layout is inflated into the content container inherited from
 * CommonCell2. initUI must run before either refresh method, because it finds the child views,
 * picks the icon side for right-to-left layouts and fixes which parts show. refresh loads the icon
 * from an icon name through DataManager, while refreshColorMode takes a ready Drawable.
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
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListClassicCell extends CommonCell2{

    private static final int ID = R.layout.node_list_classic_cell;

    private GBTextView mTitle;
    private ImageView mIcon;
    private ImageView mRightArrow;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private boolean mIsRtl;

    /**
     * Each constructor inflates the row layout into mContent, so the child views exist before
     * initUI looks them up.
     */
    public NodeListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID,mContent,true);
    }

    public NodeListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID,mContent,true);
    }

    public NodeListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID,mContent,true);
    }

    public void refresh(final String title, final int color, final String icon){
        // A null or empty icon name hides the icon with GONE, so it takes no space in the row.
        if (mShowIcon && icon != null && icon.length() != 0) {
            Drawable iconDrawable = DataManager.instance().getSettingsDrawable(icon);

            mIcon.setImageDrawable(iconDrawable);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        if (mShowTitle) {
            mTitle.setTextColor(color);
            mTitle.setText(title);
        }

        // In right-to-left mode the arrow was hidden in initUI, so it is not tinted again.
        if (!mIsRtl)
            mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow),color));
    }

    public void refreshColorMode(final String title, final int color, final Drawable icon){

        // A null drawable hides the icon, the same as an empty name does in refresh.
        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        if (mShowTitle) {
            mTitle.setTextColor(color);
            mTitle.setText(title);
        }

        if (!mIsRtl)
            mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow),color));

    }

    /**
     * Sets up the row for one list configuration. It passes 0, a plain separator and the footer
     * color to the superclass, then finds the views that both refresh methods depend on.
     */
    public void initUI(GBSettingsFont titleFont, int footerColor, boolean showIcon, boolean showTitle, boolean isRtl, boolean useCommonPadding) {
        super.initUI(0, SettingsConstants.SeparatorType.PLAIN,footerColor);

        mTitle = (GBTextView) findViewById(R.id.node_list_classic_title);
        mRightArrow = (ImageView) findViewById(R.id.node_list_classic_arrow_right);

        mIsRtl = isRtl;

        // Right-to-left rows use the icon view on the right, align the title to the right and hide
        // the arrow.
        if (mIsRtl) {
            mIcon = (ImageView) findViewById(R.id.node_list_classic_icon_right);
            mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mRightArrow.setVisibility(View.GONE);
        } else{
            mIcon = (ImageView) findViewById(R.id.node_list_classic_icon);
        }
        mIcon.setVisibility(View.VISIBLE);

        mShowIcon = showIcon;
        // The title text is applied unless the icon is shown and the title is turned off. With
        // showIcon true and showTitle false, mShowTitle is false; with both false, it is true.
        mShowTitle = !showIcon || showTitle;

        if (!showTitle) {
            mTitle.setVisibility(View.INVISIBLE);
        } else {
            mTitle.setGBSettingsFont(titleFont);
        }

        //Adjust heights only if there's no Padding.
        if (!useCommonPadding) {
            // Without common padding, the icon becomes a square as tall as the cell,
            // center-cropped and with no padding. The title, if shown, gets the same height so
            // both line up.
            int cellHeight = getResources().getDimensionPixelSize(R.dimen.node_list_classic_cell_h);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mIcon.getLayoutParams();
            layoutParams.height = cellHeight;
            layoutParams.width = cellHeight;
            mIcon.setLayoutParams(layoutParams);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIcon.setPadding(0, 0, 0, 0);

            if (showTitle) {
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)mTitle.getLayoutParams();
                titleParams.height = cellHeight;
                mTitle.setLayoutParams(titleParams);
            }
        } else {
            addCommonPadding();
        }

    }
}
