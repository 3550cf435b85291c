/*
 * Inflates a row with an icon, a title and a date line, styles it once through initUI and refills
 * it through setTexts for each bound item. LoyaltyGiftCellUIParameters reads the section's rewards
 * settings, normal or history, and initUI applies them. Both loyalty indicators here use this
 * cell, so the date line carries either a date or a punch count.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * One gift of the user's gifts or of the gifts history: an icon, the reward's title and a date
 * line; a gift that can no longer be used is drawn faded.
 */
public class LoyaltyGiftCell extends LinearLayout {

    private final ImageView mIcon;
    private final GBTextView mTitle;
    private final GBTextView mDate;

    public LoyaltyGiftCell(Context context) {
        this(context, null);
    }

    public LoyaltyGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's children direct children of this LinearLayout.
        // The three lookups below depend on the layout's ids.
        LayoutInflater.from(context).inflate(R.layout.loyalty_gift_cell, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mIcon = findViewById(R.id.ivLoyaltyGiftCellIcon);
        mTitle = findViewById(R.id.tvLoyaltyGiftCellTitle);
        mDate = findViewById(R.id.tvLoyaltyGiftCellDate);
    }

    public void initUI(LoyaltyGiftCellUIParameters params) {
        mTitle.setGBSettingsFont(params.mTitleFont);
        // The date takes the title font too and is only made smaller below.
        mDate.setGBSettingsFont(params.mTitleFont);
        // Divides the current pixel size by scaledDensity to get sp, then takes 80% of it.
        // Example: 32 px at scaledDensity 2 is 16 sp, which becomes 12.8 sp. Each call shrinks the
        // date from its current size.
        mDate.setTextSize(mDate.getTextSize() / getResources().getDisplayMetrics().scaledDensity * 0.8f);
        mIcon.setColorFilter(params.mIconColor);
    }

    public void setTexts(String title, String date, boolean valid) {
        mTitle.setText(title);
        mDate.setText(date);
        // A null or empty date removes the line from the layout rather than leaving a blank gap.
        mDate.setVisibility(date == null || date.isEmpty() ? View.GONE : View.VISIBLE);
        // Alpha is set on every call, so a recycled cell drops the fading of the row it showed
        // before.
        setAlpha(valid ? 1f : 0.5f);
    }

    /** The fonts and icon colour of a section's gifts list, or of its history. */
    public static class LoyaltyGiftCellUIParameters extends BaseUIParameters {
        public GBSettingsFont mTitleFont;
        public int mIconColor;

        /**
         * Fills both fields from either the history or the normal rewards settings of the section.
         * It returns this so the parameters can be created and filled in one expression.
         */
        public LoyaltyGiftCellUIParameters generateParameters(String sectionId, boolean history) {
            mTitleFont = history ? Settings.getGbsettingsSectionsRewardsHistoryTitlefont(sectionId)
                    : Settings.getGbsettingsSectionsRewardsTitlefont(sectionId);
            mIconColor = history ? Settings.getGbsettingsSectionsRewardsHistoryIconcolor(sectionId)
                    : Settings.getGbsettingsSectionsRewardsIconcolor(sectionId);
            return this;
        }
    }
}
