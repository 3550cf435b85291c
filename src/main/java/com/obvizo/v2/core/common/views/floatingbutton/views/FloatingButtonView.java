/*
 * Draws one round floating button: a FrameLayout whose background is an oval built from the
 * parameters' gradient or colour, with a centred square ImageView for the icon. The menu's main
 * button and each secondary row both use it. initUI applies a FloatingButtonUIParameters on every
 * call, so a reused view can be restyled with another action's parameters.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Round floating action button: a disc of a colour (or gradient) with an icon in its middle.
 * Its selected state reaches the icon, so a state list icon can show the other mode.
 */
public class FloatingButtonView extends FrameLayout {

    /** Look and action id of one floating button. */
    public static class FloatingButtonUIParameters {
        /**
         * The action's id; the floating menu reports it, as a string, through the indicator's UI
         * parameters id.
         */
        public final int mUniqueId;
        public final int mBackgroundColor;
        public final int mIconColor;
        public final Drawable mIcon;
        public final GBSettingsGradient mGradient;
        public final String mContentDescription;
        /** False when the icon already has its colours: it is then not tinted with mIconColor. */
        public boolean shouldPaintIcon = true;

        /**
         * Each public constructor leaves either the gradient or the content description null, so a
         * button built through them has at most one of the two.
         */
        public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon, GBSettingsGradient gradient) {
            this(uniqueId, backgroundColor, iconColor, icon, gradient, null);
        }

        public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon, String contentDescription) {
            this(uniqueId, backgroundColor, iconColor, icon, null, contentDescription);
        }

        private FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon,
                                           GBSettingsGradient gradient, String contentDescription) {
            mUniqueId = uniqueId;
            mBackgroundColor = backgroundColor;
            mIconColor = iconColor;
            mIcon = icon;
            mGradient = gradient;
            mContentDescription = contentDescription;
        }
    }

    private final ImageView mIconView;

    public FloatingButtonView(Context context) {
        this(context, null);
    }

    public FloatingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIconView = new ImageView(context);
        // The icon copies the button's pressed and selected states, so a state-list icon follows
        // them.
        mIconView.setDuplicateParentStateEnabled(true);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.floating_button_icon_size);
        addView(mIconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        // Clickable by default; the secondary menu row turns this off so the row takes the clicks
        // instead.
        setClickable(true);
    }

    public void initUI(FloatingButtonUIParameters params) {
        setBackground(UiUtils.generateOvalGradientOrPlainBackground(params.mGradient, params.mBackgroundColor));
        // mutate() gives this button its own drawable state, so tinting here does not recolour
        // other users of the same icon drawable; a null icon clears the image.
        Drawable icon = params.mIcon != null ? params.mIcon.mutate() : null;
        // shouldPaintIcon is read only here, so it must be set before initUI is called to take
        // effect.
        if (icon != null && params.shouldPaintIcon) {
            icon.setTint(params.mIconColor);
        }
        mIconView.setImageDrawable(icon);
        setContentDescription(params.mContentDescription);
        // Elevation comes from a dimension resource in pixels and is set again on every initUI
        // call.
        setElevation(getResources().getDimension(R.dimen.floating_button_elevation));
    }
}
