/*
 * Checks that the signed-in profile's terms and privacy links each open a page whose web view
 * loads html containing an expected sentence. pageShown opens the link expecting a
 * RootPrivacyActivity, takes its first WebView and idles until that text appears; the test calls
 * it once per link on one profile.
 */
package com.obvizo.v2.core.policy

import android.app.Activity
import android.webkit.WebView
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.core.users.V3Steps.find
import com.obvizo.v2.classicV3.core.users.V3Steps.idleUntil
import com.obvizo.v2.classicV3.core.users.V3Steps.openProfileLink
import com.obvizo.v2.classicV3.core.users.V3Steps.signedInProfile
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PolicyPagesTest {

    /** The html the page's web view shows once the app info has arrived. */
    private fun pageShown(profile: Activity, link: String, text: String) {
        val page = openProfileLink(profile, link, RootPrivacyActivity::class.java)
        val web = find(page.window.decorView, WebView::class.java)!!
        // Until a page has been loaded the safe calls yield null, so the condition is false rather
        // than throwing and the wait keeps polling.
        idleUntil("the page shows \"$text\"") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(text) == true }
    }

    @Test
    fun theProfilesTermsAndPrivacyLinksShowTheAppsTexts() {
        val profile = signedInProfile("olga.terms@mail.example")
        pageShown(profile, Languages.getProfileV3LinksTos(), "Articles and videos marked premium are for subscribers.")
        pageShown(profile, Languages.getProfileV3LinksPrivacy(), "We keep your email address")
    }
}
