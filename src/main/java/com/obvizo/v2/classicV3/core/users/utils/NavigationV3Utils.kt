/*
 * Decides where a subscription entry point leads. When the app info says in-app purchases are
 * enabled, a subscribed user goes to the profile section and anyone else goes to the subscription
 * landing page. Otherwise the not-found screen opens.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context

import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.Settings

object NavigationV3Utils {

    fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean){
        // A null flag, caused by missing state data or app info, is treated like false and leads
        // to the not-found branch.
        if((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null &&
            (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!) {
            if (UserV3StoreManagement.selectorStore.isUserSubscribed()) {
                GBLinkNavigationController.openSectionNavigation(context, Settings.getProfileSectionId())
            }else{
                SubscriptionLandingPageActivity.startActivity(context, navigateToProfile)
            }
        }else{
            GBLinksManager.instance().navigateToNotfound(context, "")
        }
    }
}
