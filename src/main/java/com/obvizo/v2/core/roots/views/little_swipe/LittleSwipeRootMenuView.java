/*
 * Root menu view for the little swipe browsing mode, built around one vertical recycler list.
 * initUI inflates the layout, builds the UI parameters, paints the backgrounds, sets the menu
 * width and registers a one-shot pre-draw check. onAddingIndicators fills the list with a top
 * inset, the visible header indicators and the visible body indicators, and puts the footer
 * indicators into a separate fixed footer container. After the first layout, if the recycler is as
 * tall as the body container, the footer indicators are moved into the list and the fixed footer
 * is hidden. The two inset indicators are single cached objects whose heights applySystemInsets
 * later updates.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.LittleSwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementInset;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingEInsetIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LittleSwipeRootMenuView extends AbsRootMenuView {

    private static final String TAG = SwipeRootMenuView.class.getSimpleName();
    private static final int LAYOUT_ID = R.layout.browsing_root_little_swipe_menu;

    // View
    private ViewGroup mViewBodyContainer;
    private LinearLayout mViewFooterContainer, mViewHeaderContainer;
    private GBRecyclerView mRecycleViewBody;

    // Settings & adapter
    private LittleSwipeBaseElementUIParams mUIParams;
    private LittleSwipeMenuRecyclerAdapter mGBRecyclerAdapter;

    // Indicators
    private LittleSwipeBrowsingEInsetIndicator mTopInsetIndicator;
    private LittleSwipeBrowsingEInsetIndicator mBottomInsetIndicator;

    public LittleSwipeRootMenuView(Context context) {
        super(context);
    }

    public LittleSwipeRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LittleSwipeRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerListIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyListIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerListIndicator,
                                      List<GBBaseBrowsingElementIndicator> other) {

        // Rows are collected in display order: top inset, then header, then body. The header and
        // body are given to the adapter in one call.
        List<GBBaseBrowsingElementIndicator> tempList = new ArrayList<>();

        // Start by Header
        if(mUIParams.mHeaderEnabled) {
            for(GBBaseBrowsingElementIndicator indicator: headerListIndicators){
                // Rank 0 marks header rows, 1 marks body rows and 2 marks footer rows throughout
                // this class.
                indicator.setRankPositionList(0);
            }

            // Links are filtered on a copy, so the loop keeps reading the unchanged original list.
            // For example, with header indicators A, B and C where B's link should not be shown,
            // the copy ends as A and C.
            ArrayList<GBBaseBrowsingElementIndicator> tempHeaderListIndicatior = new ArrayList<>(headerListIndicators);

            for(int i = 0; i < headerListIndicators.size(); i++){
                if(!GBLinksManager.shouldDisplayLink(headerListIndicators.get(i).getObjectData().getLinkNavigation())){
                    tempHeaderListIndicatior.remove(headerListIndicators.get(i));
                }
            }

            // Adding the top inset for Header
            tempList.add(getInsetIndicator(tempHeaderListIndicatior.isEmpty()? 0 : mUIParams.mHeaderBackgroundcolor, BrowsingElementLocation.HEADER));

            // Add all the header Indicators
            tempList.addAll(tempHeaderListIndicatior);

            // hide the header container
            mViewHeaderContainer.setVisibility(GONE);
        }else {
            // Adding the top inset for Header
            tempList.add(getInsetIndicator(0, BrowsingElementLocation.HEADER));
        }

        // FillInBody
        for(GBBaseBrowsingElementIndicator indicator: bodyListIndicators){
            // Body indicators get rank 1 whether or not they pass the link filter below.
            indicator.setRankPositionList(1);
        }
        ArrayList<GBBaseBrowsingElementIndicator> tempBodyListIndicatior = new ArrayList<>(bodyListIndicators);

        // This uses the same copy-and-remove filtering as the header list.
        for(int i = 0; i < bodyListIndicators.size(); i++){
            if(!GBLinksManager.shouldDisplayLink(bodyListIndicators.get(i).getObjectData().getLinkNavigation())){
                tempBodyListIndicatior.remove(bodyListIndicators.get(i));
            }
        }

        // Add all the body Indicators
        tempList.addAll(tempBodyListIndicatior);

        // add the data to the adapter
        getRecyclerViewAdapter().addListData(tempList, true);

        // Footer indicators are not sent to the adapter here. Their static views go into the fixed
        // footer container instead.
        if(mUIParams.mFooterEnabled) {

            // Update the Footer indicators
            for(GBBaseBrowsingElementIndicator indicator: footerListIndicator){
                indicator.setRankPositionList(2);
            }

            // Add the footer Indicators in the View Footer
            mViewFooterContainer.removeAllViews();
            // The container is emptied first, so calling this again does not stack duplicate
            // footer views.
            mViewFooterContainer.setVisibility(VISIBLE);
            for (GBBaseBrowsingElementIndicator tempIndicator : footerListIndicator) {
                if(GBLinksManager.shouldDisplayLink(tempIndicator.getObjectData().getLinkNavigation()))
                mViewFooterContainer.addView(tempIndicator.getStaticView(getContext()));
            }


            // Add the bottom inset when the body container is empty
            if (mViewBodyContainer.getChildCount() == 0) {
                tempList.add(getInsetIndicator(0, BrowsingElementLocation.FOOTER));
            }
        }

        // Add the bottom inset when the body container is empty
        if(mViewBodyContainer.getChildCount() == 0){
            tempList.add(getInsetIndicator(0, BrowsingElementLocation.FOOTER));
        }

        // refresh the UI for the elements
        refreshUIElements();

    }

    @Override
    protected void onRefreshUIElements() {
        if (getRecyclerViewAdapter() != null) getRecyclerViewAdapter().notifyDataSetChanged();
    }

    /**
     * onAddingIndicators reads mUIParams and the container fields, and these are only assigned
     * here.
     */
    @Override
    protected void initUI() {
        // initialize the uiParams
        mUIParams = new LittleSwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(), BrowsingElementLocation.ROOT);

        // initializing the UI
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        // Bind the UI
        ImageView backgroundImage = findViewById(R.id.root_menu_background_image);
        ViewGroup backgroundView = findViewById(R.id.root_menu_background);
        mViewHeaderContainer = findViewById(R.id.root_menu_header_container);
        mViewBodyContainer = findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = findViewById(R.id.root_menu_recyclerview);
        // This attaches the same lazily created adapter that later receives the indicator data.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        // Update UI
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        // Update the background Color/Image
        if(mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled()){
            // An enabled gradient takes precedence over the flat background colour.
            backgroundView.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        } else backgroundView.setBackgroundColor(mUIParams.mBackgroundcolor);

        if(mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())){
            // The bitmap comes from DataManager by URL. Without a usable URL the image view is
            // left untouched.
            backgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
        }


        // By the first pre-draw, measured heights are known. The listener removes itself, so the
        // footer check runs only once, and returning true lets that frame draw.
        mRecycleViewBody.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                checkBodyHeightAndMoveFooterElementsInBody();
                mRecycleViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Update the width
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Any width value other than SMALL or MEDIUM gives the large menu width.
        switch (mUIParams.mWidth) {
            case SMALL:
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_small_menu_size);
                break;
            case MEDIUM:
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_medium_menu_size);
                break;
            case LARGE:
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
            default:
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
        }
        // The params are set back on the view so the new width takes effect in the next layout.
        setLayoutParams(layoutParams);
    }


    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }

    /**
     * The adapter is created on first use with a vertical layout, so initUI and later calls share
     * one instance.
     */
    protected LittleSwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            mGBRecyclerAdapter = new LittleSwipeMenuRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(LinearLayout.VERTICAL)
                    .build(), "");
        }

        return mGBRecyclerAdapter;
    }

    /**
     * When the recycler's measured height equals the body container's, the footer indicators are
     * appended to the scrolling list instead of sitting in the fixed footer. If the heights
     * differ, or the footer is disabled, nothing changes.
     */
    private void checkBodyHeightAndMoveFooterElementsInBody() {
        // check if the recycler view has the same height as the body container
        // If true, add the footer indicators in the recycler view
        // if false, then do nothing
        if (mRecycleViewBody.getMeasuredHeight() == mViewBodyContainer.getMeasuredHeight() && mUIParams.mFooterEnabled) {
            // get the footer indicators list
            List<GBBaseBrowsingElementIndicator> footerListIndicatior = BrowsingIndicatorsManager.getFooterListIndicators(getGBBrowsingModeType());
            // The footer list is fetched from BrowsingIndicatorsManager, not taken from the
            // arguments given to onAddingIndicators.
            if (footerListIndicatior != null && !footerListIndicatior.isEmpty()) {
                // So, add the indicators to the map
                for (GBBaseBrowsingElementIndicator tempIndicator : footerListIndicatior) {
                    if (tempIndicator != null && tempIndicator.getObjectData() != null) {
                        // Moved indicators are registered by element id and given the click
                        // listener, so clicks from list rows are handled. An indicator with a
                        // repeated id replaces the earlier one in the map.
                        mMapBrowsingIndicators.put(tempIndicator.getObjectData().getElementId(), tempIndicator);
                        tempIndicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                    }
                }

                // Update the position of the list
                for (GBBaseBrowsingElementIndicator tempIndicator : footerListIndicatior) {
                    tempIndicator.setRankPositionList(2);
                }

                // add the data to the adapter
                List<GBBaseBrowsingElementIndicator> tempFooterListIndicatior = new ArrayList<>();
                for (GBBaseBrowsingElementIndicator tempIndicator : footerListIndicatior) {
                    // An indicator with null object data was skipped when registering above, but
                    // it still enters the list here because the null check short-circuits the link
                    // filter.
                    if (tempIndicator.getObjectData() == null || GBLinksManager.shouldDisplayLink(tempIndicator.getObjectData().getLinkNavigation()))
                        tempFooterListIndicatior.add(tempIndicator);
                }
                getRecyclerViewAdapter().addListData(tempFooterListIndicatior, false);


                // add the footer inset to the data
                getRecyclerViewAdapter().addListData(Collections.singletonList(getInsetIndicator(mUIParams.mFooterBackgroundcolor, BrowsingElementLocation.FOOTER)), false);

                // hide all the indicators in the footer views
                mViewFooterContainer.removeAllViews();
                // The fixed footer is emptied and hidden because its indicators are now rows in
                // the list.
                mViewFooterContainer.setVisibility(GONE);

                // update UI
                refreshUIElements();
            }
        }
    }

    /**
     * Returns the cached top inset for HEADER and the cached bottom inset for every other
     * location, for example ROOT. The insetHeight argument only takes effect when the instance is
     * first created. Later calls return the existing object and ignore the argument.
     */
    private LittleSwipeBrowsingEInsetIndicator getInsetIndicator(int insetHeight, BrowsingElementLocation location) {

        LittleSwipeBrowsingEInsetIndicator tempInsetIndicator;

        if (location == BrowsingElementLocation.HEADER) {
            if (mTopInsetIndicator == null) {
                mTopInsetIndicator = new LittleSwipeBrowsingEInsetIndicator(new LittleSwipeBrowsingElementInset(location), insetHeight);
            }

            tempInsetIndicator = mTopInsetIndicator;
        } else {
            if (mBottomInsetIndicator == null) {
                mBottomInsetIndicator = new LittleSwipeBrowsingEInsetIndicator(new LittleSwipeBrowsingElementInset(BrowsingElementLocation.FOOTER), insetHeight);
            }

            tempInsetIndicator = mBottomInsetIndicator;
        }

        return tempInsetIndicator;
    }

    /**
     * Updates the cached inset heights from the window insets without rebuilding the list. The top
     * inset's row is refreshed at position 0 and the bottom inset's row at the last position, so
     * this relies on those rows being at the list ends.
     */
    public void applySystemInsets(GBWindowInsets insets) {

        if(mTopInsetIndicator !=  null) {
            mTopInsetIndicator.setInsetHeight(insets.getTop());
            mGBRecyclerAdapter.notifyItemChanged(0);
        }

       if(mBottomInsetIndicator !=  null) {
            mBottomInsetIndicator.setInsetHeight(insets.getBottom());
            mGBRecyclerAdapter.notifyItemChanged(mGBRecyclerAdapter.getItemCount()-1);
       }

       // The fixed footer is padded only while it holds views. For example, a bottom inset of 48
       // gives the footer container a bottom padding of 48, keeping its items above the system
       // area.
       if(mViewFooterContainer.getChildCount() > 0) UiUtilsExtKt.setPaddingBottom(mViewFooterContainer, insets.getBottom());
    }

    /**
     * Left empty: showing the menu needs no extra work in this view.
     */
    @Override
    public void onShowMenu() {

    }

    /**
     * Left empty, like onShowMenu.
     */
    @Override
    public void onHiddingMenu() {

    }
}
