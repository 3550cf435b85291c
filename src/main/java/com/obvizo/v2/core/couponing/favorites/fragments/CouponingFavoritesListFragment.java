/*
 * Shows the user's favorite coupons for one section inside a navbar-based fragment, with an
 * empty-state view and a gone fishing cell as alternatives. The view is built only once per
 * instance. That build creates the adapter, styles the empty view from section Settings, wires the
 * navbar, back button and ad banner, and requests favorites from GBCouponingApiManager, which
 * calls back into onSuccessResponse or onFailedResponse. onResume repeats the request once the
 * view exists. Padding and margins follow the navbar height and the bottom inset, and tapping a
 * coupon opens its details.
 */
package com.obvizo.v2.core.couponing.favorites.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.adapters.CouponingListFavoriteCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class CouponingFavoritesListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = "CouponingFavoritesListFragment";
    private final static int LAYOUT_ID = R.layout.couponing_favorites_list_layout;

    private ViewGroup viewParentView;
    private ViewGroup viewMainContainer;
    private GBRecyclerView mRecyclerView;
    private CouponingListFavoriteCouponsRecyclerAdapter mRecyclerAdapter;
    private CouponingListEmptyView viewCouponingEmptyView;
    private GoneFishingCell mGoneFishingCell;
    private String mSectionId;

    /**
     * The section id travels in the arguments bundle under the sectionId key, which onCreate reads
     * back. Fragment arguments are restored when the fragment is recreated.
     */
    public static CouponingFavoritesListFragment newInstance(String sectionId) {
        CouponingFavoritesListFragment fragment = new CouponingFavoritesListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mSectionId = args.getString("sectionId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only after onCreateView has built the container, so each return to the screen
        // re-requests the favorites with this fragment as the listener.
        if(viewMainContainer != null){
            GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole build is guarded by viewMainContainer, so later onCreateView calls on the same
        // instance return the same viewParentView without inflating again or re-sending the
        // request.
        if (viewMainContainer == null) {
            mLocalCategoryEnabled = false;

            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // The list layout is inflated into the base class content view and attached
            // immediately, while viewParentView, the base layout, is what gets returned.
            viewMainContainer = (ViewGroup) inflater.inflate(LAYOUT_ID, getContentView(), true);

            mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);
            viewCouponingEmptyView = (CouponingListEmptyView) viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = (GoneFishingCell) viewMainContainer.findViewById(R.id.viewGoneFishingCell);

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new CouponingListFavoriteCouponsRecyclerAdapter(getActivity(), mSectionId);
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            }

            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            mRecyclerView.setClipToPadding(false);

            viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsSavedTitleFont(mSectionId),
                    Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId),
                    Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(),
                    Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));

            viewCouponingEmptyView.setTitleText(Languages.getNoCouponSaved());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // Top padding is the navbar height plus the section top margin; for example, a 56 px
            // navbar and an 8 px margin give 64 px. Bottom padding is kept, and the empty view
            // gets the same values as margins so both stay aligned.
            mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), navbarHeight -> {
                int topMargin = navbarHeight + Settings.getGbsettingsSectionsMarginTop(mSectionId, true);

                int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
                int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

                mRecyclerView.setPadding(leftMargin, topMargin, rightMargin, mRecyclerView.getPaddingBottom());
                UiUtilsExtKt.setMargins(viewCouponingEmptyView, leftMargin, topMargin, rightMargin, mRecyclerView.getPaddingBottom());
            });

            mNavbar.setTitle(Languages.getSavedCoupons(), false);

            if(mMenuButton != null){
                mMenuButton.setVisibility(View.GONE);
            }

            CommonNavbarButton backButton;
            // Cover transitions use the details back button and close with the swipe animation;
            // otherwise the button finishes the host activity.
            if (isCoverTransition()) {
                backButton = CommonNavbarButton.createDetailsBackButton(getContext(), mSectionId);
            } else {
                backButton = CommonNavbarButton.createBackButton(getContext(), mSectionId);
            }

            mNavbar.addLeftButton(backButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCoverTransition()) {
                        finishWithSwipeAnimation();
                    } else {
                        getActivity().finish();
                    }
                }
            });

            mNavbar.removeRightButtons();

            // Uses the same sectionId plus mycoupons key that getInsetsId returns, so the banner
            // and onScreenStateChanged refer to one inset entry.
            mAdView.setInsetId(mSectionId + "mycoupons");
            mAdView.initializeAdBanner(mSectionId);

            attachNavbarToScroll(mRecyclerView);

            GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
        }

        return viewParentView;
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        // Bottom padding is the section bottom margin plus the inset stored under getInsetsId; for
        // example, 16 + 48 gives 64. It replaces the previous bottom padding rather than adding to
        // it, and left, top and right padding are kept.
        int bottomPadding = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
        int initialBottomPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), initialBottomPadding + bottomPadding);
        UiUtilsExtKt.setBottomMargin(viewCouponingEmptyView, initialBottomPadding + bottomPadding);
    }

    @Override
    protected String getInsetsId() {
        return mSectionId + "mycoupons";
    }

    /***********************************************************
     * OnCouponingApiResponseListener method
     */

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean isFromCache) {

        // Only GET_USER_FAVORITE_COUPONS responses change the adapter, but the empty view is
        // re-evaluated after any success, including a null request type.
        if (requestType != null) {
            switch (requestType) {
                case GET_USER_FAVORITE_COUPONS:

                    if (response != null) {
                        List<GBCoupon> couponList = new ArrayList<>();
                        GBCoupon coupon;

                        if (response.getResponseListObjects() != null) {

                            // Entries that are not GBCoupon are dropped, so a response with three
                            // coupons and one other object yields a list of three.
                            for (Object obj : response.getResponseListObjects()) {
                                if (obj instanceof GBCoupon) {
                                    coupon = (GBCoupon) obj;
                                    couponList.add(coupon);
                                }
                            }
                        }
                        mRecyclerAdapter.addListData(couponList, true);
                    }

                    break;
                default:
                    break;
            }
        }
        updateEmptyListInfo();
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());

        int httpResponseCode = response.getHttpResponseCode();

        // HTTP 410 switches to the gone fishing cell. Any other failure leaves the adapter
        // contents as they are and only updates the empty view.
        if (httpResponseCode == HttpURLConnection.HTTP_GONE) {
            processGoneFishingLayout();
        }else{
            updateEmptyListInfo();
        }
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position) {

        // The coupon id is handed to the details screen as a string.
        if (recyclerViewIndicator.getObjectData() != null) {
            Object object = recyclerViewIndicator.getObjectData();

            if (object instanceof GBCoupon) {
                CouponingDetailsActivity.startActivityFromFavoriteCoupons(getContext(), mSectionId,
                        String.valueOf(((GBCoupon) recyclerViewIndicator.getObjectData()).getId()));
            }
        }

    }

    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            // The empty view shows when there is no adapter or it reports zero or fewer items, and
            // hides otherwise. Nothing changes before the empty view has been found.
            if (mRecyclerAdapter == null || mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() <= 0) {

                viewCouponingEmptyView.setVisibility(View.VISIBLE);
            } else {

                viewCouponingEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void processGoneFishingLayout() {
        // Shows the gone fishing cell and hides both the list and the empty view, so only the cell
        // is visible.
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);

        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        viewCouponingEmptyView.setVisibility(View.GONE);
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getSavedCoupons();
    }
}
