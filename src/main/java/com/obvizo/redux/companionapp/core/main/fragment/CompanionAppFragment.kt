/*
 * Main companion screen built on the navbar base fragment. It inflates its own layout into the
 * base content area, hides the back button, sets the title, and makes the cache button clear the
 * companion cache through CompanionAppController. Once the view exists, it builds a pager adapter
 * with an actions page and a stores page and binds the tab strip to the pager.
 */
package com.obvizo.redux.companionapp.core.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.core.actions.list.fragments.ActionsListFragment
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.main.adapter.CompanionMainPagerAdapter
import com.obvizo.redux.companionapp.core.main.views.CompanionTabLayout
import com.obvizo.redux.companionapp.core.stores.list.fragment.StoreListFragment

class CompanionAppFragment : CompanionBaseNavbarFragment() {

    companion object {
        private val LAYOUT_ID = R.layout.companion_app_main_fragment
        fun newInstance() = CompanionAppFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must run first because it assigns mContent and mNavbarView, which the following
        // lines read.
        val mainView = super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is true, so this layout goes straight into the base content area.
        val v = inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup

        mNavbarView.backButton.visibility = View.GONE
        mNavbarView.titleView.text = "GBeedux Companion App"
        //navbar cache button
        mNavbarView.cacheButton.setOnClickListener {
            CompanionAppController.clearCompanionAppCache()
        }

        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPagerAdapter(view)
    }

    private fun initPagerAdapter(view: View) {
        val view_pager = view.findViewById<ViewPager>(R.id.companion_view_pager)
        val tabLayout = view.findViewById<CompanionTabLayout>(R.id.companion_tab_layout)
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        val adapter = CompanionMainPagerAdapter(childFragmentManager)

        //Add fragments in the appropriate order
        adapter.addFragment(ActionsListFragment.newInstance(), "Actions")
        // Pages and their tabs appear in the order they are added here: actions first, then
        // stores.
        adapter.addFragment(StoreListFragment.newInstance(), "Stores")

        view_pager.adapter = adapter
        // Tabs are built from the pager's adapter, so this call must come after the adapter is
        // assigned.
        tabLayout.getTabLayout().setupWithViewPager(view_pager)
    }
}
