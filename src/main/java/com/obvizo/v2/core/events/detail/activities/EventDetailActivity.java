package com.obvizo.v2.core.events.detail.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;

/**
 * Pager over the events of a list, opened at the one tapped: each event shows its cover page
 * ({@link EventDetailCoverFragment}); the navbar follows the page's scroll.
 */
public class EventDetailActivity extends DetailSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpItemsPager(item -> item instanceof GBEvent);
    }

    @Override
    protected Fragment newFragment(int position) {
        return EventDetailCoverFragment.newInstance(mSectionId, (GBEvent) mItems.get(position), false, position);
    }

    @Override
    protected int nbFragments() {
        return mItems.size();
    }

    @Override
    protected void refreshContent() {
        refreshItemsPager();
    }
}
