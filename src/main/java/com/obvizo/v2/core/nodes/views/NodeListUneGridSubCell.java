/*
 * A half-width grid cell that inflates its layout into itself, is set up once by initUI and is
 * then filled for each item by refresh. initUI binds the title, icon, picture and gradient views,
 * stores the show flags and the effect, and applies the font, the alignment and the overlay
 * visibility. It also records the size to request for the background image. refresh depends on
 * those fields, so initUI must run first. The title is placed with RelativeLayout rules, and for
 * any effect other than GRADIENT the gradient view is set to GONE.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridSubCell extends RelativeLayout {

    private static final int ID = R.layout.node_list_une_grid_sub_cell;

    private GBTextView mTitle;
    private ImageView mIcon, mBackgroundImage;
    private View mGradient;
    private EffectImage mEffectImage;

    /**
     * Size passed to the drawable loader in refresh. The width is half the screen width and the
     * height is read from the picture's layout params when initUI runs.
     */
    private int mImageViewHeight, mImageViewWidth;

    private boolean mShowIcon, mShowTitle;

    public NodeListUneGridSubCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public NodeListUneGridSubCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Unlike the cover cell, refresh leaves padding alone and has no subtitle. A null or empty URL
     * makes the picture INVISIBLE, and a later valid URL makes it VISIBLE again.
     */
    public void refresh(String title, int titleColor, String imageUrl, Drawable icon) {
        if (mShowTitle) {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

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
    }

    public void initUI(GBSettingsFont titleFont, EffectImage effectImage, boolean showIcon, boolean showTitle,
                       VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isCalledWithBinder) {

        // The showIcon flag picks the title view: the icon-variant id when there is an icon, the
        // plain id otherwise.
        mTitle = ((GBTextView) findViewById(showIcon? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title));
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView) findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);

        mShowTitle = showTitle;
        mShowIcon = showIcon;

        mEffectImage = effectImage;

        if (showTitle) {
            mTitle.setGBSettingsFont(titleFont);

        } else {
            mTitle.setVisibility(View.INVISIBLE);
        }

        if (!showIcon) {
            mIcon.setVisibility(View.GONE);

            // addRule adds to the title's existing params, so rules already present on the title,
            // from the layout or from earlier calls, are kept.
            setTitleLayoutGravity(verticalAlign);
            mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        }

        if (mEffectImage != EffectImage.GRADIENT) {
            // GONE removes the gradient from the layout entirely.
            mGradient.setVisibility(View.GONE);
        }

        // With BLUR the title gets a white background at 0.3 opacity.
        if (mEffectImage == EffectImage.BLUR)
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));

        // The sub cell takes half of the screen width
        mImageViewWidth = UiUtils.getScreenWidth(mTitle.getContext()) / 2;
        // A fixed height in the layout comes through here as pixels and is used as the requested
        // image height.
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;
    }

    private void setTitleLayoutGravity(VerticalAlign align) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();

        // Each alignment maps to one parent rule; values not listed fall through to
        // ALIGN_PARENT_BOTTOM.
        switch (align) {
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

        mTitle.setLayoutParams(params);
    }

    /**
     * For example, CENTER with CENTER gives CENTER_VERTICAL | CENTER_HORIZONTAL, which is the same
     * value as Gravity.CENTER. Unmatched values fall back to BOTTOM and LEFT.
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
}
