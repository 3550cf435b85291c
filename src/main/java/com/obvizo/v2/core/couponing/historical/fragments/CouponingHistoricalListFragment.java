/*
 * Shows a section's redeemed coupons in a list under a collapsed navbar with a back button.
 * onCreateView builds the views once and asks GBCouponingApiManager for the user's redeemed
 * coupons, with this fragment as the listener. onSuccessResponse copies the GBCoupon entries into
 * the adapter and then toggles the empty view; a failure with HTTP 410 swaps the list for a
 * gone-fishing cell instead. Top, left and right padding follow the navbar height and section
 * settings, while bottom padding follows the screen insets in onScreenStateChanged.
 */
package com.obvizo.v2.core.couponing.historical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.historical.adapters.CouponingListHistoricalRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import org.jetbrains.annotations.NotNull;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class CouponingHistoricalListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener {


    private static final String TAG = "CouponingHistoricalListFragment";
    private static final int LAYOUT_ID = R.layout.couponing_historical_list_layout;

    /**
     * Read from the "sectionId" argument set by newInstance; stays null when the fragment has no
     * arguments.
     */
    private String mSectionId;

    private GBRecyclerView mRecyclerView;
    private GoneFishingCell mGoneFishingCell;
    private CouponingListHistoricalRecyclerAdapter mRecyclerAdapter;
    private CouponingListEmptyView viewCouponingEmptyView;

    /**
     * Non-null once the views have been built; onCreateView uses it as the guard against building
     * them twice.
     */
    private ViewGroup viewMainContainer;
    private ViewGroup viewParentView;

    public CouponingHistoricalListFragment() {
        // Required empty public constructor
    }

    public static CouponingHistoricalListFragment newInstance(String sectionId) {
        CouponingHistoricalListFragment fragment = new CouponingHistoricalListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSectionId = getArguments().getString("sectionId");
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a later onCreateView the existing hierarchy is returned as is, with no new inflation,
        // observer or coupon request.
        if(viewMainContainer == null) {
            mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot true, inflate returns the root, so viewMainContainer is the
            // content view itself and the lookups below search all of it.
            viewMainContainer = (ViewGroup) inflater.inflate(LAYOUT_ID, getContentView(), true);
            mRecyclerView = viewMainContainer.findViewById(R.id.list);
            viewCouponingEmptyView = viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = viewMainContainer.findViewById(R.id.viewGoneFishingCell);

            // The adapter is kept across view creations so loaded coupons are not lost.
            if(mRecyclerAdapter == null){
                mRecyclerAdapter = new CouponingListHistoricalRecyclerAdapter(getActivity(), mSectionId);
            }

            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            mRecyclerView.setClipToPadding(false);

            viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsHistoricalTitleFont(mSectionId)
                    , Settings.getGbsettingsSectionsHistoricalSubtitleFont(mSectionId)
                    , Settings.getGbsettingsSectionsHistoricalInfosFont(mSectionId).getColor()
                    , Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId));

            viewCouponingEmptyView.setTitleText(Languages.getNoCouponRedeemed());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // Bound to the view lifecycle; top padding is the section's top margin plus the navbar
            // height, e.g. 16 + 56 gives 72, and the empty view gets the same margins so both line
            // up.
            mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), (navbarHeight) -> {
                final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,true) + navbarHeight;
                final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId,true);
                final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId,true);
                mRecyclerView.setPadding(marginLeft, marginTop, marginRight,mRecyclerView.getPaddingBottom());
                UiUtilsExtKt.setMargins(viewCouponingEmptyView, marginLeft,marginTop, marginRight, mRecyclerView.getPaddingBottom());
            });

            mNavbar.setTitle(Languages.getHistoricalCoupons(), false);
            mNavbar.removeRightButtons();
            // The menu button may be absent, so it is hidden only when present.
            if(this.mMenuButton != null) {
                this.mMenuButton.setVisibility(View.GONE);
            }

            mNavbar.addLeftButton(
                    CommonNavbarButton.createBackButton(getContext(),mSectionId),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the host activity; in CouponingHistoricalActivity that finish
                            // also plays the back animation.
                            getActivity().finish();
                        }
                    }
            );

            attachNavbarToScroll(mRecyclerView);

            // The result comes back through onSuccessResponse or onFailedResponse on this
            // fragment.
            GBCouponingApiManager.getInstance(getContext()).getUserRedeemedCoupons(mSectionId, true, this);

        }
        return viewParentView;
    }

    @Override
    protected void onScreenStateChanged(@NotNull InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // Bottom padding is the inset stored under this fragment's inset id plus the section's
        // bottom margin, e.g. 48 + 8 gives 56; left, top and right padding are kept.
        int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId()) + Settings.getGbsettingsSectionsMarginBottom(mSectionId,true);
        mRecyclerView.setPadding(
                mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                bottomMargin
        );
        UiUtilsExtKt.setBottomMargin(viewCouponingEmptyView, bottomMargin);
    }

    @Override
    protected String getInsetsId() {
        // Matches the inset id the host activity sets on its ad banner.
        return mSectionId + "couponHistory";
    }

    @Override
    public void onSuccessResponse(final GBCouponingApiManager.RequestType requestType, final GBCouponingResponse response, final boolean byRetrofit) {
        // Responses for other request types leave the adapter alone but still refresh the empty
        // view below.
        if (requestType != null && requestType == GBCouponingApiManager.RequestType.GET_USER_REDEEMED_COUPONS) {
            if (response != null) {
                List<GBCoupon> couponList = new ArrayList<>();
                if (response.getResponseListObjects() != null) {
                    // Entries that are not GBCoupon are dropped; a null list still passes an empty
                    // list to the adapter.
                    for (Object object : response.getResponseListObjects()) {
                        if (object instanceof GBCoupon) {
                            couponList.add((GBCoupon) object);
                        }
                    }
                }
                mRecyclerAdapter.addListData(couponList, true);
            }
        }
        // Runs on every success so the empty view reflects the adapter's current item count.
        updateEmptyListInfo();
    }

    @Override
    public void onFailedResponse(final GBCouponingApiManager.RequestType requestType, final GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());

        // A null response changes no views.
        if (response != null) {
            // HTTP 410 Gone means the feature is not available, so the gone-fishing layout is
            // shown instead of the empty view.
            if(response.getHttpResponseCode() == HttpURLConnection.HTTP_GONE) {
                processGoneFishingLayout();
            } else {
                updateEmptyListInfo();
            }
        }
    }

    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            // An adapter with no items, or no adapter at all, shows the empty view.
            if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
                viewCouponingEmptyView.setVisibility(View.GONE);
            } else {
                viewCouponingEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processGoneFishingLayout() {

        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        // The list and the empty view are hidden so only the gone-fishing cell is visible.
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        viewCouponingEmptyView.setVisibility(View.GONE);
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // Uses the same localized text as the navbar title.
        return Languages.getHistoricalCoupons();
    }

}
