/*
 * Shows a Twitter timeline list beneath a profile banner with the account's picture, name, counts
 * and follow button. The banner is filled once itemsRetrieved supplies the page infos. As the user
 * scrolls, onListScroll lays the banner out again so that it slides away more slowly than the list
 * and is hidden once fully passed. Touches on the list are first offered to the banner. Tapping a
 * tweet opens the tweet detail screen for that position.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListBannerRecyclerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListBannerCoverCell;
import com.obvizo.v2.data.Settings;

public class TwitterListBannerFragment extends AbsBaseListFragment implements SwipeRefreshLayout.HeaderListener
{

    private GBTwitterPageInfos mPageInfos;
    private TwitterListBannerCoverCell bannerCell;
    private int bannerCellHeight;
    private boolean isFirstCellTop;
    private int screenWidth;

    public static TwitterListBannerFragment newInstance(String sectionId, int position)
    {
        TwitterListBannerFragment twList = new TwitterListBannerFragment();
        twList.createBundle(sectionId, position);
        return twList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Decides whether the banner starts at the very top under a transparent navbar or below
        // it; initFirstCell applies this.
        isFirstCellTop = Utils.shouldFirstcellTopWithTransparency(mSectionId);

        bannerCell = (TwitterListBannerCoverCell) view.findViewById(R.id.list_banner_cell);
        bannerCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Scroll offset accumulated from dy deltas. It starts counting only after the first
            // user drag, so scrolling done before any drag is not included.
            int recyclerScrollY = 0;
            boolean mUserScrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    mUserScrolled = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (mUserScrolled)
                {
                    recyclerScrollY += dy;
                    onListScroll(recyclerScrollY);
                }
            }
        });

        // Every list touch goes to the banner first. When the banner handles it, returning true
        // keeps the list's own touch handling from running.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return bannerCell.dispatchTouchEvent(event);
            }
        });

        // Sets the same template margins with the banner height as initFirstCell does once data
        // arrives.
        setTemplateMargins(0, bannerCellHeight, 0, 0, true);

        return view;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer result)
    {
        // Page infos are stored before the base class handles the items, and the banner is built
        // afterwards from them.
        setmPageInfos((GBTwitterPageInfos) result.infos);
        super.itemsRetrieved(result);
        initFirstCell();
    }

    private void initFirstCell()
    {
        GBSettingsFont fontTitle = Settings.getGbsettingsSectionsProfiletitlefont(mSectionId);
        GBSettingsFont fontSubtitle = Settings.getGbsettingsSectionsProfilesubtitlefont(mSectionId);
        float profilePicRadius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);
        GBSettingsButton followButton = Settings.getGbsettingsSectionsFollowlevel1button(mSectionId);

        // With page infos the banner is filled and keeps its full dimension height. Without them
        // it is initialised empty, with a zero height and zero template margins, so only the
        // navbar height remains.
        if (getmPageInfos() != null)
        {
            bannerCell.initUI(getmPageInfos().getLargethumbnail(), profilePicRadius, getmPageInfos().getFullName(), fontTitle, getmPageInfos().getNbTweets(), getmPageInfos().getNbFollowers(), getmPageInfos().getNbFollowing(), fontSubtitle, getmPageInfos().getScreenName(), getmPageInfos().getUserId(), followButton, mSectionId, getmPageInfos());
            bannerCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);
            setTemplateMargins(0, bannerCellHeight, 0, 0, true);
        }
        else
        {
            bannerCell.initUI(null, profilePicRadius, null, fontTitle, null, null, null, fontSubtitle, "", "", followButton, mSectionId, getmPageInfos());
            bannerCellHeight = 0;
            setTemplateMargins(0,0,0,0,true);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerCell.getLayoutParams();
        // The banner's height includes the under-navbar height; see getBannerCellHeight.
        lp.height = getBannerCellHeight();
        bannerCell.setLayoutParams(lp);
        // Exactly one of these is non-zero: either a top margin pushes the banner below the
        // navbar, or, when the first cell is on top, an inner spacer of navbar height does.
        bannerCell.setTopMargin(isFirstCellTop ? 0 : mUnderNavbarHeight);
        bannerCell.getTopViewSpacing().setMinimumHeight(isFirstCellTop? mUnderNavbarHeight : 0);

    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator parent, int position)
    {
        startActivity(NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId)
    {
        return new TwitterListBannerRecyclerAdapter(context, sectionId);
    }

    public GBTwitterPageInfos getmPageInfos()
    {
        return mPageInfos;
    }

    public void setmPageInfos(GBTwitterPageInfos mPageInfos)
    {
        this.mPageInfos = mPageInfos;
    }

    /**
     * The bottom edge follows the list one to one while the top edge moves a quarter as far.
     * Example: with a banner height of 300 and a scroll of 200, top is -50 and bottom 100, so the
     * banner is still visible. At a scroll of 400, both are -100 and the banner is hidden. In
     * general it hides once the scroll reaches about four thirds of the height.
     */
    public void onListScroll(int recyclerScrollY)
    {
        int scrolledOffset = -recyclerScrollY;
        int bottomVal = scrolledOffset + getBannerCellHeight();
        int topVal = scrolledOffset / 4;
        if (topVal < bottomVal)
        {
            bannerCell.setVisibility(View.VISIBLE);
            bannerCell.layout(0, topVal, screenWidth, bottomVal);
        }
        else
        {
            bannerCell.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isHeaderVisible()
    {
        return bannerCell.getVisibility() == View.VISIBLE;
    }

    public int getBannerCellHeight()
    {
        return bannerCellHeight + mUnderNavbarHeight;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.twitter_list_banner_fragment;
    }

    /**
     * The threshold is the bare banner dimension, without the navbar height that
     * getBannerCellHeight adds.
     */
    @Override
    protected int getTemplateNavbarAnimationThreshold()
    {
        return getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);
    }


}
