/*
 * Shows one section's push notifications as a paged, pull-to-refresh list, with a styled empty
 * state when there are none. onCreateView inflates the layout into the base class's content view
 * and builds the navbar. onViewCreated then binds the views, styles them from per-section
 * Settings, sets up the adapter and requests the first page from DataManager. Results arrive
 * through the PushsListener callbacks. These use the swipe layout's refreshing or loading-more
 * state to decide whether to replace or extend mPushsList, store the next page number, and switch
 * between the list and the empty view.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.adapter.PushListV3Adapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.setPaddingBottom
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import java.util.ArrayList

/**
 * Acts as its own swipe callback and push listener, so every refresh, load-more and load result
 * passes through the methods below.
 */
class PushListV3Fragment: SimpleNavbarFragment(), SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {

    private lateinit var mSwipeLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mEmptyPushContainer: LinearLayout
    private lateinit var mEmptyPushIcon: GBImageView
    private lateinit var mEmptyPushTitle: GBTextView

    private val LAYOUT_ID = R.layout.push_list_v3_fragment
    /**
     * Page number sent with the next request. It starts at 1, is reset to 1 on refresh, and is
     * otherwise taken from the last result's nextPage, where -1 means no further page.
     */
    private var mPage = 1

    /**
     * Holds every push loaded so far across pages; the adapter always receives this whole list.
     */
    private val mPushsList: MutableList<GBPush> = ArrayList()
    private lateinit var mPushListAdapter: PushListV3Adapter

    companion object {
        /**
         * Stores the section id in the fragment's arguments under the "sectionId" key.
         */
        fun newInstance(sectionId: String): PushListV3Fragment {
            val fragment = PushListV3Fragment()
            val bundle = Bundle()
            bundle.putString("sectionId", sectionId)
            fragment.arguments = bundle

            return fragment
        }
    }

    init {
        recoverBundle(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Inflates with attachToRoot true into contentView, so the view returned is the one the
        // base class built.
        inflater.inflate(LAYOUT_ID, contentView, true)
        setupNavbar()
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // These lateinit views must be bound before initEmptyListView and the adapter setup below,
        // which read them.
        mSwipeLayout = view.findViewById(com.obvizo.v2.classicV3.R.id.swipe_layout)
        mRecyclerView = view.findViewById(com.obvizo.v2.classicV3.R.id.push_recycler_view)
        mEmptyPushContainer = view.findViewById(com.obvizo.v2.classicV3.R.id.empty_push_list_list)
        mEmptyPushIcon = view.findViewById(com.obvizo.v2.classicV3.R.id.push_empty_icon)
        mEmptyPushTitle = view.findViewById(com.obvizo.v2.classicV3.R.id.push_empty_title)

        view.setBackgroundColor(Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId))

        //Init swipe layout
        mSwipeLayout.initUI(
            mSectionId,
            SettingsConstants.CategoryTemplate.NONE,
            NavbarSettings.getGbsettingsNavbarPulltorefresh(),
            Settings.getGbsettingsLoadmoreTextcolor(),
            true
        )

        initEmptyListView()

        mSwipeLayout.setCallbacks(this)

        mPushListAdapter =
            PushListV3Adapter(
                requireContext(), GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(LinearLayoutManager.VERTICAL)
                    .build(), mSectionId)

        mPushListAdapter.getAdapterConfigs()

        mRecyclerView.setGBAdapter(mPushListAdapter)
        attachNavbarToScroll(mRecyclerView)
        // Top padding equals the collapsed navbar height so the first row starts below the navbar,
        // which this fragment always reports as collapsed.
        mRecyclerView.setPadding(
            0,
            NavbarUtils.getCollapsedNavbarHeight(mSectionId),
            0,
            0
        )
        // Bottom padding follows each system and cutout inset update, and the observation is tied
        // to the view's lifecycle rather than the fragment's.
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(viewLifecycleOwner) { insets ->
            mSwipeLayout.setPaddingBottom(insets.bottom)
        }
        // The first load is not a load-more, may use cache, and requests page 1.
        loadPushs(false, true)
    }

    private fun setupNavbar() {
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)
        // The cover-opening animation gets the details back button, and the same check picks the
        // closing path in the click handler.
        val button = if (isCoverTransition()) {
            CommonNavbarButton.createDetailsBackButton(
                context,
                mSectionId
            )
        } else {
            CommonNavbarButton.createBackButton(
                context,
                mSectionId
            )
        }
        mNavbar.addLeftButton(button) {
            if (isCoverTransition()) finishWithSwipeAnimation() else activity?.finish()
        }
        // The settings button appears only when the section allows scheduled pushes, and opens the
        // V3 settings screen or the v1 push list depending on the app flavour.
        if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
            val button = CommonNavbarButton.createSettingsFilledButton(context, mSectionId)
            button.contentDescription = Languages.getAccessibilityProfileV3PushSettingsOpen()
            mNavbar.addRightButton(button
            ) {
                // a classic (v1) app's push settings are its topics list
                if (GBApiUserHelper.isClassicV3) PushSettingsV3Activity.startActivity(
                    requireContext(),
                    mSectionId
                ) else ProfilePushsListActivity.startActivity(requireContext(), mSectionId, true)
            }
        }
    }

    override fun isCoverTransition(): Boolean {
        return (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId)
                == SettingsConstants.DetailOpeningAnimationType.COVER)
    }

    private fun initEmptyListView() {
        mEmptyPushContainer.setBackgroundColor(
            Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(
                mSectionId
            )
        )
        // The icon bitmap is built from the image and color of the same per-section empty-screen
        // setting.
        mEmptyPushIcon.setImageBitmap(
            UiUtils.generateSettingsImageBitmap(
                Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(
                    mSectionId
                ).image, Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(
                    mSectionId
                ).color
            )
        )
        mEmptyPushTitle.setGBSettingsFont(
            Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(
                mSectionId
            )
        )
        mEmptyPushTitle.text =
            Languages.getProfileV3PushHistoryEmpty()
    }

    /**
     * After a refresh, the list is cleared and the new page replaces it. After a load-more, the
     * page is appended. With neither flag set, the list is replaced unless the container says it
     * is a load-more. For example, if the list holds 20 pushes and a load-more brings 10 with
     * nextPage 3, the list grows to 30 and the next load-more asks for page 3.
     */
    override fun pushsRetrieved(container: IDataManager.PushsContainer) {
        if (mSwipeLayout.isRefreshing) {
            mSwipeLayout.setRefreshing(false)
            mPushsList.clear()
        } else if (mSwipeLayout.isLoadingMore) {
            mSwipeLayout.setLoadingMore(false)
        } else if (!container.isLoadMore) {
            mPushsList.clear()
        }
        mPage = container.nextPage
        // A next page of -1 means there is nothing more to load
        mSwipeLayout.setLoadMoreEnabled(mPage != -1)

        val pushs = container.pushs
        mPushsList.addAll(pushs)

        // Hands the adapter the whole accumulated list, not only the page just received.
        mPushListAdapter.addListData(mPushsList, true)

        refreshListViews()
    }

    /**
     * On failure, the existing list is kept and only the spinners are stopped; the empty view
     * shows only if nothing had been loaded before.
     */
    override fun pushsNotRetrieved() {
        if (mSwipeLayout.isRefreshing) {
            mSwipeLayout.setRefreshing(false)
        } else if (mSwipeLayout.isLoadingMore) {
            mSwipeLayout.setLoadingMore(false)
        }
        refreshListViews()
    }

    /**
     * Shows exactly one of the empty container and the recycler, based on the accumulated list
     * size.
     */
    private fun refreshListViews() {
        val nbItems = mPushsList.size
        if (nbItems == 0) {
            mEmptyPushContainer.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            mEmptyPushContainer.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun loadPushs(isLoadMore: Boolean, isUseCache: Boolean) {
        // Uses the current mPage, so callers must set it before calling.
        DataManager.instance().getPushs(this, mSectionId, mPage, isLoadMore, isUseCache, true, true)
    }

    /**
     * Requests the page stored from the last result, always bypassing the cache.
     */
    override fun onLoadMore() {
        loadPushs(true, false)
    }

    /**
     * Records a "Refreshed" stats event, then restarts at page 1 without cache; pushsRetrieved
     * sees isRefreshing and clears the old list.
     */
    override fun onRefresh() {
        StatsManager.getInstance()!!
            .trackEvent(
            "section",
            "Refreshed",
            Settings.getGbsettingsSectionsTitle(mSectionId))
        mPage = 1
        loadPushs(false, false)
    }

    /**
     * Reports drag as disabled for this screen.
     */
    override fun isDragEnabled(): Boolean = false

    /**
     * Reports the navbar as always collapsed, which matches the fixed top padding set above.
     */
    override fun isNavbarCollapsed(): Boolean = true

}
