/*
 * Turns a timeline's loaded entries into a one-column linear list of tweet rows. Each row is bound
 * by a TwitterListTweetIndicator with widePicture true, so the tweet's picture shows full width
 * under the text.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListTweetIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The tweets of a timeline under its cover photo: each tweet's picture wide under its text.
 */
public class TwitterListPhotoRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public TwitterListPhotoRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    /** Entries that are not tweets are skipped. */
    @Override
    public void addListData(List<Object> listData, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // A null list adds no rows, yet addGBListIndicators still runs with an empty list and the
        // same cleanListBefore.
        if (listData != null) {
            for (Object object : listData) {
                // Only GBTwitter entries become rows, in input order: for [tweet, other, tweet],
                // two rows are added.
                if (object instanceof GBTwitter) {
                    indicators.add(new TwitterListTweetIndicator((GBTwitter) object, true));
                }
            }
        }
        addGBListIndicators(indicators, cleanListBefore);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
