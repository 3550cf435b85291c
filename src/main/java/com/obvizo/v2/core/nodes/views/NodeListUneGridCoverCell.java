/*
 * A grid cover cell that inflates its layout into the content area it inherits from CommonCell2,
 * is set up once through initUI and is then filled for each item through refresh. initUI looks up
 * the child views and stores the show flags, the image effect and the size to request for the
 * background picture. refresh reads those fields and views, so initUI must run first or the views
 * are still null. The title view used depends on showIcon, which picks between an icon layout and
 * a plain layout. setCustomCellHeight and setTitleTopMargin change the layout afterwards, and the
 * second one branches on the mShowIcon flag set by initUI.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridCoverCell extends CommonCell2 {

    /**
     * Layout that every constructor inflates into mContent.
     */
    private static final int ID = R.layout.node_list_une_grid_cover_cell;

    private GBTextView mTitle, mSubtitle;
    private ImageView mIcon, mBackgroundImage;
    private View mGradient;
    private EffectImage mEffectImage;

    /**
     * Size passed to the drawable loader in refresh. The width is the full screen width and the
     * height is read from the picture's layout params when initUI runs.
     */
    private int mImageViewHeight, mImageViewWidth;

    /**
     * Copied from initUI; refresh checks them before writing text, the icon or the subtitle.
     */
    private boolean mShowIcon, mShowTitle, mDisplaySubtitle;

    private FrameLayout mTitleContainer;

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is added to the inherited mContent container, not to this view itself.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Each call replaces the top padding with padding and resets the bottom padding to 0. Left and
     * right padding are kept, so the scroll margins set by initUI survive.
     */
    public void refresh(String title, int titleColor, String subtitle, String imageUrl, Drawable icon, int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), 0);
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // Null and empty URLs both count as no picture. A hidden view is shown again when a
        // recycled cell later gets a URL.
        if (imageUrl != null && !"".equals(imageUrl)) {
            //We have a picture to display
            Drawable background = DataManager.instance().getSettingsDrawable(
                    imageUrl, mImageViewWidth, mImageViewHeight);
            mBackgroundImage.setImageDrawable(background);
            mBackgroundImage.setVisibility(View.VISIBLE);
        } else {
            //There is no picture, the image view is hidden
            mBackgroundImage.setVisibility(View.INVISIBLE);
        }

        // A null icon leaves the icon view's current drawable as it is.
        if (mShowIcon && icon != null) {
            //Display the icon if one is available
            mIcon.setImageDrawable(icon);
        }

        // The subtitle is only filled in the icon layout, because initUI only makes the subtitle
        // view visible when both flags are set.
        if (mDisplaySubtitle && mShowIcon) {
            mSubtitle.setText(subtitle);
        }
    }

    public void initUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, int justifyH, SettingsConstants.EffectImage effectImage,
                       boolean showIcon, boolean showTitle, boolean displaySubtitle,
                       VerticalAlign verticalAlign, HorizontalAlign horizontalAlign,
                       boolean highlight, int scrollMarginLeft, int scrollMarginRight) {
        super.initUI(justifyH, SeparatorType.PLAIN, 0);
        showDivider(false);

        mEffectImage = effectImage;

        // With an icon the title lives in the view with the icon-variant id; otherwise it uses the
        // plain title view.
        mTitle = ((GBTextView) findViewById(showIcon? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title));
        mSubtitle = ((GBTextView) findViewById(R.id.node_une_grid_subtitlewithicon));
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView) findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);
        mTitleContainer = (FrameLayout) findViewById(R.id.node_une_grid_cover_title_container);

        mShowTitle = showTitle;
        mShowIcon = showIcon;
        mDisplaySubtitle = displaySubtitle;

        if (showTitle) {
            mTitle.setGBSettingsFont(titleFont);

        } else {
            mTitle.setVisibility(View.INVISIBLE);
        }

        // Alignment is only applied in the plain layout. setTitleLayoutGravity casts to
        // FrameLayout.LayoutParams, so the plain title must sit directly inside a FrameLayout.
        if (!showIcon) {
            mIcon.setVisibility(View.GONE);

            setTitleLayoutGravity(verticalAlign);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        // INVISIBLE keeps the gradient's space in the layout while hiding it for every effect
        // other than GRADIENT.
        if (mEffectImage != EffectImage.GRADIENT) {
            mGradient.setVisibility(View.INVISIBLE);
        }

        // With BLUR the title gets a white background at 0.3 opacity, applied through addOpacity.
        if (mEffectImage == EffectImage.BLUR)
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));

        if (displaySubtitle && mShowIcon) {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setGBSettingsFont(subtitleFont);
        }

        mImageViewWidth = UiUtils.getScreenWidth(mTitle.getContext());
        // The height is read once here, so a later setCustomCellHeight does not change the height
        // that refresh requests.
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;

        // Only the horizontal padding is set here; refresh sets the top padding and resets the
        // bottom padding to 0.
        setPadding(scrollMarginLeft, 0, scrollMarginRight, 0);
    }

    private void setTitleLayoutGravity(VerticalAlign align) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTitle.getLayoutParams();

        switch (align) {
            case TOP:
                params.gravity = Gravity.TOP;
                break;
            case CENTER:
                params.gravity = Gravity.CENTER_VERTICAL;
                break;
            case BOTTOM:
            default:
                params.gravity = Gravity.BOTTOM;
        }

        mTitle.setLayoutParams(params);
    }

    /**
     * Combines one vertical and one horizontal gravity flag. For example, TOP with RIGHT gives
     * Gravity.TOP | Gravity.RIGHT, and unmatched values fall back to BOTTOM and LEFT.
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
        // Both views get new RelativeLayout params that fill the width at the given height, which
        // replaces any rules or margins they had from the layout.
        findViewById(R.id.node_une_grid_gradient).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
        findViewById(R.id.node_une_grid_picture).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
    }

    /**
     * Without an icon the margin becomes top padding on the title container. With an icon it
     * becomes the icon's top margin, which needs the icon to be a RelativeLayout child.
     */
    public void setTitleTopMargin(int margin) {
        if (!mShowIcon) {
            mTitleContainer.setPadding(0, margin, 0, 0);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
            params.topMargin = margin;
            mIcon.setLayoutParams(params);
        }
    }
}
