package com.obvizo.v2.classicV3.core.users.profile.views

import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.IntentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "ProfileSubscription"

/**
 * "Manage my subscription" of the profile: reads the user's subscription status from the
 * subscriptions backend; a subscription bought on Android opens its Play Store page, any other
 * (iOS, internal, none) shows that it can't be managed here.
 */
suspend fun startSubscriptionCoroutine(view: ProfileListAdvancedLoggedView) {
    val result = ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.getSubscriptionStatusUrl(), null)
    val subscription = if (result.is2XX()) {
        result.jsonBody.optJSONArray("subscriptions")?.optJSONObject(0)?.let { GBApiSubscription(it) }
    } else {
        GBLog.w(TAG, "Subscription status not read, HTTP code ${result.getHTTPCode()}")
        null
    }
    withContext(Dispatchers.Main) {
        if (subscription != null && subscription.getPlatform() == GBApiSubscription.PlatformType.ANDROID) {
            IntentUtils.openPlayStoreSubscription(view.context, subscription.getProductSku())
        } else {
            view.showImpossibleToManageSubscriptionDialog()
        }
    }
}
