/*
 * Shows a paged, pull-to-refresh list of coupons for one subsection, loaded through the couponing
 * API manager with this fragment as the response listener. onCreate reads the content URL,
 * category id and sort order from settings. loadData, onRefresh and onLoadMore all send the same
 * coupon request, using nextPage as the page cursor. Each success stores the returned content URL
 * and next page for the following request, and load-more is enabled only while a next page exists.
 * A 410 failure swaps the list for the gone-fishing cell; other outcomes show or hide the empty
 * view by adapter item count.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The list type is fixed at construction, so the adapter built in generateAdapter renders rows in
 * the same template as the concrete subclass.
 */
public class CouponingListBaseFragment extends AbsBaseListFragment implements GBCouponingApiManager.OnCouponingApiResponseListener,
        SwipeRefreshLayout.Callbacks {
    private static final String TAG = "CouponingListBaseFragment";

    private static final int LAYOUT_ID = R.layout.couponing_list_template;
    private CouponingListCouponsRecyclerAdapter mRecyclerAdapter;
    private final CouponingListCouponsRecyclerAdapter.CouponingListType mCouponingListType;
    /**
     * Holds -1 for "first page" before a request and "no further page" after a success, so -1 also
     * keeps load-more disabled.
     */
    private int nextPage = -1;
    protected String contentUrl;
    protected String categoryId;
    protected String categoryOrder;
    /**
     * Coupons from every page received since the last first-page response, in arrival order; the
     * same list is handed to the details screen.
     */
    private final List<GBCoupon> coupons = new ArrayList<GBCoupon>();

    /**
     * Stays null when there is no category id or it is "[ALL]", so the request applies no category
     * filter.
     */
    private List<String> listCategories;

    protected View mLayoutView;
    protected CouponingListEmptyView mEmptyView;
    protected GoneFishingCell mGoneFishingCell;

    /**
     * Captured when the view is created; only a login event arriving after a logged-out start
     * triggers a refresh.
     */
    private boolean isUserAlreadyConnected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        recoverBundle(savedInstanceState);
        super.onCreate(savedInstanceState);

        // GET CONTENT INFO (SOURCE TYPE; ID; ORDER)
        contentUrl = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex).getRequestString();
        categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
        categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);

        // The comparison ignores case, so "[all]" also leaves the list unfiltered; any other id
        // becomes a one-element filter list.
        if (categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
            listCategories = new ArrayList<>();
            listCategories.add(categoryId);
        }
    }

    @Override
    public int getLayoutId() {
        return LAYOUT_ID;
    }

    /**
     * The type comes from the runtime subclass, e.g. a CouponingListVisualFragment gets
     * TEMPLATE_VISUAL. It is also stored in the arguments under "Coupon".
     */
    public CouponingListBaseFragment() {
        if (this instanceof CouponingListVisualFragment) {
            this.mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL;
        } else if (this instanceof CouponingListClassicFragment) {
            this.mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC;
        } else {
            this.mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.UNKNOWN;
        }
        Bundle bundle = createOrGetBundle();
        bundle.putSerializable("Coupon", mCouponingListType);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = super.onCreateView(inflater, container, savedInstanceState);

        mEmptyView = (CouponingListEmptyView) mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
        mGoneFishingCell = (GoneFishingCell) mLayoutView.findViewById(R.id.viewGoneFishingCell);

        // Load-more starts off and is switched on only by a success that returns a next page other
        // than -1.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setRefreshEnabled(true);

        mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
                Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

        mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
        mEmptyView.setSubtTitleText(Languages.getComeBackLater());

        isUserAlreadyConnected = GBApiUserHelper.INSTANCE.isLoggedIn();

        // REFRESH AFTER A USER HAS LOGGED IN
        GBApiUserHelper.INSTANCE.getUserEventLiveData().observe(this, new Observer<GBApiUserHelper.UserEventType>() {
            @Override
            public void onChanged(GBApiUserHelper.UserEventType userEventType) {
                if (userEventType == GBApiUserHelper.UserEventType.LOGGEDIN) {
                    if (!isUserAlreadyConnected) {
                        mSwipeLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            }
        });

        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Once the base class has torn down the view, the inflated hierarchy's children are
        // removed.
        if (mLayoutView != null && (mLayoutView instanceof ViewGroup)) {
            ((ViewGroup) mLayoutView).removeAllViews();
        }
    }

    @Override
    protected void loadData() {
        // Uses the current cursor, so after nextPage is reset to -1 this reloads from the first
        // page.
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(
                getActivity(),
                mSectionId,
                listCategories,
                true,
                contentUrl,
                categoryOrder,
                this,
                nextPage);
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType request, GBCouponingResponse response, boolean cached) {
        GBLog.i(TAG, "onSuccessResponse: " + request.name() + " ResponseCode: " + response.getHttpResponseCode());

        // The progress bar is hidden for any request type, not just coupon requests.
        hideProgressBar();

        if (request == GBCouponingApiManager.RequestType.GET_USER_AVAILABLE_COUPONS) {

            // A first page replaces the accumulated list, while later pages append. For example,
            // 20 coupons followed by a 15-coupon second page leaves 35.
            if (response.isFirstPage())
                coupons.clear();

            if (response.getResponseListObjects() != null) {
                final List<GBCoupon> couponsReceived = response.getResponseListObjects();
                for (GBCoupon coupon : couponsReceived) {
                    coupons.add(coupon);
                }
            }

            // The adapter always receives a fresh copy of the whole accumulated list, not only the
            // page just received.
            final List<Object> objects = new ArrayList<Object>(coupons);
            onUpdateAdapterData(objects);

            // The next refresh or load-more sends the URL and page returned here, not the values
            // read from settings.
            contentUrl = response.getContentUrl();
            nextPage = response.getNextPage();
        }

        updateEmptyListInfo();

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            // For example, nextPage 3 enables load-more and -1 disables it.
            mSwipeLayout.setLoadMoreEnabled(nextPage != -1);
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType request, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + request.name());

        hideProgressBar();

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(false);
        }

        // A null response or any code other than 410 falls back to the empty-list view.
        if ((response != null) && (response.getHttpResponseCode() == 410)) {
            processGoneFishingLayout();
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Hides both the list and the empty view so that only the gone-fishing cell is shown.
     */
    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);

        mGoneFishingCell.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Clears the cursor and explicitly asks for page -1, so the success handler gets a first
        // page and replaces the list.
        nextPage = -1;
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        GBCouponingApiManager.getInstance(getActivity())
                .getUserAvailableCoupons(
                        getActivity(),
                        mSectionId,
                        listCategories,
                        true,
                        contentUrl,
                        categoryOrder,
                        this,
                        -1
                );
    }

    @Override
    public void onLoadMore() {
        // Requests the page stored by the last success; this only runs while load-more is enabled,
        // which requires nextPage other than -1.
        GBCouponingApiManager.getInstance(getActivity())
                .getUserAvailableCoupons(
                        getActivity(),
                        mSectionId,
                        listCategories,
                        true,
                        contentUrl,
                        categoryOrder,
                        this,
                        nextPage
                );
    }

    @Override
    protected void processOnCellClick(final View view, final GBRecyclerViewIndicator abstractIndicator, final int position) {
        if (abstractIndicator.getObjectData() instanceof GBCoupon) {
            final GBCoupon coupon = (GBCoupon) abstractIndicator.getObjectData();
            // The full coupon list is passed to the details screen. A result code of -1
            // (Activity.RESULT_OK) reloads the list from the first page.
            CouponingDetailsActivity.startActivityFromList(getContext(), mSectionId, String.valueOf(coupon.getId()), contentUrl, coupon.getListCategories(), coupon.getSortRequested(), coupons, result -> {
                if ((result != null) && (result.getResultCode() == -1)) {
                    mSwipeLayout.setRefreshing(true);
                    // Resetting the cursor makes loadData fetch the first page, which rebuilds the
                    // list from scratch.
                    nextPage = -1;
                    loadData();
                }
                return null;
            });
        }
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // The adapter is created once and reused, so the base class always receives the same
        // instance.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new CouponingListCouponsRecyclerAdapter(context, mSectionId, mCouponingListType);
        }

        return mRecyclerAdapter;
    }

    /**
     * The empty view is shown when the adapter has not been created yet or holds zero items.
     */
    public void updateEmptyListInfo() {
        if (mEmptyView != null) {
            if ((mRecyclerAdapter != null) && (mRecyclerAdapter.getGBItemsCount() > 0)) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
