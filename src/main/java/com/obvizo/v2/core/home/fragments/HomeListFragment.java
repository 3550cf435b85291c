/*
 * Shows a home section's widgets in a single vertical RecyclerView inside a pull-to-refresh
 * layout. onCreateView builds the list, its adapter and decorations, and a WidgetsManager whose
 * loaded widgets go both to the adapter, for display, and to this fragment, which sets the list's
 * top padding depending on whether the top widget begins under the navbar. Widgets are reloaded or
 * refreshed on pull-to-refresh, when an app open ad is displayed and when ClassicV3 subscriptions
 * change. Ad widgets are refreshed when another fragment comes to the foreground. Each fragment
 * lifecycle callback is forwarded to the adapter once it exists.
 */
package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager;
import com.obvizo.v2.core.common.banner_message.BannerMessageView;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.shadow.v2.ShadowItemDecoration;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.home.utils.MarginsDecoration;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMarginsInfo;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.NativeAdsDisplayContext;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A home fragment, containing a single vertical RecyclerView.
 */
public class HomeListFragment extends HomeBaseFragment implements SwipeRefreshLayout.Callbacks, WidgetsManager.WidgetManagerListener {
    /**
     * Only widgets whose template is in this list, and whose type is not 14, get top and bottom
     * margins from MarginsDecoration.
     */
    private static final List<Integer> MARGIN_DECORATION_COMPATIBLE_TEMPLATES = new ArrayList<>(Arrays.asList(
            8,
            9,
            31));

    private SwipeRefreshLayout mSwipeLayout;
    private GBRecyclerView mRecyclerView;
    /**
     * Set once a rank-0 widget has set the top padding, so later batches leave it alone; cleared
     * by every remote refresh.
     */
    private boolean mHasFirstWidgetAlreadyLoadedOnce = false;
    /**
     * Keeps setRecyclerPadding from registering more than one observer on the under-navbar height
     * for the same view.
     */
    private boolean mHasAlreadySubscribedToUnderNavbarHeight = false;
    /**
     * Replaced on every onCreateView; the previous instance's loaders are cleaned first.
     */
    private WidgetsManager mWidgetsManager;
    private HomeListAdapter mHomeListAdapter;
    /**
     * Last subscriptions list seen; compared by reference in the subscriptions observer.
     */
    private ArrayList<String> mSubscriptions;
    private Observer<ArrayList<String>> mSubscriptionsObserver;
    private BannerMessageView mBannerMessageView;

    public static HomeListFragment newInstance(String sectionId) {
        HomeListFragment fragment = new HomeListFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates the outer view, and the list layout is attached into its content
        // view, so the later findViewById calls on the returned view reach both.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, getContentView(), true);

        mRecyclerView = view.findViewById(R.id.list);
        // A new view has a new lifecycle owner, so the navbar height is observed again for it.
        mHasAlreadySubscribedToUnderNavbarHeight = false;

        //Swipe refresh layout
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setLoadMoreEnabled(false); //Widgets have no loadmore, no pagination
        // This fragment receives the pull-to-refresh and load-more callbacks; load-more never
        // fires since it is disabled just above.
        mSwipeLayout.setCallbacks(this);

        //Scrollbar style
        mRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        //Configure the List View
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        UiUtils.reinitRecyclerView(mRecyclerView);

        //Attaching to the scroll
        attachNavbarToScroll(mRecyclerView);

        mHomeListAdapter = new HomeListAdapter(getActivity(), mSectionId);
        mRecyclerView.setGBAdapter(mHomeListAdapter);

        mRecyclerView.addItemDecoration(new ShadowItemDecoration(mRecyclerView));
        // The margins map is built once, from the section's widget targets as they stand when the
        // view is created.
        mRecyclerView.addItemDecoration(new MarginsDecoration(generateWidgetMarginsInfo()));

        // When the view is recreated for the same fragment, the old manager's loaders are cleaned
        // before the manager is replaced.
        if (mWidgetsManager != null) {
            mWidgetsManager.cleanWidgetLoaders();
        }

        mWidgetsManager = new WidgetsManager(getActivity(), mSectionId);
        mWidgetsManager.addListener(mHomeListAdapter);
        // The fragment listens too, so onDataRefreshedSuccess can set the list padding for each
        // loaded batch.
        mWidgetsManager.addListener(this);
        // Results arrive later through onDataRefreshedSuccess or onDataRefreshedError.
        mWidgetsManager.loadWidgets();

        // savedInstanceState is handed to the adapter's listeners, since ONCREATE is only sent
        // here and not from onCreate.
        mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONCREATE, savedInstanceState);

        //Listen to the foreground fragment, and refresh ad widgets when another fragment comes to the foreground
        GBApplication.getForegroundFragmentNameLive().observe(getViewLifecycleOwner(), fragmentName -> {
            // Compares simple class names, so the foreground name changing to this class's own
            // name never refreshes ad widgets; any other name does.
            if (!fragmentName.equals(getClass().getSimpleName())) {
                mWidgetsManager.refreshAdWidgets();
            }
        });

        //Initialize the implementation of native ads
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            // The display context is reset to Unknown in onDestroy.
            AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().setNativeAdsDisplayContext(new NativeAdsDisplayContext.HomeDisplayContext(requireActivity()));

            //Once the app open ad is displayed, stop displaying home ads and reload the widgets
            LiveData<OpenAdState> openAdStateLive = AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().getOpenAdStateLive();
            // When no open ad state is exposed, the fragment does not react to app open ads.
            if (openAdStateLive != null) {
                openAdStateLive.observe(getViewLifecycleOwner(), (state) -> {
                    if (state == OpenAdState.DISPLAYED) {
                        // Home ads are switched off before the reload, so the reload runs with the
                        // flag already cleared.
                        AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().setShouldDisplayHomeAds(false);
                        mWidgetsManager.loadWidgets();
                    }
                });
            }
        }

        mBannerMessageView = view.findViewById(R.id.view_top_banner);
        mBannerMessageView.attachNavbar(mNavbar);

        //ClassicV3 listens to subscription changes to know if the widgets need to be refreshed
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            // Taking the current list first means the LiveData's initial emission of that same
            // instance does not trigger a refresh.
            mSubscriptions = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptions();
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), onSubscriptionsChanged());
        }
        return view;
    }

    /**
     * One entry per widget target of the section; top and bottom flags are always equal. Example:
     * a template-9 widget of type 5 gets both margins, while a template-9 widget of type 14, or a
     * template-3 widget, gets neither.
     */
    private Map<String, GBWidgetMarginsInfo> generateWidgetMarginsInfo() {
        Map<String, GBWidgetMarginsInfo> widgetMarginsMap = new HashMap<>();
        for (String widgetId : Settings.getGbsettingsSectionsWidgettargets(mSectionId)) {
            boolean addTopMargin = isWidgetCompatibleWithMarginsDecoration(widgetId);
            boolean addBottomMargin = isWidgetCompatibleWithMarginsDecoration(widgetId);

            widgetMarginsMap.put(widgetId, new GBWidgetMarginsInfo(widgetId,
                    WidgetsSettings.getGbsettingsWidgetsMargin(widgetId, true),
                    addTopMargin,
                    addBottomMargin));
        }

        return widgetMarginsMap;
    }

    private boolean isWidgetCompatibleWithMarginsDecoration(@NonNull String widgetId) {
        int widgetType = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
        int templateType = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);

        return MARGIN_DECORATION_COMPATIBLE_TEMPLATES.contains(templateType)
                && widgetType != 14;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // Only the bottom padding is replaced; the top padding chosen by setRecyclerPadding is
        // kept.
        int bottomInsetsWithImeOpen = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), bottomInsetsWithImeOpen);
    }

    private Observer<ArrayList<String>> onSubscriptionsChanged() {
        // The observer is also stored in mSubscriptionsObserver.
        mSubscriptionsObserver = new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(@Nullable ArrayList<String> strings) {
                // Reference comparison: a new list instance, even with equal content, or a null
                // after a list, refreshes the widgets; re-emitting the same instance does not.
                if (mSubscriptions != strings) {
                    mSubscriptions = strings;
                    mWidgetsManager.refreshWidgets();
                }
            }
        };

        return mSubscriptionsObserver;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter exists only after onCreateView has run, so each forwarding call checks for
        // null.
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTART, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONRESUME, null);
        }

        // The banner LiveData is reattached on every resume; this needs the view created in
        // onCreateView.
        mBannerMessageView.setBannerLiveData(BannerMessageManager.getInstance().attachBannerView(""));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTOP, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONPAUSE, null);
        }
    }

    @Override
    public void onDestroy() {
        // Loaders are cleaned and the ads display context is reset before super.onDestroy; the
        // adapter hears ONDESTROY after it.
        if (mWidgetsManager != null) {
            mWidgetsManager.cleanWidgetLoaders();
        }
        if (AdsModuleManager.getInstance().isModuleActivated()) {
            AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().setNativeAdsDisplayContext(NativeAdsDisplayContext.Unknown.INSTANCE);
        }
        super.onDestroy();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONDESTROY, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSAVEINSTANCESTATE, outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONLOWMEMORY, null);
        }
    }

    @Override
    public void onLoadMore() {
        //Not implemented by home
    }

    @Override
    public void onRefresh() {

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 2000);

        mWidgetsManager.refreshWidgets();
    }

    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> widgetItems, boolean isRemoteData) {
        if (isRemoteData) {
            // A remote batch clears the flag, so a rank-0 widget from remote data sets the top
            // padding again.
            mHasFirstWidgetAlreadyLoadedOnce = false;
        }

        // Null or empty batches change nothing beyond the flag reset above.
        if (widgetItems == null || widgetItems.isEmpty())
            return;

        //This is the rank of widget that we are trying to add on the top
        int newFirstWidgetRank = widgetItems.get(0).getWidgetRankPosition();

        if (mHomeListAdapter.getGBItemsCount() > 0) {
            //If home is already containing a 0-ranked widget, we won't do anything
            int lastWidgetRecycleViewIndicatorRank = ((GBWidgetItem) mHomeListAdapter.getGBRecycleViewIndicator(0).getObjectData()).getWidgetRankPosition();
            // The top padding is already set from a rank-0 widget that is in place, so this batch
            // cannot change it.
            if (lastWidgetRecycleViewIndicatorRank == 0 && mHasFirstWidgetAlreadyLoadedOnce) {
                return;
            }

            //If one of the new widgets is at the top, then we'll set the padding for sure
            for (GBWidgetItem item : widgetItems) {
                if (item.getWidgetRankPosition() == 0) {
                    setRecyclerPadding(item);
                    mHasFirstWidgetAlreadyLoadedOnce = true;
                    return;
                }
            }

            //If none of the new widgets is the 0-ranked one, set the padding only if the new first widget is above the current top one
            if (newFirstWidgetRank <= lastWidgetRecycleViewIndicatorRank) {
                setRecyclerPadding(widgetItems.get(0));
            }
        } else {
            // With an empty adapter, the first item of the batch alone decides the padding.
            setRecyclerPadding(widgetItems.get(0));
        }
    }

    /**
     * The wanted top padding is 0 when the widget begins under the navbar and the section's navbar
     * effect is not 3; otherwise it is the latest under-navbar height.
     */
    private void setRecyclerPadding(GBWidgetItem item) {
        int paddingTop = mRecyclerView.getPaddingTop();
        int navbarHeight;
        if (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) != 3 && item.shouldBeginUnderNavbar()) {
            navbarHeight = 0;
        } else {
            //Get the last height value
            navbarHeight = getUnderNavbarHeightLiveData().getValue();
        }

        //If the current recyclerView padding is not the one planned
        if (paddingTop != navbarHeight) {
            // Left and right padding become 0 and the bottom padding is kept.
            mRecyclerView.setPadding(0, navbarHeight, 0, mRecyclerView.getPaddingBottom());

            //If the navbar height applied is bigger than the current one, adjust the view to avoid jumping
            if (navbarHeight > paddingTop) {
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }

        //If height was 0 and we didn't subscribe to the height change
        if (getUnderNavbarHeightLiveData().getValue() == 0 && !mHasAlreadySubscribedToUnderNavbarHeight) {
            mHasAlreadySubscribedToUnderNavbarHeight = true;

            try {
                //When the value changes
                getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(), height -> {
                    //If the new value is greater than 0, then apply the padding, we don't consider 0 since it would be covered by the initial condition
                    if (height > 0) {
                        // Uses the adapter's current first item, not the item this call was made
                        // with.
                        setRecyclerPadding((GBWidgetItem) mHomeListAdapter.getGBRecycleViewIndicator(0).getObjectData());
                    }
                });
            } catch (IllegalStateException ignored) {
                //The view lifecycle owner is not available when the view is not created, ignore to avoid a crash
            }
        }
    }

    /**
     * Load errors are ignored; the list and its padding stay as they were.
     */
    @Override
    public void onDataRefreshedError() {

    }
}
