/*
 * Shows a profile screen under a collapsed navbar and swaps between a logged-in view and a
 * not-logged-in view as the user's login state changes. onCreateView inflates the profile layout
 * into the base fragment's content view. onViewCreated then styles the scroll view, pads the
 * container below the navbar, subscribes to the store's logged-in selector and initialises both
 * child views with the section id. Each emitted login value goes to manageProfileView, and
 * onScreenStateChanged keeps the container's bottom padding in step with the current inset. The
 * lateinit view fields are assigned in onViewCreated, so the other methods depend on it having run
 * first.
 */
package com.obvizo.v2.classicV3.core.users.profile.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.obvizo.v2.InsetsManager
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedLoggedView
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedNotLoggedView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.data.Settings

class ProfileListAdvancedFragment : SimpleNavbarFragment() {


    /*****************************************************************************************
     * PRIVATE VARS
     *****************************************************************************************/


    private lateinit var mScrollView: ObservableScrollView

    private lateinit var mProfileContainer: LinearLayout

    private lateinit var mProfileNotLoggedView: ProfileListAdvancedNotLoggedView

    private lateinit var mProfileLoggedView: ProfileListAdvancedLoggedView



    /*****************************************************************************************
     * INNER VARS
     *****************************************************************************************/


    private val ID = R.layout.profile_list_advanced


    /**
     * Returns true, which matches onViewCreated padding the container by the collapsed navbar
     * height rather than an expanded one.
     */
    override fun isNavbarCollapsed() = true


    /*****************************************************************************************
     * INITIALISATION
     *****************************************************************************************/


    init {
        recoverBundle(arguments)
    }


    /**
     * Creates a separate fragment and stores the section id on it through createBundle, passing -1
     * as the second argument; the receiver instance is not changed.
     */
    fun newInstance(sectionId: String): ProfileListAdvancedFragment {
        val fragment = ProfileListAdvancedFragment()
        fragment.createBundle(sectionId, -1)
        return fragment
    }



    /*****************************************************************************************
     * UI INITIALISATION
     *****************************************************************************************/


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // The profile layout is attached to the base class's contentView instead of being
        // returned, so the root built by super stays the fragment's view.
        inflater.inflate(ID, contentView, true)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mScrollView = view.findViewById<ObservableScrollView>(R.id.profile_scroll_view).apply {
            clipToPadding = false
            // Falls back to white when the section defines no list background colour.
            setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE))
            attachNavbarToScroll(this)
        }

        mProfileContainer = view.findViewById(R.id.profile_container)
        // Adds the collapsed navbar height to the layout's own top padding so that the first row
        // starts below the navbar. For example, 16px of layout padding and a 56px navbar give
        // 72px. Left, right and bottom keep their inflated values.
        mProfileContainer.setPadding(mProfileContainer.paddingLeft,
            NavbarUtils.getCollapsedNavbarHeight(mSectionId) + mProfileContainer.paddingTop,
            mProfileContainer.paddingRight, mProfileContainer.paddingBottom)

        mProfileNotLoggedView = view.findViewById(R.id.profile_not_logged_view)
        mProfileLoggedView = view.findViewById(R.id.profile_logged_view)

        // Observe data
        (UserV3StoreManagement.getSelectorStore() as UserV3AppStoreSelector).selectorIsLoggedIn()
            .observe(this, Observer { isUserLoggedIn ->
                manageProfileView(isUserLoggedIn)
            })

        // Both views are initialised whatever the login state, because manageProfileView only
        // toggles visibility and never calls initUI. A null section id becomes an empty string.
        mProfileNotLoggedView.initUI(mSectionId ?: "")
        mProfileLoggedView.initUI(mSectionId ?: "")

    }


    /*****************************************************************************************
     * IN/OUT - INSETS
     *****************************************************************************************/


    override fun onScreenStateChanged(onScreenState: InsetsManager.OnScreenState) {
        // Use the bottom inset as bottom padding
        val bottomInset = InsetsManager.getInsetValue(mSectionId)
        // The inset replaces the bottom padding instead of adding to it, while the navbar-adjusted
        // top padding from onViewCreated is kept.
        mProfileContainer.setPadding(mProfileContainer.paddingLeft, mProfileContainer.paddingTop,
            mProfileContainer.paddingRight,
            bottomInset)
    }



    /*****************************************************************************************
     * DATASOURCE OBSERVATION
     *****************************************************************************************/


    fun manageProfileView(isUserLoggedIn: Boolean) {

        // Exactly one of the two views is visible after each call. GONE removes the hidden view
        // from layout, so it takes no space.
        if (isUserLoggedIn) {
            mProfileNotLoggedView.visibility = View.GONE
            mProfileLoggedView.visibility = View.VISIBLE
        } else {
            mProfileNotLoggedView.visibility = View.VISIBLE
            mProfileLoggedView.visibility = View.GONE
        }
    }


}
