/*
 * A vertical section block that inflates a header layout with a title view, onto which rows can be
 * stacked. initContainer colours the whole block and styles the title as a single ellipsized line.
 */
package com.obvizo.v2.core.settings.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class SettingsListClassicCellContainer extends LinearLayout {

    private GBTextView mTitleTextView;

    private static final int ID = R.layout.settings_list_classic_subpart;

    public SettingsListClassicCellContainer(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);

        mTitleTextView = findViewById(R.id.settings_list_classic_infos_title_textview);
        setOrientation(LinearLayout.VERTICAL);
    }

    public SettingsListClassicCellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);

        mTitleTextView = findViewById(R.id.settings_list_classic_infos_title_textview);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The ltr flag is unboxed by the if, so it must not be null. When it is true, the title is
     * pushed to the right edge by topBar.
     */
    public void initContainer(int topbackgroundcolor, String title, GBSettingsFont gbSettingsFont, Boolean ltr) {

        setBackgroundColor(topbackgroundcolor);

        if (ltr) topBar();

        mTitleTextView.setText(title);
        mTitleTextView.setGBSettingsFont(gbSettingsFont);
        // The title is made transparent so the container colour set above shows through behind it.
        mTitleTextView.setBackgroundColor(Color.TRANSPARENT);
        mTitleTextView.setSingleLine();
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private void topBar() {
        mTitleTextView.setGravity(Gravity.RIGHT);
    }
}
