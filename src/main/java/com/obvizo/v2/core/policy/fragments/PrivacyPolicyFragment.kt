package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class PrivacyPolicyFragment : PolicyBaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with the view lifecycle owner ties this observer to this fragment's view,
        // so it is removed when the view is destroyed and added again when the view is recreated.
        ClassicAppInfoStoreManagement.getStateLiveData().observe(viewLifecycleOwner, Observer {
            it?.let {
                setTitle(it.appInfo?.privacyPolicyTitle)
                setTextContent(it.appInfo?.privacyPolicy)
                refreshData()
            }
        })
    }

    companion object {
        fun newInstance(sectionId: String, forceSectionTitle: Boolean): PrivacyPolicyFragment {
            val fragment = PrivacyPolicyFragment()
            // The -1 passed with the section id is fixed for every instance built here.
            val args = fragment.createBundle(sectionId, -1)
            args.putBoolean(FORCE_SECTION_TITLE, forceSectionTitle)
            fragment.arguments = args
            return fragment
        }
    }
}
