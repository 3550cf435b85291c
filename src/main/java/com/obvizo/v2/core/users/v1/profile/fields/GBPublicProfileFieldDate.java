package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;

/**
 * Read-only date field of a public profile: the stored yyyy-MM-dd value shown in the app's date
 * format, like the editable date field.
 */
public class GBPublicProfileFieldDate extends GBPublicProfileFieldBasic {

    public GBPublicProfileFieldDate(Context context) {
        super(context);
    }

    public GBPublicProfileFieldDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBPublicProfileFieldDate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFieldWithData(String data) {
        if (mInfoTextView != null) {
            mInfoTextView.setText(GBProfileUtils.getDateFormattedString(data, "yyyy-MM-dd", Settings.getGbsettingsDatelocalisationFormattxt4()));
        }
    }
}
