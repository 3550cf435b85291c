/*
 * Exercises the restore link in the subscription landing page's footer. With no purchase, a click
 * answers with a dialog. With a purchase, it either signs the purchase's owner back in or moves
 * the purchase to whoever is signed in. Each restoreLink call builds a new landing activity with
 * NAVIGATE_TO_PROFILE false and returns its footer's mRestoreLink. signUp and logOut poll the user
 * store, so each step starts only after the previous session change has landed. The second test
 * runs its steps in order on one billing state: buy, log out, restore, sign up another account,
 * restore.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import android.content.Intent
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.FooterSubscriptionView
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import com.obvizo.v2.Await.idleUntil

@RunWith(AppTestRunner::class)
class RestorePurchasesTest {

    /**
     * This is null when no user is stored, so a comparison with an email is false then.
     */
    private fun user() = UserV3StoreManagement.selectorStore.user?.email

    /**
     * Each call builds and fully sets up a fresh landing activity; the !! fails the test if the
     * footer view is absent.
     */
    private fun restoreLink() = Robolectric.buildActivity(SubscriptionLandingPageActivity::class.java,
        Intent().putExtra(SubscriptionLandingPageActivity.NAVIGATE_TO_PROFILE, false)).setup().get()
        .findViewById<FooterSubscriptionView>(com.obvizo.v2.classicV3.R.id.landing_page_footer_view)!!.mRestoreLink

    private fun signUp(name: String, email: String) {
        ClassicUserAuthenticationManager.doCreate(name, email, "password123", true, false)
        idleUntil("$email's account opens") { user() == email }
    }

    private fun logOut() {
        ClassicUserAuthenticationManager.doLogout()
        // `!= true` also accepts null, so a store that has not set the flag counts as logged out.
        idleUntil("the session closes") { UserV3StoreManagement.selectorStore.isLoggedIn != true }
    }

    @Test
    fun nothingBoughtMeansNothingToRestore() {
        PlayBillingStandIn.reset()
        idleUntil("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        // No account is signed in here and billing was just reset, so the store holds no purchase
        // to restore.
        restoreLink().performClick()
        idleUntil("the restore answers") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // getLanguageByKey receives the no-content string as the fallback for the
        // "subscription_restore_nothing" key.
        assertEquals(Languages.getLanguageByKey("subscription_restore_nothing", Languages.getNoContent()),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun aStorePurchaseOpensItsOwnersSessionWhenLoggedOutAndMovesToWhoeverIsLoggedIn() {
        PlayBillingStandIn.reset()
        idleUntil("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        signUp("Ann", "ann.restore@mail.example")
        // The link is kept so its landing activity can host the purchase flow and so it can be
        // clicked again in both later steps.
        val link = restoreLink()
        PlayBillingStandIn.approveNextPurchase("premium_monthly")
        // The link's context is the landing activity that restoreLink built, cast to Activity for
        // the purchase flow.
        GBSubscriptionManager.launchPurchaseFlow(link.context as android.app.Activity, "premium_monthly")
        idleUntil("Ann subscribes") { UserV3StoreManagement.selectorStore.userSubscriptions == listOf("premium_monthly") }

        // Bulk anonymous login: logged out, the store's purchase opens Ann's session and its status.
        logOut()
        // This click happens while nobody is signed in, so the restore must open the purchase
        // owner's session.
        link.performClick()
        idleUntil("the restore logs Ann in") { user() == "ann.restore@mail.example" }
        // There are two waits: the session opens first, and only then is the subscription status
        // read into the store.
        idleUntil("Ann's status is read") { UserV3StoreManagement.selectorStore.userSubscriptions == listOf("premium_monthly") }

        // Transfer: Bob logged in takes the purchase over.
        logOut()
        signUp("Bob", "bob.restore@mail.example")
        // This click happens with the second account signed in, so the purchase must move to it.
        link.performClick()
        idleUntil("the purchase moves to Bob") { UserV3StoreManagement.selectorStore.userSubscriptions == listOf("premium_monthly") }
        // The signed-in user stays the second account, which shows the restore moved the purchase
        // instead of switching the session back.
        assertEquals("bob.restore@mail.example", user())
    }
}
