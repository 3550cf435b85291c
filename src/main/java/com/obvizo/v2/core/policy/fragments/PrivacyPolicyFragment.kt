package com.obvizo.v2.core.policy.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement

class PrivacyPolicyFragment : PolicyBaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with the activity as owner keeps this observer alive until the activity is
        // destroyed, not just this fragment's view, so each view recreation adds another observer.
        ClassicAppInfoStoreManagement.getStateLiveData().observe(requireActivity(), Observer {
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
