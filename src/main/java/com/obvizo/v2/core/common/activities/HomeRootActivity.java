package com.obvizo.v2.core.common.activities;

import android.os.Bundle;

import com.obvizo.v2.R;

/**
 * Opens one section, given by the extra "sectionId", on its own screen above the root: child
 * sections of node lists and sections asked for by HTML pages open here.
 */
public class HomeRootActivity extends RootActivity {

    public static final String EXTRA_SECTION_ID = "sectionId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            openSectionId(getIntent().getStringExtra(EXTRA_SECTION_ID));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
