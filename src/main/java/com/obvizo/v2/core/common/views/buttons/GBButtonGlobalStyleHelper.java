/*
 * Wraps one button view and styles it from settings. The level-based and old-style entry points
 * work out a fill, an optional gradient, a border colour and a corner radius. applyBackground then
 * builds a pressed and normal state drawable, and applyTitle sets font, colour and caps. Which
 * setters are used depends on the view's class: GBButtonIcon, GBButton or another TextView, while
 * any other view only gets a background. The icon variants style the button first, then add the
 * icon.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Styles any button of the app (a plain Button, GBButton or GBButtonIcon) the same way: background
 * (colour or gradient) on the settings' shape, border, title font and case, pressed state.
 * The level is the button's rank on its screen: 1 main action (filled), 2 secondary action (filled
 * and always outlined), 3 minor action (title only, no fill or border).
 */
public class GBButtonGlobalStyleHelper {

    private static final String TAG = GBButtonGlobalStyleHelper.class.getSimpleName();

    private final View mButton;

    private GBButtonGlobalStyleHelper(View button) {
        mButton = button;
    }

    public static GBButtonGlobalStyleHelper startHelperButton(View button) {
        return new GBButtonGlobalStyleHelper(button);
    }

    /** Styles the button as a main action. */
    public void setGBSettingsButton(GBSettingsButton settings) {
        styleButtonWithLevel(1, settings);
    }

    /** Styles the button for its level and shows the settings' title when they give one. */
    public void styleButtonWithLevel(int level, GBSettingsButton settings) {
        if (settings == null) {
            GBLog.w(TAG, "styleButtonWithLevel: no button settings, button left as it is");
            return;
        }
        GBSettingsFont font = settings.getTitleFont();
        // Level 3 or above gets no fill and no gradient; lower levels take the background colour
        // with its opacity applied. Any level below 2 is styled like level 1.
        int fillColor = level >= 3 ? Color.TRANSPARENT : UiUtils.addOpacity(settings.getBackground().getColor(), settings.getBackground().getOpacity());
        GBSettingsGradient gradient = level >= 3 ? null : settings.getBackground().getGradient();
        // At level 2, a border colour of 0 falls back to the title colour. Level 1 keeps the
        // settings' border, and a 0 there means no stroke, since applyBackground skips it.
        int borderColor = level >= 3 ? Color.TRANSPARENT
                : (level == 2 && settings.getBorderColor() == 0 ? font.getColor() : settings.getBorderColor());
        applyBackground(fillColor, gradient, borderColor, cornerRadius(settings.getStyle()));
        applyTitle(font, font.getColor(), settings.isUppercase());
        // A null or empty title keeps the button's current text.
        if (settings.getTitle() != null && !settings.getTitle().isEmpty()) {
            setTitle(settings.getTitle());
        }
    }

    /** As {@link #styleButtonWithLevel}, with the named icon (drawable button_ic_&lt;name&gt;) of iconSize pixels. */
    public void styleButtonWithLevelAndIcon(int level, GBSettingsButton settings, String iconName, int iconSize) {
        styleButtonWithLevel(level, settings);
        // getIdentifier returns 0 when no drawable has that name; the button then stays styled but
        // gets no icon.
        int iconRes = mButton.getResources().getIdentifier("button_ic_" + iconName, "drawable", mButton.getContext().getPackageName());
        if (iconRes == 0) {
            GBLog.w(TAG, "No icon named " + iconName);
            return;
        }
        int color = settings != null ? settings.getTitleFont().getColor() : Color.BLACK;
        // mutate() keeps the tint from changing other users of the same drawable resource.
        Drawable icon = ContextCompat.getDrawable(mButton.getContext(), iconRes).mutate();
        icon.setTint(color);
        setIcon(icon, color, true, iconSize);
    }

    /**
     * As {@link #styleButtonWithLevel}, with icon (a picture shown in its own colours) of iconSize
     * pixels; a null icon leaves the button without one.
     */
    public void styleButtonWithLevelAndIcon(int level, GBSettingsButton settings, Drawable icon, int iconSize) {
        styleButtonWithLevel(level, settings);
        if (icon == null) {
            return;
        }
        setIcon(icon, settings != null ? settings.getTitleFont().getColor() : Color.BLACK, false, iconSize);
    }

    private void setIcon(Drawable icon, int color, boolean tint, int iconSize) {
        if (mButton instanceof GBButtonIcon) {
            ((GBButtonIcon) mButton).setButtonIcon(icon, color, tint);
            ((GBButtonIcon) mButton).setIconSize(iconSize, iconSize);
        } else if (mButton instanceof TextView) {
            // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set
            // first to an iconSize square. Views that are neither kind get no icon.
            icon.setBounds(0, 0, iconSize, iconSize);
            ((TextView) mButton).setCompoundDrawablesRelative(icon, null, null, null);
        }
    }

    /**
     * The look of the first button settings: NORMAL styles are filled with backgroundColor (or the
     * gradient), LIGHT ones are outlined in backgroundColor, NONE has no background.
     */
    public void styleButtonOldStyle(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor,
                                    SettingsConstants.ButtonStyle buttonStyle) {
        if (buttonStyle != SettingsConstants.ButtonStyle.NONE) {
            // Outline-only styles are recognised by their name suffix. A LIGHT style gets a
            // transparent fill and no gradient, and its backgroundColor becomes the border.
            boolean light = buttonStyle.name().endsWith("_LIGHT");
            // The radius follows the name prefix; a style starting with neither SQUARE_ROUNDED nor
            // ROUNDED is square.
            int radius = cornerRadius(buttonStyle.name().startsWith("SQUARE_ROUNDED") ? SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED
                    : buttonStyle.name().startsWith("ROUNDED") ? SettingsConstants.ButtonStyleV2.ROUNDED : SettingsConstants.ButtonStyleV2.SQUARE);
            applyBackground(light ? Color.TRANSPARENT : backgroundColor, light ? null : backgroundGradient,
                    light ? backgroundColor : Color.TRANSPARENT, radius);
        } else {
            mButton.setBackground(null);
        }
        // Old styles always use uppercase titles and keep the button's current font.
        applyTitle(null, textColor, true);
    }

    public void styleButtonOldStyleWithIcon(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor,
                                            SettingsConstants.ButtonStyle buttonStyle, int iconResource, boolean tint, boolean isSvg) {
        styleButtonOldStyle(backgroundColor, backgroundGradient, textColor, buttonStyle);
        // Only a GBButtonIcon gets the icon; other buttons keep just the old style.
        if (mButton instanceof GBButtonIcon) {
            ((GBButtonIcon) mButton).setButtonIcon(iconResource, textColor, tint, isSvg);
        }
    }

    private int cornerRadius(SettingsConstants.ButtonStyleV2 style) {
        if (style == SettingsConstants.ButtonStyleV2.SQUARE) {
            return 0;
        }
        // Any style other than SQUARE or ROUNDED, null included, takes the square-rounded radius.
        return mButton.getResources().getDimensionPixelSize(style == SettingsConstants.ButtonStyleV2.ROUNDED
                ? R.dimen.gb_border_corner_radius_round : R.dimen.gb_border_corner_radius_squarerounded);
    }

    private void applyBackground(int fillColor, GBSettingsGradient gradient, int borderColor, int radius) {
        Drawable normal = UiUtils.generateRectangleGradientBackground(gradient, fillColor, radius);
        // The stroke is added only to a GradientDrawable, and only for a non-zero border colour.
        if (normal instanceof GradientDrawable && borderColor != 0) {
            ((GradientDrawable) normal).setStroke(mButton.getResources().getDimensionPixelSize(R.dimen.button_border_width), borderColor);
        }
        // A filled button darkens its fill when pressed. An unfilled one shows its border colour
        // at alpha 0x33: border 0xFF1E88E5 gives 0x331E88E5, and a level 3 button with no border
        // gives the faint black 0x33000000.
        int pressedColor = fillColor != Color.TRANSPARENT ? GBUiUtils.INSTANCE.getDarkenColor(fillColor)
                : (borderColor & 0x00FFFFFF) | 0x33000000;
        // The pressed state goes first because a StateListDrawable uses the first matching entry,
        // and the empty state set matches every state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, GBUiUtils.INSTANCE.createRectangleBackground(pressedColor, radius));
        states.addState(new int[]{}, normal);
        mButton.setBackground(states);
    }

    private void applyTitle(GBSettingsFont font, int color, boolean uppercase) {
        if (mButton instanceof GBButtonIcon) {
            // A null font leaves the current typeface, and a plain TextView that isn't a GBButton
            // never takes the font.
            if (font != null) ((GBButtonIcon) mButton).setGBSettingsFont(font);
            ((GBButtonIcon) mButton).getTextView().setTextColor(color);
            ((GBButtonIcon) mButton).setAllCaps(uppercase);
        } else if (mButton instanceof TextView) {
            if (font != null && mButton instanceof GBButton) ((GBButton) mButton).setGBSettingsFont(font);
            ((TextView) mButton).setTextColor(color);
            ((TextView) mButton).setAllCaps(uppercase);
        }
    }

    private void setTitle(String title) {
        if (mButton instanceof GBButtonIcon) {
            ((GBButtonIcon) mButton).setText(title);
        } else if (mButton instanceof TextView) {
            ((TextView) mButton).setText(title);
        }
    }
}
