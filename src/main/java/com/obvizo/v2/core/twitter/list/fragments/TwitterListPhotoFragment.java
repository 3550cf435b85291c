/*
 * Shows a section's Twitter photo list beneath a profile banner cell that is laid out by hand as
 * the list scrolls, giving a parallax effect. When items arrive, the page info is stored and the
 * banner is filled from it and from per-section settings. A pre-draw listener then waits for the
 * banner's measured height and pushes the list content down by that height. A scroll listener sums
 * vertical movement after the first user drag and passes the total to onListScroll, which lays the
 * banner out again on each call. Touches on the list go to the banner first, and tapping a cell
 * opens the tweet detail screen for that position.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPhotoRecyclerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCoverCell;
import com.obvizo.v2.data.Settings;

public class TwitterListPhotoFragment extends AbsBaseListFragment implements SwipeRefreshLayout.HeaderListener {

    private static final String TAG = TwitterListPhotoFragment.class.getSimpleName();
    /**
     * Set from the retrieved items before the base class handles them. It may be null, and then
     * the banner gets only its margins.
     */
    private GBTwitterPageInfos mPageInfos;
    private TwitterListPhotoCoverCell bannerCell;
    /**
     * When true the banner starts at the very top, behind the nav bar, and keeps room for it with
     * its top spacing view instead of a top margin.
     */
    private boolean isFirstCellTop;
    private int screenWidth;
    private boolean mVisible = true;
    /**
     * Measured banner height in pixels. It stays 0 until the first pre-draw with a non-zero height
     * after items arrive.
     */
    private int bannerCellHeight;

    public static TwitterListPhotoFragment newInstance(String sectionId, int appWidgetId) {
        TwitterListPhotoFragment result = new TwitterListPhotoFragment();
        result.createBundle(sectionId, appWidgetId);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.bannerCell = view.findViewById(R.id.list_banner_cell);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;

        isFirstCellTop = Utils.shouldFirstcellTopWithTransparency(mSectionId);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running total of dy since the first drag, used as the list's scroll position. It is
            // never reset, so it is only correct if the list was at offset 0 when counting began.
            int recyclerScrollY = 0;
            boolean mUserScrolled = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mUserScrolled = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView1, int dx, int dy) {
                // Programmatic scrolls before the first drag are not counted, such as the
                // smoothScrollToPosition(0) after items load. Once set, the flag stays true.
                if (mUserScrolled) {
                    recyclerScrollY += dy;
                    onListScroll(recyclerScrollY);
                }
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list is dispatched to the banner first. If the banner returns
                // true, the list's own touch handling is skipped.
                return bannerCell.dispatchTouchEvent(event);
            }
        });

        return view;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer items) {
        // Stored before calling super, so the page info is already set while the base class
        // handles the items.
        setmPageInfos((GBTwitterPageInfos) items.infos);
        super.itemsRetrieved(items);

        initFirstCell();
        bannerCell.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A height of 0 means the banner is not laid out yet, so the listener stays
                // attached. Example: height 600, mUnderNavbarHeight 150 and isFirstCellTop false
                // give the list content a top margin of 450.
                if (bannerCell.getHeight() > 0) {
                    bannerCellHeight = bannerCell.getHeight();
                    setTemplateMargins(0, bannerCell.getHeight() - (isFirstCellTop ? 0 : mUnderNavbarHeight),
                            0, 0, true);
                    bannerCell.getViewTreeObserver().removeOnPreDrawListener(this);
                    mRecyclerView.smoothScrollToPosition(0);
                }
                // Returning false cancels the pending draw pass on every frame up to and including
                // the one that removes the listener.
                return false;
            }
        });

    }

    private void initFirstCell() {
        GBLog.i(TAG, "initFirstCell");
        GBSettingsFont bannerTitleFont = Settings.getGbsettingsSectionsBannertitlefont(mSectionId);
        GBSettingsFont bannerSubtitleFont = Settings.getGbsettingsSectionsBannersubtitlefont(mSectionId);
        GBSettingsFont bannerInfosFont = Settings.getGbsettingsSectionsBannerinfosfont(mSectionId);
        float profilePicRadius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);
        GBSettingsButton followButtonSettings = Settings.getGbsettingsSectionsFollowlevel2button(mSectionId);
        if (getmPageInfos() != null) {
            bannerCell.initUI(getmPageInfos().getBannerImage(), getmPageInfos().getLargethumbnail(),
                    getmPageInfos().getFullName(), bannerTitleFont,
                    getmPageInfos().getBio(), bannerSubtitleFont,
                    getmPageInfos().getNbTweets(), getmPageInfos().getNbFollowers(),
                    getmPageInfos().getNbFollowing(), bannerInfosFont,
                    profilePicRadius, getmPageInfos().getScreenName(), getmPageInfos().getUserId(),
                    followButtonSettings, mSectionId);
        }
        // These two lines work as a pair. With isFirstCellTop the nav bar height becomes the
        // minimum spacing inside the banner; otherwise it becomes a top margin on the container,
        // and the other value is 0.
        bannerCell.setTopMargin(isFirstCellTop ? 0 : mUnderNavbarHeight);
        bannerCell.getTopViewSpacing().setMinimumHeight(isFirstCellTop ? mUnderNavbarHeight : 0);
    }

    @Override
    protected void processOnCellClick(View view,
                                      GBRecyclerViewIndicator headerSpaceInfo,
                                      int position) {

        // The detail screen gets the whole item list and the tapped position, and the lateral
        // forward animation is applied right after the start.
        startActivity(NavigationAndDetailsFactory
                .createTweetDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
        NavigationAnimationUtils.overrideForwardAnimation(
                getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new TwitterListPhotoRecyclerAdapter(context, sectionId);
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // The threshold is the cover height dimension, in pixels.
        return getResources().getDimensionPixelSize(R.dimen.twitter_photo_cover_h);
    }

    public GBTwitterPageInfos getmPageInfos() {
        return mPageInfos;
    }

    public void setmPageInfos(GBTwitterPageInfos mPageInfos) {
        this.mPageInfos = mPageInfos;
    }


    /**
     * The banner's bottom edge follows the list while its top moves at a quarter of the speed.
     * Example: scrollY 200 and a banner height of 750 give top -200, bottom 550 and offset -50;
     * integer division truncates toward zero. The banner hides once offset >= bottom, so at
     * scrollY 1000 for that height.
     */
    public void onListScroll(int scrollY) {
        int top = -scrollY;
        int bottom = top + getBannerCellHeight();
        int offset = top / 4;
        if (offset < bottom) {
            bannerCell.setVisibility(View.VISIBLE);
            bannerCell.layout(0, offset, screenWidth, bottom);
        } else {
            bannerCell.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isHeaderVisible() {
        return mVisible;
    }

    public int getBannerCellHeight() {
        // Includes mUnderNavbarHeight, so before the first measurement it equals that height
        // alone.
        return bannerCellHeight + mUnderNavbarHeight;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.twitter_list_photo_fragment;
    }
}
