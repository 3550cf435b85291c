package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * Shown in place of a coupon list that has nothing to show: an icon, a title and a subtitle, in
 * the list's fonts on the list's background.
 */
public class CouponingListEmptyView extends LinearLayout {

    private final ImageView mIcon;
    private final GBTextView mTitle;
    private final GBTextView mSubtitle;

    public CouponingListEmptyView(Context context) {
        this(context, null);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.couponing_list_empty_view, this, true);
        mIcon = findViewById(R.id.ivCouponingListEmptyIcon);
        mTitle = findViewById(R.id.tvCouponingListEmptyTitle);
        mSubtitle = findViewById(R.id.tvCouponingListEmptySubtitle);
    }

    /** The icon takes the infos colour; the view the list's background colour. */
    public void setupUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, int iconColor, int backgroundColor) {
        mTitle.setGBSettingsFont(titleFont);
        mSubtitle.setGBSettingsFont(subtitleFont);
        mIcon.setColorFilter(iconColor);
        setBackgroundColor(backgroundColor);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setSubtTitleText(String text) {
        mSubtitle.setText(text);
    }
}
