/*
 * Shows the signed-in user's loyalty gifts in a scrolling list under a collapsed navbar, with
 * styling taken from the section's settings. The view is built once in onCreateView and hidden
 * until the reward-list request started in onResume answers through the listener callbacks. A
 * successful reply fills the adapter with the gift models. A failed one may show an error toast or
 * swap in the gone-fishing adapter. mApiRequestFinished lets a reply that arrives before or after
 * view creation leave the content visible, and updateEmptyListInfo shows the placeholder whenever
 * the adapter holds no items.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment passes itself as the listener to getUserRewardList, so the three request callbacks
 * below run on this instance.
 */
public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener{

    private static final int LAYOUT_ID = R.layout.loyalty_gifts_list_fragment;

    private String mSectionId;

    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mEmptyContainer;

    private GoneFishingRecyclerAdapter mGoneFishingAdapter;

    private ViewGroup mFrameBackground;

    private GBRecyclerView mRecyclerView;
    private LoyaltyGiftsListRecyclerAdapter mRecyclerAdapter;

    private List<GBGiftDetail> mListGifts;

    /**
     * Set once any reply, success or failure, has arrived; onCreateView reads it to decide whether
     * the content must stay hidden while waiting.
     */
    private boolean mApiRequestFinished = false;

    private boolean isCoverTransition = false;

    /**
     * Both values go into the arguments bundle under "sectionId" and "isCoverTransition", so they
     * survive the system recreating the fragment; onCreate reads them back with the same keys.
     */
    public static LoyaltyGiftsListFragment newInstance(String sectionId, boolean isCoverTransition) {
        LoyaltyGiftsListFragment fragment = new LoyaltyGiftsListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sectionId", sectionId);
        arguments.putBoolean("isCoverTransition", isCoverTransition);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing section id falls back to null, and the same value keys every Settings and
        // inset lookup in this class.
        mSectionId = getArguments().getString("sectionId", null);
        isCoverTransition = getArguments().getBoolean("isCoverTransition", false);

        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        // Built here so onRequestFailed can swap it in later without creating it at that point.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, so the list is fetched again each time the user comes
        // back to this screen.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The hierarchy is cached in mParentView, so when the view is requested again the same
        // views and adapter data are reused and none of this setup runs twice.
        if(mParentView == null){

            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot true, inflate returns the parent passed in, so mRootView is the
            // content view itself and not the layout's own root.
            mRootView           = (ViewGroup) inflater.inflate(LAYOUT_ID, getContentView(), true);
            mFrameBackground    = (ViewGroup) mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);

            mRecyclerView       = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);
            // Apply the navbar height as top padding on the content
            UiUtilsExtKt.applyNavbarHeightAsPaddingTop(mRecyclerView, mNavbar);

            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            // No gifts available list
            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView img = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            img.setColorFilter(
                    Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId),
                    PorterDuff.Mode.SRC_IN);

            GBTextView tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont font = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            font.setSize(0);
            tv.setGBSettingsFont(font);
            tv.setText(Languages.getNothingToRedeem());

            font = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId); // 2 fonts for the 2 textviews.
            font.setSize(0);
            tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tv.setGBSettingsFont(font);
            tv.setText(Languages.getNoGiftsComeBackLater());

            // An existing adapter is kept so any gifts already loaded are not discarded.
            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyGiftsListRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // If a reply already came in, the flag is true and the content is left visible;
            // otherwise it stays hidden until a callback shows it.
            if(!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.removeRightButtons();
            mNavbar.setTitle(Languages.getMyGifts(), false);

            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);
        // Only the bottom padding changes; the top padding set from the navbar height is carried
        // over unchanged.
        int newPadding = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        mRecyclerView.setPadding(
                mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                newPadding);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
        // nothing to do.
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
        // Other request types and a null list skip the data update, but the fragment is still
        // marked finished and the empty state is refreshed below.
        if(type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST && models != null) {

            List<GBGiftDetail> listGifts = new ArrayList<GBGiftDetail>();

            // Models that are not GBGiftDetail are dropped. For example, three models of which two
            // are gifts yield a list of two.
            for (GBBaseModel gift : models) {
                if (gift instanceof GBGiftDetail) {
                    listGifts.add((GBGiftDetail) gift);
                }
            }

            // A non-null value records that at least one list has loaded, and onRequestFailed uses
            // this to skip the error toast.
            mListGifts = listGifts;

            mRecyclerAdapter.addListData(listGifts, true);
            // Show the screen once the request is finished.
            if(mRootView != null) {
                mRootView.setVisibility(View.VISIBLE);
            }
        }
        mApiRequestFinished = true;
        updateEmptyListInfo();
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String error_message) {
        if(type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // The toast appears only while no gift list has ever loaded, so a failed refresh
            // leaves the current list showing without a message.
            if(mListGifts == null)
                Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
        if(mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
        mApiRequestFinished = true;
        // When the loyalty addon is deactivated, the gone-fishing adapter replaces the gift list
        // and the empty placeholder is hidden so the two do not show together.
        if(LoyaltyManager.instance().isAddonDeactivated()
                && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);

        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Shows the placeholder when the adapter is missing or has zero items, and hides it otherwise.
     * Before the views exist it does nothing.
     */
    public void updateEmptyListInfo(){
        if(mEmptyContainer != null){
            if(mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0){
                mEmptyContainer.setVisibility(View.GONE);
            }else{
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean isCoverTransition() {
        return isCoverTransition;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getMyGifts();
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
