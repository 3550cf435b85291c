package com.obvizo.v2.classicV3.core.subscriptions

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.interfaces.OnSubscriptionPurchaseResultListener
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBPurchase
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.effects.UserV3ApiResponse
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBAppInfoProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The app side of subscriptions: it loads the store's details of the app info's products, starts
 * purchase flows through the billing module, has every purchase the store reports validated by the
 * subscriptions backend (which alone grants access levels) and runs the restore of purchases.
 */
object GBSubscriptionManager : OnSubscriptionPurchaseResultListener {

    private val TAG = GBSubscriptionManager::class.java.simpleName

    private const val ACCESS_LEVELS = "access_levels"
    private const val IS_RESTORABLE = "is_restorable"

    /** End of the last purchase flow; screens reset it to UNKNOWN once they handled it. */
    val mOnPurchaseFlowStateLive = MutableLiveData(PurchaseFlowState.UNKNOWN)

    /** Store details of the app's subscription products, in the app info's order. */
    val mSubscriptionsDetailsLive = MutableLiveData<ArrayList<GBProductDetails>>()

    private val mBillingModuleManager by lazy { GBGooglePlayBillingModuleManager() }
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Set while a restore waits for the store's purchases. */
    @Volatile
    private var mIsRestoring = false

    private fun billing(): IGooglePlayBillingModuleInterface? {
        if (!mBillingModuleManager.isModuleActivated) {
            GBLog.w(TAG, "Google Play billing module is not available")
            return null
        }
        return mBillingModuleManager.bridgeImplementation?.also {
            it.initSubscriptionManager(GBApplication.getAppContext(), this)
        }
    }

    /**
     * Asks the store for the details of the products the app info lists; mSubscriptionsDetailsLive
     * receives them (an empty list when billing is unavailable).
     */
    fun loadAppSubscriptions() {
        val products = ArrayList<GBAppInfoProduct>(
            ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.products?.values ?: emptyList()
        )
        val billing = billing()
        if (billing == null) {
            mSubscriptionsDetailsLive.postValue(ArrayList())
            return
        }
        mScope.launch {
            billing.queryProductDetails(products)
            mSubscriptionsDetailsLive.postValue(ArrayList(billing.getSubscriptionProductDetails().value ?: ArrayList()))
        }
    }

    /** Starts the store's purchase flow of a product; its end comes back through this listener. */
    fun launchPurchaseFlow(activity: Activity, productId: String) {
        val billing = billing()
        if (billing == null) {
            mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.FAILED)
            return
        }
        GBLog.d(TAG, "Purchase flow started for $productId")
        billing.launchSubscriptionFlow(activity, productId)
    }

    /**
     * Restores the purchases the store holds: those owned by another account are moved to the
     * logged-in user, or, with nobody logged in, open the session of the account that holds them.
     */
    fun initRestoreProcess(context: Context) {
        val billing = billing()
        if (billing == null) {
            mScope.launch { showRestoreMessage(nothingToRestoreMessage()) }
            return
        }
        GBLog.d(TAG, "Restore requested from ${context.javaClass.simpleName}")
        mIsRestoring = true
        billing.queryPurchases()
    }

    /**
     * Store id of the user's subscription product: the app info product whose settings id or store
     * id is one of the user's access levels; empty when the user holds none.
     */
    fun getProduct(): String {
        val subscriptions = UserV3StoreManagement.selectorStore.userSubscriptions ?: return ""
        val products = ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.products ?: return ""
        for ((storeId, product) in products) {
            if (subscriptions.contains(storeId) || subscriptions.contains(product.productSettingsId)) {
                return storeId
            }
        }
        return ""
    }

    override fun onPurchasesQueried(purchases: ArrayList<GBPurchase>) {
        val owned = ArrayList(purchases.filter { it.purchaseState == PurchaseState.PURCHASED })
        if (mIsRestoring) {
            mIsRestoring = false
            mScope.launch { restore(owned) }
        } else {
            // Purchases not yet acknowledged were made while the app could not validate them.
            owned.filter { !it.isAcknowledged }.forEach { purchase -> mScope.launch { validatePurchase(purchase) } }
        }
    }

    override fun onPurchaseSuccess(purchase: GBPurchase) {
        mScope.launch {
            val validated = validatePurchase(purchase)
            mOnPurchaseFlowStateLive.postValue(if (validated) PurchaseFlowState.SUCCESS else PurchaseFlowState.FAILED)
        }
    }

    override fun onPurchaseFailed(productId: String, reason: String) {
        GBLog.w(TAG, "Purchase of $productId not made: $reason")
        mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.FAILED)
    }

    /**
     * Has the backend validate the purchase for the logged-in user; on success the access levels
     * it answers become the user's subscriptions.
     */
    private suspend fun validatePurchase(purchase: GBPurchase): Boolean {
        val params = JSONObject()
            .put("purchase_token", purchase.purchaseToken)
            .put("product_id", purchase.productId)
        val result = ClassicUserV3AuthJWTRequests.postWithJson(GBSubscriptionsRequestUtils.acknowledgePurchaseUrl(), params)
        if (!result.is2XX()) {
            GBLog.w(TAG, "Purchase ${purchase.productId} not validated, HTTP code ${result.getHTTPCode()}")
            showError(result)
            return false
        }
        purchase.isAcknowledged = true
        applyAccessLevels(result.jsonBody)
        return true
    }

    private suspend fun restore(purchases: ArrayList<GBPurchase>) {
        if (purchases.isEmpty()) {
            showRestoreMessage(nothingToRestoreMessage())
            return
        }
        val restorable = ClassicUserV3AuthJWTRequests.postWithJson(
            GBSubscriptionsRequestUtils.isRestorableUrl(),
            GBSubscriptionsRequestUtils.getIsRestorableParams(purchases)
        )
        val isLoggedIn = UserV3StoreManagement.selectorStore.isLoggedIn == true
        if (!restorable.is2XX()) {
            showError(restorable)
            return
        }
        if (!restorable.jsonBody.optBoolean(IS_RESTORABLE, false)) {
            // Nobody else holds them: validating them again gives them to the logged-in user.
            if (isLoggedIn) {
                purchases.forEach { validatePurchase(it) }
            } else {
                showRestoreMessage(nothingToRestoreMessage())
            }
            return
        }
        if (isLoggedIn) {
            val ids = ArrayList<String?>()
            val array = restorable.jsonBody.optJSONArray("purchase_ids")
            for (i in 0 until (array?.length() ?: 0)) {
                ids.add(array?.optString(i))
            }
            val transfer = ClassicUserV3AuthJWTRequests.postWithJson(
                GBSubscriptionsRequestUtils.subscriptionTransferUrl(),
                GBSubscriptionsRequestUtils.getSubscriptionTransferParams(ids)
            )
            if (transfer.is2XX()) {
                applyAccessLevels(transfer.jsonBody)
            } else {
                showError(transfer)
            }
        } else {
            val login = GBNetworkManager.instance().postWithJson(
                GBSubscriptionsRequestUtils.bulkLoginUrl(),
                GBSubscriptionsRequestUtils.getBulkLoginParams(purchases)
            )
            if (login.is2XX() && UserV3ApiResponse.startSession(login.jsonBody, login.jsonBody.optString("email"))) {
                refreshStatus()
            } else {
                showError(login)
            }
        }
    }

    /** Reads the logged-in user's subscriptions from the backend. */
    private suspend fun refreshStatus() {
        val result = ClassicUserV3AuthJWTRequests.get(GBSubscriptionsRequestUtils.getSubscriptionStatusUrl(), null)
        if (result.is2XX()) {
            applyAccessLevels(result.jsonBody)
        } else {
            GBLog.w(TAG, "Subscription status not read, HTTP code ${result.getHTTPCode()}")
        }
    }

    private suspend fun applyAccessLevels(json: JSONObject) {
        val array = json.optJSONArray(ACCESS_LEVELS) ?: return
        val levels = ArrayList<String>()
        for (i in 0 until array.length()) {
            levels.add(array.optString(i))
        }
        UserV3StoreManagement.dispatchSynchAction(Actions.SetSubscriptions(levels))
    }

    private fun showError(result: HttpResult) {
        val body = result.jsonBody
        GBClassicUserV3ResponseUtils.showMessage(
            GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(if (body.has("error_code")) body else null)
        )
    }

    private fun nothingToRestoreMessage(): String =
        Languages.getLanguageByKey("subscription_restore_nothing", Languages.getNoContent())

    private suspend fun showRestoreMessage(message: String) {
        withContext(Dispatchers.Main) {
            SubscriptionAlertPopup.displayAlertPopup(message, null as OnAlertDialogClickListener?, true)
        }
    }
}
