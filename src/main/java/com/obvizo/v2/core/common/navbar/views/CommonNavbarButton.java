package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * A button of a navbar: an icon or a short text, in the section's navbar button colour.
 */
public class CommonNavbarButton extends FrameLayout {

    private static final float DISABLED_ALPHA = 0.4f;

    private final ImageView mIconView;
    private final GBTextView mTextView;

    public CommonNavbarButton(Context context) {
        this(context, null);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = getResources().getDimensionPixelSize(R.dimen.navbar_common_button_size);
        int padding = getResources().getDimensionPixelSize(R.dimen.navbar_common_button_icon_padding);
        setMinimumWidth(size);
        setMinimumHeight(size);

        mIconView = new ImageView(context);
        mIconView.setPadding(padding, padding, padding, padding);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIconView, new LayoutParams(size, size, Gravity.CENTER));

        mTextView = new GBTextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(padding, 0, padding, 0);
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** An icon button when icon is given (tinted with color), else a text button. */
    public void initUI(String title, int color, Drawable icon) {
        if (icon != null) {
            Drawable tinted = icon.mutate();
            tinted.setTint(color);
            mIconView.setImageDrawable(tinted);
            mIconView.setVisibility(VISIBLE);
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setText(title);
            mTextView.setTextColor(color);
            mTextView.setVisibility(VISIBLE);
            mIconView.setVisibility(GONE);
            setContentDescription(title);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    public static CommonNavbarButton createBackButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_ic_back, R.string.navbar_button_back);
    }

    /** Back button of a detail screen: drawn on a round backing so it reads over a picture. */
    public static CommonNavbarButton createDetailsBackButton(Context context, String sectionId) {
        CommonNavbarButton button = createBackButton(context, sectionId);
        button.mIconView.setBackgroundResource(R.drawable.navbar_button_details_background);
        return button;
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_ic_close, R.string.navbar_button_close);
    }

    /** Opens the root's menu from a section of the root. */
    public static CommonNavbarButton createMenuButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_ic_menu, R.string.navbar_button_menu);
    }

    public static CommonNavbarButton createFilterButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_ic_filter, R.string.navbar_button_filter);
    }

    public static CommonNavbarButton createOverflowButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_ic_overflow, R.string.navbar_button_overflow);
    }

    public static CommonNavbarButton createSettingsFilledButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_ic_settings, R.string.navbar_button_settings);
    }

    public static CommonNavbarButton createShareButton(Context context, String sectionId) {
        return createIconButton(context, sectionId, R.drawable.navbar_ic_share, R.string.navbar_button_share);
    }

    public static CommonNavbarButton createTextButton(Context context, String sectionId, String text, int textSizeSp) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.initUI(text, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        button.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        return button;
    }

    private static CommonNavbarButton createIconButton(Context context, String sectionId, int iconRes, int descriptionRes) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.initUI(null, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId),
                ContextCompat.getDrawable(context, iconRes));
        button.setContentDescription(context.getString(descriptionRes));
        return button;
    }
}
