/*
 * Builds one detail page per favourite. onCreate passes the pager a predicate of the item kinds it
 * can show, and newFragment picks a fragment by the item's class. The podcast player gets its
 * playlist from the same items. mItems and mSectionId come from DetailSwipeActivity and are read
 * by the pages, the page count and the playlist methods alike.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;

/**
 * Pager over the user's favourites, opened at the one tapped in the bookmark list: each favourite
 * gets the detail page of its kind (article, photo, event, video, podcast). The list hands the
 * favourites' ids over under the pager base's EXTRA_ITEMS_IDS. A podcast's player plays the pager's
 * podcasts as its playlist.
 */
public class BookmarkDetailActivity extends DetailSwipeActivity implements BaseSoundDetailFragment.SoundContainer {

    /**
     * The text size given to both the article pages and the podcast pages.
     */
    private static final int TEXT_SIZE = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The predicate admits exactly the five classes that newFragment handles.
        setUpItemsPager(item -> item instanceof GBArticle || item instanceof GBPhoto || item instanceof GBEvent
                || item instanceof GBVideo || item instanceof GBSound);
    }

    @Override
    protected Fragment newFragment(int position) {
        // The position indexes mItems directly, so nbFragments must stay equal to mItems.size().
        GBItem item = mItems.get(position);
        if (item instanceof GBArticle) {
            return ArticleDetailClassicFragment.newInstance(mSectionId, (GBArticle) item, TEXT_SIZE, position);
        } else if (item instanceof GBPhoto) {
            return PhotoDetailFragment.newInstance(mSectionId, (GBPhoto) item);
        } else if (item instanceof GBVideo) {
            // Unlike the other pages, the video page gets only the section and the position, not
            // the item itself.
            return VideoDetailActivity.VideoPageFragment.newInstance(mSectionId, position);
        } else if (item instanceof GBSound) {
            return SoundPodcastDetailFragment.newInstance(mSectionId, (GBSound) item, TEXT_SIZE, -1, position);
        }
        // Anything not matched above is cast to GBEvent here, so the cast relies on the predicate
        // in onCreate keeping every other kind out.
        return EventDetailCoverFragment.newInstance(mSectionId, (GBEvent) item, false, position);
    }

    @Override
    protected int nbFragments() {
        return mItems.size();
    }

    /**
     * The playlist keeps the pager's order but skips items that are not sounds: for [article,
     * sound A, photo, sound B] it is built from [A, B].
     */
    @Override
    public List<PlayerSound> getAvailableSongs() {
        List<GBSound> sounds = new ArrayList<>();
        for (GBItem item : mItems) {
            if (item instanceof GBSound) {
                sounds.add((GBSound) item);
            }
        }
        return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(sounds);
    }

    @Override
    public String getPlaylistID() {
        // The playlist is identified by the section id, the same value every page of this pager
        // receives.
        return mSectionId;
    }

    @Override
    protected void refreshContent() {
        // A content refresh rebuilds the whole pager from its items.
        refreshItemsPager();
    }
}
