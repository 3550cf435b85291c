/*
 * Declares one factory call that builds a navbar fragment from a module type, section id and
 * template; the result may be null.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.data.SettingsConstants

/**
 * API available publically in [GBClassicV3FragmentFactory]
 *
 */
interface IClassicV3FragmentFactory {
    fun buildFragment(moduleType: SettingsConstants.ModuleType, sectionId: String, template: SettingsConstants.TemplateType): SimpleNavbarFragment?
}
