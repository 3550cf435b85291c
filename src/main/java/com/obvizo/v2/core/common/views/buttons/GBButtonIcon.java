/*
 * A clickable horizontal layout acts as a button built from an icon, a label and an indeterminate
 * progress spinner, all created in code by initButton. setButtonState switches between showing the
 * icon and label or only the spinner. Fonts, icons, gradients and spacing are applied through
 * setters that reach into the three child views, and styling presets are delegated to
 * GBButtonGlobalStyleHelper with exceptions logged. Several setters cast the icon's layout params
 * to LinearLayout.LayoutParams, which holds because initButton adds the icon with those params.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

public class GBButtonIcon extends GBLinearLayout {
    private static final String TAG = GBButtonIcon.class.getSimpleName();

    /**
     * The three children are built once in initButton and exposed to subclasses; in the layout
     * they sit in the order icon, label, spinner.
     */
    protected ProgressBar mProgressBar;
    protected ImageView mIconView;
    protected GBTextView mTextView;

    /**
     * Button state to display either a progress bar to indicate to the user that a loading is occurring or normal button icon/text.
     */
    public enum ButtonState {
        NORMAL,
        LOADING
    }

    private ButtonState mButtonState;

    public GBButtonIcon(Context context) {
        super(context);
        initButton(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton(context);
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButton(context);
    }

    private void initButton(Context context) {
        setIsRtl(false);
        setClickable(true);
        setOrientation(HORIZONTAL);

        // One dimension serves both as the padding on all four sides and as the gap between icon
        // and label.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_padding);
        setPadding(padding, padding, padding, padding);

        // This runs before mTextView exists, which is why the overridden setGravity checks the
        // label for null.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMarginEnd(padding);
        mIconView.setAdjustViewBounds(true);
        addView(mIconView, iconLayoutParams);

        mTextView = new GBTextView(context);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, textLayoutParams);

        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar);
        // addView without params gave the spinner default ones, so they exist here to be read
        // back. They make it as tall as the button's content area while it keeps its own width.
        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.WRAP_CONTENT;
        mProgressBar.setLayoutParams(params);

        // The button starts with the spinner hidden and the icon and label shown.
        setButtonState(ButtonState.NORMAL);
        mTextView.setDisableLineHeightManagement(true);
    }

    public void setIsRTL(boolean isRTL) {
        setIsRtl(isRTL);
    }

    public GBTextView getTextView() {
        return mTextView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        if (font != null) {
            mTextView.setGBSettingsFont(font);
            // The spinner is tinted with the text color through MULTIPLY, so the loading state
            // matches the label.
            mProgressBar.getIndeterminateDrawable().setColorFilter(font.getColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setGBSettingsButton(GBSettingsButton settings) {
        try {
            GBButtonGlobalStyleHelper.startHelperButton(this).setGBSettingsButton(settings);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    // -- Icon Button --------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void setButtonIcon(int resourceId, int color, boolean tint, boolean isSvg) {
        // Vector resources go through DataManager; anything else is decoded as a bitmap. Both
        // paths end in the Drawable overload below.
        if (isSvg) {
            setButtonIcon(DataManager.getVectorDrawableFromResource(resourceId), color, tint);
        } else {
            BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resourceId));
            setButtonIcon(bmpDrawable, color, tint);
        }
    }

    public void setButtonIcon(Drawable icon, int iconColor, boolean applyTint) {
        // A null drawable leaves the current icon in place. SRC_IN keeps the icon's alpha shape
        // and paints it in iconColor.
        if (icon != null) {
            mIconView.setImageDrawable(icon);
            if (applyTint)
                mIconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }
    }


    public void setBackgroundGradient(GBSettingsGradient backGradient) {
        if (backGradient != null && backGradient.isEnabled()) {
            setBackground(backGradient.generateDrawable());
        }
    }

    public void setAllCaps(boolean allCaps) {
        mTextView.setAllCaps(allCaps);
    }

    public void setInterPadding(int padding) {
        // Only the icon's end margin changes, which is the gap before the label.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        params.setMarginEnd(padding);
        mIconView.setLayoutParams(params);
    }

    public void setIconSize(int widthPx, int heightPx) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        // Values of zero or less keep that dimension. For example, setIconSize(48, 0) sets the
        // width to 48 px and leaves the height as it was.
        if (widthPx > 0)
            params.width = widthPx;
        if (heightPx > 0)
            params.height = heightPx;
        mIconView.setLayoutParams(params);
    }


    public void setIconMargins(int leftPx, int topPx, int rightPx, int bottomPx) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        params.leftMargin = leftPx;
        params.topMargin = topPx;
        params.rightMargin = rightPx;
        // The end margin is set too: from leftPx when the icon is laid out right to left, from
        // rightPx otherwise. For example, (4, 0, 8, 0) in a left-to-right layout gives an end
        // margin of 8.
        params.setMarginEnd(mIconView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? leftPx : rightPx);
        params.bottomMargin = bottomPx;
        mIconView.setLayoutParams(params);
    }

    public void setVisibilityIcon(int v) {
        mIconView.setVisibility(v);
        // Hiding with GONE also drops the drawable, so a later setButtonIcon is needed to show an
        // icon again. setButtonState(NORMAL) makes the icon view visible, but it stays empty.
        if (v == View.GONE) {
            mIconView.setImageDrawable(null);
        }
    }

    public void setButtonState(ButtonState newState){
        mButtonState = newState;

        // LOADING leaves only the spinner; NORMAL and any other value show the icon and label.
        // This forces the icon visible even if setVisibilityIcon hid it earlier.
        switch(mButtonState){
            case NORMAL:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mIconView.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.GONE);
                mIconView.setVisibility(View.GONE);
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mIconView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setTextStyle(int style) {
        // The label keeps its current typeface family and gets the given style, such as
        // Typeface.BOLD, applied on top.
        mTextView.setTypeface(getTextView().getTypeface(), style);
    }

    public enum IconDim {
        SMALL,
        NORMAL
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // Gravity goes to both the layout and the label, so text is aligned inside the label as
        // well.
        if (getTextView() != null) {
            getTextView().setGravity(gravity);
        }
    }

    public void setIconOnLeftWithTextCentered() {
        // The work is posted so it runs after layout, when the icon's width is known. The label
        // then takes all remaining space through weight 1. Its end margin equals the icon width
        // plus the right padding, which balances the icon side so the text centers in the button.
        // A 40 px icon with 16 px padding gives an end margin of 56.
        mIconView.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
                layoutParams.weight = 1.0f;

                layoutParams.setMarginEnd(mIconView.getWidth() + getPaddingRight());

                mTextView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 60 % opacity as a whole; its children are not changed one
        // by one.
        setAlpha(enabled ? 1f : 0.6f);
    }

    /**
     * @deprecated Use {@link GBButtonGlobalStyleHelper#styleButtonWithLevel(int, GBSettingsButton)} instead
     */
    @Deprecated
    public void styleButtonWithLevel(int level, GBSettingsButton buttonsettings) {
        try {
            // Like the other delegated presets, any exception from the helper is logged and
            // swallowed.
            GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonWithLevel(level, buttonsettings);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @deprecated Use {@link GBButtonGlobalStyleHelper#styleButtonOldStyleWithIcon(int, GBSettingsGradient, int, SettingsConstants.ButtonStyle, int, boolean, boolean)} instead
     */
    @Deprecated
    public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient backgroundGradient, int iconResource, int textColor, GBButton.IconDim iconDim, SettingsConstants.ButtonStyle buttonStyle) {
        try {
            // iconResource is forwarded with both trailing flags set to true.
            GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonOldStyleWithIcon(backgroundColor, backgroundGradient, textColor, buttonStyle, iconResource, true, true);
        } catch (Exception exception) {
            GBLog.e(TAG, exception.getMessage(), exception);
        }
    }
}
