package com.obvizo.v2.core.searchv4.activities;

import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;

/**
 * Pager over search results, opened at the one tapped: each result gets the detail page of its
 * kind (article, photo, event, video, podcast), as in the favourites' pager; the navbar follows
 * the page's scroll.
 */
public class SearchDetailActivity extends BookmarkDetailActivity {
}
