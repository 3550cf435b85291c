/*
 * Maps a module type, section id and template to the navbar fragment for that section, and returns
 * null for module types and services it does not handle. Profile-advanced sections get the profile
 * list fragment, and TOS sections are split by their configured service into terms or privacy
 * screens.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.users.profile.fragments.ProfileListAdvancedFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory

class GBClassicV3FragmentFactory : IClassicV3FragmentFactory {

    override fun buildFragment(
        moduleType: SettingsConstants.ModuleType,
        sectionId: String,
        template: SettingsConstants.TemplateType,
    ): SimpleNavbarFragment? {
        // Looked up for every module type, though only the TOS branch reads it.
        val subscriptionsType = Settings.getGbsettingsSectionsService(sectionId)

        return when (moduleType) {
            SettingsConstants.ModuleType.PROFILE_ADVANCED -> createProfileAdvancedFragment(sectionId, template)
            // The !! means a TOS section with no configured service throws NullPointerException
            // instead of returning null.
            SettingsConstants.ModuleType.TOS -> createTOSFragment(sectionId, subscriptionsType!!)
            else -> null
        }
    }

    fun createProfileAdvancedFragment(
        sectionId: String,
        template: SettingsConstants.TemplateType,
    ): SimpleNavbarFragment {
        return when (template) {
            // Every template, including unlisted ones, yields the same fragment for the section.
            SettingsConstants.TemplateType.PROFILE_ADVANCED_CLASSIC -> ProfileListAdvancedFragment().newInstance(sectionId)
            else -> ProfileListAdvancedFragment().newInstance(sectionId)
        }
    }

    fun createTOSFragment(
        sectionId: String,
        service: SettingsConstants.Service,
    ): SimpleNavbarFragment? {
        // Any other service returns null, which buildFragment passes back to its caller.
        return when (service) {
            SettingsConstants.Service.CLASSIC_TOS -> TermsOfServiceFragment.newInstance(sectionId, false)
            SettingsConstants.Service.CLASSIC_PRIVACY -> PrivacyPolicyFragment.newInstance(sectionId, false)
            else -> null
        }
    }
}
