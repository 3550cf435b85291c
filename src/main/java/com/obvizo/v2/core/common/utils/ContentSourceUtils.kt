/*
 * Chooses which content source a section or subsection loads from. For classic V3 users with a
 * valid token, it first tries the authenticated source. If that source is missing or fails
 * isValid, it falls back to the regular configured source. A subsectionId of -1 selects the
 * section-level settings instead of a subsection.
 */
package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object ContentSourceUtils {

    fun getContentSource(sectionId: String, subsectionId: Int): GBContentSource {
        var contentSource: GBContentSource? = null

        // Users who are not classic V3, or whose token is invalid, reach the fallback below with
        // contentSource still null.
        if (GBApiUserHelper.isClassicV3) {
            val isTokenValid = GBClassicV3ModuleManager.getBridgeImplementation().classicV3UserManager.isCurrentTokenValid()
            if (isTokenValid) {
                contentSource = if (subsectionId == -1)
                    Settings.getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId)
                else
                    Settings.getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(sectionId, subsectionId)
            }
        }

        if (contentSource == null || !contentSource.isValid) {
            contentSource = if (subsectionId == -1)
                // The !! throws a NullPointerException if no regular source is configured. The
                // fallback itself is not checked with isValid.
                Settings.getGbsettingsSectionsContentsourceObject(sectionId)!!
            else
                Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subsectionId)!!
        }

        return contentSource;
    }
}
