/*
 * Lists the user's gifts that have already been redeemed, newest first, in a screen that uses the
 * same structure as the current-gifts list. onResume requests the reward list.
 * onRequestListSuccess keeps only the gifts with a non-empty redeemedOn value, sorts them with
 * COMPARATOR_GIFTS_REDEEM_DATE and hands them to the adapter. The view is built once, hidden until
 * the first reply, and shows a placeholder while the adapter is empty. If a request fails while
 * the loyalty addon is deactivated, a gone-fishing adapter takes the list's place.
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
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalGiftsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Fragment used to list the historical of the gifts for the loyalty
 */
public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener{
    /**
     * Points to this screen's own layout, while the empty-state views below use the same ids as
     * the current-gifts screen.
     */
    private static final int LAYOUT_ID = R.layout.loyalty_historical_list_gifts_fragment;

    private String mSectionId;

    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mEmptyContainer;

    private GoneFishingRecyclerAdapter mGoneFishingAdapter;

    private GBRecyclerView mRecyclerView;
    private LoyaltyHistoricalGiftsRecyclerAdapter mRecyclerAdapter;

    /**
     * Becomes true once a reward-list reply has arrived; onCreateView keeps the content hidden
     * while it is still false.
     */
    private boolean mApiRequestFinished = false;

    public static LoyaltyHistoricalListGiftsFragment newInstance(String section_id){
        LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sectionId", section_id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id keys the history-specific Settings lookups and the bottom inset used in
        // onScreenStateChanged.
        mSectionId = getArguments().getString("sectionId");

        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The second flag is false here, where the current-gifts screen passes true; the other
        // arguments are the same.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views and adapter are built once and reused, so returning to this screen keeps the
        // list already loaded.
        if(mParentView == null) {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // inflate with attachToRoot true returns getContentView(), so mRootView is that
            // container.
            mRootView = (ViewGroup) inflater.inflate(LAYOUT_ID, getContentView(), true);

            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);
            // Apply the navbar height as top padding on the content
            UiUtilsExtKt.applyNavbarHeightAsPaddingTop(mRecyclerView, mNavbar);

            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView img = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            img.setColorFilter(
                    Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId),
                    PorterDuff.Mode.SRC_IN);

            GBTextView tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont font = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            font.setSize(0);
            tv.setGBSettingsFont(font);
            tv.setText(Languages.getNoGiftsRedeemed());

            // The same font instance, already sized, styles both the title and the subtitle of the
            // empty state.
            tv = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tv.setGBSettingsFont(font);
            tv.setText(Languages.getNoRedeemedForTheMoment());

            if(mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyHistoricalGiftsRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // The content stays hidden until the first reply, unless a reply came in before the
            // view was built.
            if(!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.setTitle(Languages.getHistorical(), false);
            mNavbar.removeRightButtons();
            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
        // nothing to do
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
        // Replies of other types are ignored entirely, so they neither reveal the content nor mark
        // the request finished.
        if(type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {

            List<GBGiftDetail> listGifts = new ArrayList<GBGiftDetail>();

            if(models != null) {
                for (GBBaseModel gift : models) {
                    if (gift instanceof GBGiftDetail) {
                        GBGiftDetail tmpGift = (GBGiftDetail) gift;

                        // Only keep gift redeemed.
                        if (tmpGift.getRedeemedOn() != null && !tmpGift.getRedeemedOn().isEmpty()) {
                            listGifts.add(tmpGift);
                        }
                    }
                }
            }

            // Sort gifts by redeemed date.
            Collections.sort(listGifts, COMPARATOR_GIFTS_REDEEM_DATE);

            mRecyclerAdapter.addListData(listGifts, true);
            // Show the screen once the request is finished.
            mRootView.setVisibility(View.VISIBLE);
            mApiRequestFinished = true;
            updateEmptyListInfo();
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String error_message) {
        if(type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            // The toast shows only while the list is empty, so a failed refresh keeps the earlier
            // results on screen without a message.
            if(mRecyclerAdapter.getItemCount() == 0) {
                Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
        mRootView.setVisibility(View.VISIBLE);
        mApiRequestFinished = true;

        // When the addon is deactivated, the gone-fishing adapter replaces the history list and
        // the placeholder is hidden; otherwise the normal empty-state check runs.
        if(LoyaltyManager.instance().isAddonDeactivated()
                && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setGBAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);

        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Shows the placeholder when the adapter is missing or has no items, and hides it otherwise.
     * Before the view exists it does nothing.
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
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);
        // Only the bottom padding takes the section inset; the navbar-height top padding is kept.
        int newPadding = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        mRecyclerView.setPadding(
                mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                newPadding);
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getHistorical();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Orders gifts by their redeemedOn values in reverse natural order, so larger values come
     * first. For example, "b" sorts before "a", and a gift with a null value sorts after one that
     * has a value.
     */
    private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE = new Comparator<GBGiftDetail>() {
        @Override
        public int compare(GBGiftDetail lhs, GBGiftDetail rhs) {
            if (lhs.getRedeemedOn() == null) {
                return 1; // put null values at the bottom
            }
            if (rhs.getRedeemedOn() == null) {
                return -1; // put null values at the bottom
            }
            // The arguments are swapped to reverse the natural order, which gives descending
            // results.
            return rhs.getRedeemedOn().compareTo(lhs.getRedeemedOn());
        }
    };
}
