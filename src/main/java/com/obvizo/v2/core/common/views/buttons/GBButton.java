/*
 * A plain Android Button whose text color, size, typeface, background and label gradient come from
 * settings objects, with the older styling calls handed to GBButtonGlobalStyleHelper. Construction
 * resets the typeface and removes the state list animator, so press states don't animate
 * elevation. setGBSettingsFont and setBackgroundGradient take effect at once. setLabelGradient
 * only stores a gradient, which onSizeChanged turns into a text shader sized to the view. Helper
 * failures are logged rather than thrown.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * @deprecated Do not use this class anymore to create a new button.
 */
@Deprecated
public class GBButton extends Button {
    private static final String TAG = GBButton.class.getSimpleName();

    private GBSettingsGradient mLabelGradient;

    public GBButton(Context context) {
        super(context);
        initButton();
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton();
    }

    public GBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initButton();
    }

    private void initButton() {
        // Every constructor passes through here, so each button starts with the default typeface
        // until setGBSettingsFont replaces it.
        setTypeface(Typeface.DEFAULT);

        setStateListAnimator(null);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        if (font != null) {
            // Enabled, disabled and unchecked take the font's normal color; checked and selected
            // take its selected color. The two arrays pair by index, so they must keep the same
            // length and order.
            int[][] state = new int[][]{
                    new int[]{android.R.attr.state_enabled},        // enabled
                    new int[]{-android.R.attr.state_enabled},       // disabled
                    new int[]{-android.R.attr.state_checked},       // unchecked
                    new int[]{android.R.attr.state_checked},         // checked
                    new int[]{android.R.attr.state_selected},        // selected
            };

            int[] colors = new int[]{
                    font.getColor(),
                    font.getColor(),
                    font.getColor(),
                    font.getSelectedColor(),
                    font.getSelectedColor(),
            };

            ColorStateList colorStateList = new ColorStateList(state, colors);

            setTextColor(colorStateList);

            // A size of zero or less keeps the current text size; TextView.setTextSize(float)
            // reads the value as scaled pixels.
            if (font.getSize()>0) {
                setTextSize(font.getSize());
            }
            if (Utils.isStringValid(font.getUrlFont()))
                setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        }
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
    }

    public void setBackgroundGradient(GBSettingsGradient backGradient) {
        // A null or disabled gradient leaves the current background untouched.
        if (backGradient != null && backGradient.isEnabled()) {
            setBackground(backGradient.generateDrawable());
        }
    }

    /**
     * This only stores the gradient, because the shader needs the view's width and height. Set it
     * before layout, or the label keeps its plain color until the size next changes.
     */
    public void setLabelGradient(GBSettingsGradient backgroundGradient) {
        mLabelGradient = backgroundGradient;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is rebuilt on every size change because it is computed for the current w and
        // h. TYPE_RADIAL uses the radial gradient; every other type uses the linear one.
        if (mLabelGradient != null) {
            switch (mLabelGradient.getGradientType()) {
                case TYPE_RADIAL:
                    getPaint().setShader(mLabelGradient.getRadialGradient(w,h));
                    break;
                default:
                    getPaint().setShader(mLabelGradient.getLinearGradient(w,h));
                    break;
            }
        }
    }

    @Deprecated
    public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor) {
        // The app-wide button style from Settings fills in the fourth argument.
        styleButton(backgroundColor, backgroundGradient, textColor, Settings.getGbsettingsButtonstyle());
    }

    /**
     * @deprecated Use {@link GBButtonGlobalStyleHelper#styleButtonOldStyle(int, GBSettingsGradient, int, SettingsConstants.ButtonStyle)} instead
     */
    @Deprecated
    public void styleButton(int backgroundColor, GBSettingsGradient backgroundGradient, int textColor, SettingsConstants.ButtonStyle buttonStyle) {
        // Any exception from the helper is logged under TAG and swallowed, so a styling failure
        // never reaches the caller.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonOldStyle(backgroundColor, backgroundGradient, textColor, buttonStyle);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }


    public enum IconDim {
        SMALL,
        NORMAL
    }
}
