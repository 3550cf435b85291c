package com.obvizo.v2.core.common.views.cells;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.data.Settings;

/**
 * Shown in place of a list when its service answers that it is gone (the add-on is switched
 * off): a picture and a short message, in the section's fonts.
 */
public class GoneFishingCell extends LinearLayout {

    private final GBTextView mTitle;
    private final GBTextView mMessage;

    public GoneFishingCell(Context context) {
        this(context, null);
    }

    public GoneFishingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, this, true);
        mTitle = findViewById(R.id.gone_fishing_title);
        mMessage = findViewById(R.id.gone_fishing_message);
    }

    /**
     * Styles the message from the section's settings; paddingTop/paddingBottom keep it clear of
     * bars laid over the list (the activity's navbar, a bottom bar).
     */
    public void initUI(Activity activity, int paddingTop, int paddingBottom, String sectionId) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
        setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId));
        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(sectionId));
        mMessage.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(sectionId));
        mTitle.setText(activity.getString(R.string.gone_fishing_title));
        mMessage.setText(activity.getString(R.string.gone_fishing_message));
    }
}
