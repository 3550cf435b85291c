/*
 * Shows the terms of service title and text, taken from the shared app info store, inside the
 * policy screen built by PolicyBaseFragment. newInstance stores the section id and the
 * forced-title flag in the arguments. Each non-null state emission pushes both values to the base
 * fragment and then calls refreshData.
 */
package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class TermsOfServiceFragment : PolicyBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view lifecycle owner scopes the observer to this fragment's view, so it is removed
        // when the view is destroyed.
        ClassicAppInfoStoreManagement.getStateLiveData().observe(viewLifecycleOwner, Observer {
            // A null state is skipped, so the last title and text shown stay on screen.
            it?.let {
                setTitle(it.appInfo?.termsOfServicesTitle)
                setTextContent(it.appInfo?.termsOfServices)
                refreshData()
            }

        })
    }

    companion object {
        fun newInstance(sectionId: String, forceSectionTitle: Boolean): TermsOfServiceFragment {
            val fragment = TermsOfServiceFragment()
            val args = fragment.createBundle(sectionId, -1)
            args.putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
            fragment.arguments = args
            return fragment
        }
    }
}
