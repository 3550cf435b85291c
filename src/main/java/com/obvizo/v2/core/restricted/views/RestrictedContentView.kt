/*
 * Builds the restricted-content panel: a scrolling card with a title, a subtitle, a subscription
 * button and a login button, all styled from Settings. Each constructor inflates the same layout
 * into this view and caches its children. initUI must be called afterwards to apply the background
 * shape, the texts, the button styles and the click handlers. The subscription button shows only
 * when the stored app info reports in-app purchases enabled. The login button follows the user's
 * logged-in LiveData for as long as the hosting lifecycle owner lives, and both button actions go
 * through the ClassicV3 module bridge.
 */
package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

class RestrictedContentView : RelativeLayout {

    private val TAG = RestrictedContentView::class.java.simpleName

    private lateinit var mRestrictedContentScrollView: ScrollView
    /**
     * Exposes the inner container so RestrictedObstrusiveView can apply its own padding to the
     * panel's content.
     */
    val restrictedContentContainer: LinearLayout
        get() = mRestrictedContentContainer
    private lateinit var mRestrictedContentContainer: LinearLayout
    private lateinit var mRestrictedContentTitle: GBTextView
    private lateinit var mRestrictedContentSubTitle: GBTextView
    private lateinit var mSubscriptionButton: GBButtonIcon
    private lateinit var mLoginButton: GBButtonIcon

    constructor(context: Context) : super(context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below find them. Every constructor repeats these steps, so the
        // lateinit fields are set whichever constructor creates the view.
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true)
        mRestrictedContentScrollView = findViewById(R.id.view_restricted_content_scroll_view)
        mRestrictedContentContainer = findViewById(R.id.view_restricted_content_container)
        mRestrictedContentTitle = findViewById(R.id.view_restricted_content_title)
        mRestrictedContentSubTitle = findViewById(R.id.view_restricted_content_subtitle)
        mSubscriptionButton = findViewById(R.id.view_restricted_content_subscription_btn)
        mLoginButton = findViewById(R.id.view_restricted_content_login_btn)
    }

    /**
     * Used when the view is inflated from XML, and it does the same inflation and lookups as the
     * other constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true)
        mRestrictedContentScrollView = findViewById(R.id.view_restricted_content_scroll_view)
        mRestrictedContentContainer = findViewById(R.id.view_restricted_content_container)
        mRestrictedContentTitle = findViewById(R.id.view_restricted_content_title)
        mRestrictedContentSubTitle = findViewById(R.id.view_restricted_content_subtitle)
        mSubscriptionButton = findViewById(R.id.view_restricted_content_subscription_btn)
        mLoginButton = findViewById(R.id.view_restricted_content_login_btn)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.restricted_content_view, this, true)
        mRestrictedContentScrollView = findViewById(R.id.view_restricted_content_scroll_view)
        mRestrictedContentContainer = findViewById(R.id.view_restricted_content_container)
        mRestrictedContentTitle = findViewById(R.id.view_restricted_content_title)
        mRestrictedContentSubTitle = findViewById(R.id.view_restricted_content_subtitle)
        mSubscriptionButton = findViewById(R.id.view_restricted_content_subscription_btn)
        mLoginButton = findViewById(R.id.view_restricted_content_login_btn)
    }

    fun initUI(sectionId: String) {
        // The stored shape setting picks the corner radius in dp: SHARP 0, ROUNDED 4, ROUND 12,
        // and CUSTOM the configured radius. Any other value removes the background entirely
        // instead of drawing a square one.
        when (Settings.getRestrictedContentShape(Settings.getGbsettingsRestrictedContentShape())) {

            SettingsConstants.RestrictedContentShape.SHARP -> mRestrictedContentScrollView.setBackground(
                UiUtils.generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(0f),
                )
            )
            SettingsConstants.RestrictedContentShape.ROUNDED -> mRestrictedContentScrollView.setBackground(
                UiUtils.generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(4f),
                )
            )
            SettingsConstants.RestrictedContentShape.ROUND -> mRestrictedContentScrollView.setBackground(
                UiUtils.generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(12f),
                )
            )
            // CUSTOM reads its radius from settings in dp, so the same setting gives larger pixel
            // corners on denser screens, just like the fixed cases.
            SettingsConstants.RestrictedContentShape.CUSTOM -> mRestrictedContentScrollView.setBackground(
                UiUtils.generateRectangleGradientBackground(
                    Settings.getGbsettingsRestrictedContentBackgroundColorGradient(),
                    Settings.getGbsettingsRestrictedContentBackgroundColor(),
                    UiUtils.convertDpToPixel(Settings.getGbsettingsRestrictedContentRadius())
                )
            )

            else -> mRestrictedContentScrollView.setBackground(null)
        }

        // Only the scroll bar indicator is hidden; the content still scrolls when it is taller
        // than the card.
        mRestrictedContentScrollView.isVerticalScrollBarEnabled = false
        mRestrictedContentTitle.setGBSettingsFont(Settings.getGbsettingsRestrictedContentTitleFont())
        mRestrictedContentTitle.text = Settings.getGbsettingsRestrictedContentTitleText()
        mRestrictedContentSubTitle.setGBSettingsFont(Settings.getGbsettingsRestrictedContentSubtitleFont())
        mRestrictedContentSubTitle.text = Settings.getGbsettingsRestrictedContentSubtitleText()
        // A styling failure is logged and swallowed, so the visibility and click setup below still
        // run.
        try {
            // Level 1 is the style level passed for the subscription button; the login button
            // below uses level 2.
            val BUTTON_POSI_0_STYLE: Int = 1

            GBButtonGlobalStyleHelper.startHelperButton(mSubscriptionButton)
                .styleButtonWithLevel(
                    BUTTON_POSI_0_STYLE, Settings.getGbsettingsRestrictedContentSubscriptionButton()
                )
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace.
            GBLog.e(TAG, e.message)
        }
        // The button is visible only when inAppPurchaseEnabled is exactly true. A missing store
        // state, a missing app info, a null flag and false all hide it.
        if ((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null) {
            if ((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!) {
                mSubscriptionButton.visibility = View.VISIBLE
                // The listener is attached only in the visible case. It starts subscription
                // navigation with false as the second argument, and it does nothing while the
                // ClassicV3 module is not activated.
                mSubscriptionButton.setOnClickListener {
                    if (GBClassicV3ModuleManager.isModuleActivated) {
                        (GBClassicV3ModuleManager.bridgeImplementation as IClassicV3ModuleInterface).getSubscriptionsManager()
                            .initSubscriptionNavigation(
                                context, false
                            )
                    }
                }
            } else {
                mSubscriptionButton.visibility = View.GONE
            }
        } else {
            // Reached when any link of the stateData, appInfo and inAppPurchaseEnabled chain is
            // null.
            mSubscriptionButton.visibility = View.GONE
        }

        // The sectionId given to initUI is captured here and passed to the login view. A click
        // does nothing while the module is inactive.
        mLoginButton.setOnClickListener {
            if (GBClassicV3ModuleManager.isModuleActivated) {
                (GBClassicV3ModuleManager.bridgeImplementation as IClassicV3ModuleInterface).getClassicV3UserLogin()
                    .openLoginView(
                        context, sectionId
                    )
            }
        }
        try {
            val BUTTON_POSI_1_STYLE: Int = 2

            GBButtonGlobalStyleHelper.startHelperButton(mLoginButton).styleButtonWithLevel(
                BUTTON_POSI_1_STYLE, Settings.getGbsettingsRestrictedContentLoginButton()
            )
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        // This runs after styling, so this minimum-height dimension is the height in effect, not
        // whatever the style helper left in the layout params.
        val buttonParams = mLoginButton.layoutParams
        buttonParams.height = resources.getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height)
        mLoginButton.layoutParams = buttonParams

        // Hide the login button while a user is logged in
        GBClassicV3ModuleManager.bridgeImplementation.getClassicV3UserManager()
            .getUserLoggedInLiveData()
            .observe(context as LifecycleOwner, Observer<Boolean?> { isLoggedIn ->
                if (isLoggedIn!!) {
                    // The view's context must be a LifecycleOwner, such as an activity, for the
                    // cast above to succeed. LiveData delivers each change while that owner is
                    // started, so logging in or out elsewhere hides or shows the button without
                    // another initUI call.
                    mLoginButton.visibility = View.GONE
                } else {
                    mLoginButton.visibility = View.VISIBLE
                }
            })
    }
}
