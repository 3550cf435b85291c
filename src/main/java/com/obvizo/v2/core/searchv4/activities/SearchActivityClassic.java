package com.obvizo.v2.core.searchv4.activities;

import android.os.Bundle;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;

/**
 * The search screen of a search section (extra "sectionId") opened above the current screen, the
 * way a search widget opens it: the search runs at once on the extra "keyword" when it is not
 * empty.
 */
public class SearchActivityClassic extends RootActivity {

    private static final String TAG = SearchActivityClassic.class.getSimpleName();

    public static final String EXTRA_SECTION_ID = "sectionId";
    public static final String EXTRA_KEYWORD = "keyword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            mCurrentSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
            String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
            GBLog.d(TAG, "Search section " + mCurrentSectionId + " for \"" + keyword + "\"");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_section_container, SearchSectionFragment.newInstance(mCurrentSectionId, -1, keyword))
                    .commitNow();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
