package com.obvizo.v2.core.policy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.R
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * Shows the terms of service or the privacy policy on a screen of its own, above the one that
 * asked for it; back dismisses it. The page is the section whose service is the classic TOS /
 * privacy one, else the screen takes the look of the app's first section.
 */
class RootPrivacyActivity : AppCompatActivity() {

    enum class PolicyFragmentType(val service: SettingsConstants.Service) {
        TOS(SettingsConstants.Service.CLASSIC_TOS),
        PRIVACY(SettingsConstants.Service.CLASSIC_PRIVACY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.root_privacy_activity)
        if (savedInstanceState != null) return

        val type = intent.getSerializableExtra(EXTRA_TYPE) as? PolicyFragmentType ?: PolicyFragmentType.PRIVACY
        val forceSectionTitle = intent.getBooleanExtra(EXTRA_FORCE_SECTION_TITLE, false)
        val sectionId = findSectionId(type.service) ?: BrowsingSettings.getRootFirstSectionSectionId() ?: ""
        val fragment = when (type) {
            PolicyFragmentType.TOS -> TermsOfServiceFragment.newInstance(sectionId, forceSectionTitle)
            PolicyFragmentType.PRIVACY -> PrivacyPolicyFragment.newInstance(sectionId, forceSectionTitle)
        }
        fragment.requireArguments().putBoolean(IS_FROM_PROFILE, intent.getBooleanExtra(EXTRA_FROM_PROFILE, false))
        supportFragmentManager.beginTransaction().replace(R.id.root_privacy_container, fragment).commit()
    }

    private fun findSectionId(service: SettingsConstants.Service): String? =
        Settings.getObject(Settings.getGbsettings(), "sections")?.fieldNames()?.asSequence()
            ?.firstOrNull { Settings.getGbsettingsSectionsService(it) == service }

    companion object {
        private const val EXTRA_TYPE = "policyType"
        private const val EXTRA_FORCE_SECTION_TITLE = "forceSectionTitle"
        private const val EXTRA_FROM_PROFILE = "fromProfile"
        /** Argument PolicyBaseFragment reads to title the page with its section. */
        private const val IS_FROM_PROFILE = "IS_FROM_PROFILE"

        @JvmStatic
        fun startActivity(context: Context, type: PolicyFragmentType, forceSectionTitle: Boolean, isFromProfile: Boolean) {
            val intent = Intent(context, RootPrivacyActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_FORCE_SECTION_TITLE, forceSectionTitle)
                .putExtra(EXTRA_FROM_PROFILE, isFromProfile)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
