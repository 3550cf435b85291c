package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A detail screen of a section (extra "sectionId"): the section's navbar over a content view
 * (mContent) the subclass inflates its layout into, or main_content, which starts below the
 * collapsed navbar. Subclasses add the navbar buttons they need.
 */
public class GBNavbarActivity extends AppCompatActivity {

    protected String mSectionId;
    protected CommonNavbar mNavBar;
    protected ViewGroup mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().getStringExtra("sectionId");

        setContentView(R.layout.gb_navbar_activity);
        mContent = findViewById(R.id.gb_navbar_activity_content);
        mNavBar = NavbarUtils.generateNavbar(this, mSectionId, -1, isNavbarCollapsed(), false,
                (ViewGroup) findViewById(R.id.navbar_container));
    }

    public CommonNavbar getNavbarView() {
        return mNavBar;
    }

    /** The navbar uses its collapsed (small) template. */
    public boolean isNavbarCollapsed() {
        return false;
    }

    /** The screen was opened as a cover (sliding up), per the section's opening animation. */
    protected boolean isCoverTransition() {
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
    }
}
