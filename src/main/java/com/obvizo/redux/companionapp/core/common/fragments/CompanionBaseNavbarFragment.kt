/*
 * Base fragment that inflates a shared layout with a navbar and a content area and exposes both
 * through lateinit fields. Subclasses call super.onCreateView first, then inflate their own views
 * into mContent, configure mNavbarView, and return the view that super produced.
 */
package com.obvizo.redux.companionapp.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.CompanionAppNavBarView

/**
 * All Companion app fragments should inherit from this class
 * It provides a NavBar layout
 */
abstract class CompanionBaseNavbarFragment : Fragment() {

    companion object {
        private val LAYOUT_ID = R.layout.companion_navbar_base_fragment
    }

    lateinit var mNavbarView: CompanionAppNavBarView
    lateinit var mContent: RelativeLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent passed, the layout's root layout params are not applied; the fragment
        // manager attaches the returned view itself.
        val mainView = inflater.inflate(LAYOUT_ID, null, false) as ViewGroup
        mContent = mainView.findViewById(R.id.main_content)
        mNavbarView = mainView.findViewById(R.id.navbar_container)
        return mainView
    }
}
