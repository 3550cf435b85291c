/*
 * A full-width visual cell with a background picture, an optional gradient, a blur band, an icon
 * and a title. initUI binds the views once and applies the font, the alignment, the effect
 * overlays and the side padding. It also clips the cell to a shape when a scroll margin is set.
 * refresh runs for each item: it sizes the picture to the caller's height, fills the text and
 * icon, and loads the picture at screen width by that height. In the plain layout the title
 * container covers only the part of the image below an opaque band.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListVisuelsCell extends RelativeLayout {

    private static final int ID = R.layout.node_list_visuels_cell;

    private GBTextView mTitle;
    private ImageView mIcon,
        mBackground;
    private View mGradient, mBandOverlay;
    private EffectImage mEffectImage;

    private boolean mShowIcon, mShowTitle;

    private RelativeLayout mContainer;
    private RelativeLayout mContainerWithIcon;

    /**
     * Screen width set by initUI and used as the requested picture width.
     */
    private int mImageViewWidth;

    public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public void refresh(String title, int titleColor, String imageUrl, Drawable icon,
                        int paddingTop, int imageViewHeight, int opaquePartHeight, int paddingBottom) {
        // The height is written into the picture's own params object. setLayoutParams, called
        // below only when there is a picture, makes the view lay out again with it.
        LayoutParams imageViewParams = (LayoutParams) mBackground.getLayoutParams();
        imageViewParams.height = imageViewHeight;
        // In the plain layout the container sits below the opaque part. For example, an image
        // height of 300 with an opaque part of 80 gives a container height of 220 and a top margin
        // of 80.
        if (!mShowIcon) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
            params.height = imageViewHeight - opaquePartHeight;
            params.topMargin = opaquePartHeight;
            mContainer.setLayoutParams(params);
        }

        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        // With an icon, the top padding also goes on both inner containers.
        if (mShowIcon) {
            mContainer.setPadding(0, paddingTop, 0, 0);
            mContainerWithIcon.setPadding(0, paddingTop, 0, 0);
        }

        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        if (Utils.isStringValid(imageUrl)) {
            //We have a picture to display
            mBackground.setLayoutParams(imageViewParams);
            Drawable background = DataManager.instance().getSettingsDrawable(
                    imageUrl, mImageViewWidth, imageViewHeight);
            mBackground.setImageDrawable(background);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            //There is no picture, the image view is hidden
            mBackground.setVisibility(View.INVISIBLE);
        }

        if (mEffectImage == EffectImage.GRADIENT) {
            // The gradient receives the same params instance as the picture, so it follows the
            // picture's height.
            mGradient.setLayoutParams(imageViewParams);
        }

        if (mShowIcon && icon != null) {
            //Display the icon if one is available
            mIcon.setImageDrawable(icon);
        }
    }

    public void initUI(GBSettingsFont titleFont, EffectImage effectImage, boolean showIcon, boolean showTitle,
                       VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isCalledWithBinder,
                       int scrollMarginLeft, int scrollMarginRight, GBSettingsShape mGBSettingsShape) {

        mTitle = ((GBTextView) findViewById(showIcon? R.id.node_visuel_titlewithicon : R.id.node_visuel_title));
        mBackground = (ImageView) findViewById(R.id.node_visuel_picture);
        mGradient = findViewById(R.id.node_visuel_gradient);
        mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
        mBandOverlay = findViewById(R.id.node_visuel_band);
        mContainer = (RelativeLayout) findViewById(R.id.node_visuel_container);
        mContainerWithIcon = (RelativeLayout) findViewById(R.id.node_visuel_containerwithicon);

        mEffectImage = effectImage;
        mShowIcon = showIcon;
        mShowTitle = showTitle;

        // The font is applied even when the title is hidden, because the band height below is
        // derived from the font size.
        mTitle.setGBSettingsFont(titleFont);
        // The band height is 1.8 times the font size in dp, converted to pixels. For example, a
        // size of 20 gives 36dp. LayoutParams here resolves to RelativeLayout.LayoutParams, which
        // setBlurParams relies on when it casts.
        mBandOverlay.setLayoutParams(
                new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        UiUtils.convertDpToPixel(titleFont.getSize() * 1.8f)));


        if (!showIcon) {
            mIcon.setVisibility(View.GONE);

            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        // Hiding the title also removes the band.
        if (!showTitle) {
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.GONE);
        }

        if (mEffectImage != EffectImage.GRADIENT) {
            mGradient.setVisibility(View.GONE);
        }

        // With BLUR the band is placed at the title's vertical position with white at 0.2 opacity.
        // If the title is hidden, the band stays GONE from the step above.
        if (mEffectImage != EffectImage.BLUR) {
            mBandOverlay.setVisibility(View.GONE);
        } else {
            setBlurParams(verticalAlign, Color.WHITE, 0.2f);
        }

        mImageViewWidth = UiUtils.getScreenWidth(mTitle.getContext());

        setPadding(scrollMarginLeft, 0, scrollMarginRight, 0);

        // The shape clipping is only applied when at least one side margin is positive.
        if (scrollMarginLeft > 0 || scrollMarginRight > 0) {
            manageShape(mGBSettingsShape);
        }
    }

    /**
     * Vertical placement of the band uses the same mapping as the title; unmatched values fall
     * through to the bottom.
     */
    private void setBlurParams(VerticalAlign verticalAlign, int color, float blurOpacity) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();

        switch (verticalAlign) {
            case TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
            case CENTER:
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case BOTTOM:
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        mBandOverlay.setLayoutParams(params);
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, blurOpacity));
    }

    /**
     * Same mapping as the grid cells; for example, TOP with LEFT gives Gravity.TOP | Gravity.LEFT.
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

    /**
     * For every shape type other than SHARP, one outline provider is built for the container and
     * the same provider is reused on the picture and the gradient, so all three clip to one
     * outline. A SHARP type leaves the views unchanged.
     */
    public void manageShape(GBSettingsShape mGBSettingsShape) {
        GBUIShape mGBUIShape;

        if (mGBSettingsShape.getType() != GBUIShape.ShapeType.SHARP) {
            mContainer.setClipToOutline(true);
            mBackground.setClipToOutline(true);
            mGradient.setClipToOutline(true);

            mGBUIShape = GBUISettingsHelper.INSTANCE.buildGBUIShape(mGBSettingsShape);
            mContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), mGBUIShape, true, true, true, true));
            mBackground.setOutlineProvider(mContainer.getOutlineProvider());
            mGradient.setOutlineProvider(mContainer.getOutlineProvider());
        }
    }
}
