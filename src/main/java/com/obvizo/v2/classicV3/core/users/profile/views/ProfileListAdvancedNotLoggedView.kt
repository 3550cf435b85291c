/*
 * Shows a banner and a list of link cells for a profile screen where no user is logged in, all
 * styled from the per-section values in Settings. Each constructor only inflates the layout, so
 * initUI must be called afterwards to bind the child views and style the avatar, sign-up text,
 * login button and subscribed label. initUI then observes the user store's subscription flag. On
 * every emission it clears the button container, rebuilds it through initProfileCells and shows or
 * hides the subscribed label. initProfileCells reads the subscription list and the in-app purchase
 * flag from the two stores to choose which cells to add, and addSeparator appends the divider
 * lines between groups.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings

class ProfileListAdvancedNotLoggedView : RelativeLayout {
    /**
     * These view references are assigned only in initUI, so reading one before initUI runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBannerContainer: LinearLayout
    private lateinit var mProfileAvatarImage: RoundedImageView
    private lateinit var mButtonsContainer: LinearLayout
    private lateinit var mSubscribedLabel: FrameLayout
    private lateinit var mSignUpTextView: GBTextView
    private lateinit var mLoginButton: GBButtonIcon
    private lateinit var mSubscribedLabelText: GBTextView

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view; the
     * fields above stay unbound until initUI.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    /**
     * sectionId picks which section's settings style the view. The context is cast to
     * LifecycleOwner further down, so a context that is not one throws ClassCastException, and
     * each call registers another observer.
     */
    fun initUI(sectionId: String) {
        mBannerContainer = findViewById(R.id.profile_banner_container)
        mProfileAvatarImage = findViewById(R.id.profile_avatar)
        mSubscribedLabel = findViewById(R.id.view_subscribed_label)
        mSubscribedLabelText = findViewById(R.id.view_subscribed_label_text)

        mButtonsContainer = findViewById(R.id.profile_buttons_container)

        mSignUpTextView = findViewById(R.id.profile_signup_text)
        mLoginButton = findViewById(R.id.profile_login_btn)

        mBannerContainer.setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))

        val loginButtonModel = Settings.getGbsettingsSectionsLoginbutton(sectionId)
        val profileIconModel = Settings.getGbsettingsSectionsProfileIcon(sectionId)

        DataManager.instance().run {
            // An icon image flagged as colored is used unchanged; otherwise the same bitmap is
            // tinted with profileIconModel.color.
            var bitmapUrl = if (profileIconModel.image.isColored) getSettingsBitmap(profileIconModel.image.imageUrl) else UiUtils.createColoredBitmap(getSettingsBitmap(profileIconModel.image.imageUrl), profileIconModel.color)
            // A null bitmap leaves whatever image the inflated layout already set.
            if (bitmapUrl != null)
                mProfileAvatarImage.setImageBitmap(bitmapUrl)
        }

        // Both the gradient and the plain background colour of the section are passed, and the
        // helper builds the avatar's oval background from them.
        mProfileAvatarImage.background = UiUtils.generateOvalGradientOrPlainBackground(Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId), Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId))

        mProfileAvatarImage.setImageRadius(1f)

        mSignUpTextView.setGBSettingsFont(Settings.getGbsettingsSectionsBannerTextFont(sectionId))
        mSignUpTextView.text = Languages.getProfileV3BannerUnregisteredSubtitle()

        // The button is styled at level 1 from the section's login button model before its title
        // is set.
        val loginButtonHelper = GBButtonGlobalStyleHelper.startHelperButton(mLoginButton)
        loginButtonHelper.styleButtonWithLevel(1, loginButtonModel)
        mLoginButton.setText(Languages.getProfileV3BannerUnregisteredButtonTitle())
        // Opening the login screen carries sectionId so the login flow uses the same section's
        // settings.
        mLoginButton.setOnClickListener {
            ProfileLoginV3Activity().startActivity(context, sectionId)
        }

        // The label text gets a rounded background in the section's subscribed-label colour, with
        // the label font and localized text.
        mSubscribedLabelText.background = UiUtils.createRoundedBackground(Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId), 0, true)
        mSubscribedLabelText.setGBSettingsFont(Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId))
        mSubscribedLabelText.text = Languages.getProfileV3BannerSubscribedLabel()

        ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsUserSubscribed())
            .observe(context as LifecycleOwner, Observer<Boolean> { isSubscribed ->
                        mButtonsContainer.removeAllViews()
                        // The container is cleared first because initProfileCells only appends;
                        // without the clear, each emission would add a second copy of every cell.
                        initProfileCells(sectionId)
                        // A null emission fails here with a NullPointerException because of the
                        // non-null assertion.
                        if (isSubscribed!!) {
                            // The label is shown only when the user is subscribed and the app info
                            // reports inAppPurchaseEnabled as true; a null app info or a null flag
                            // hides it, for example subscribed true with the flag null gives GONE.
                            mSubscribedLabel.visibility = if ((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!)
                                View.VISIBLE
                            else
                                View.GONE
                        } else
                            mSubscribedLabel.visibility = View.GONE
            })
    }

    /**
     * Appends cells in a fixed order: subscribe and restore plus a separator, contact, share,
     * terms, privacy, a separator, subscription management, then settings. userSubscriptions is
     * asserted non-null in two places, so a null list throws.
     */
    fun initProfileCells(sectionId: String) {
        val listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val fontModel = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val rtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // The same pixel margin is used above and below every separator this method adds.
        val separatorMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

        // Subscribe and restore are offered only when the user has no subscriptions and in-app
        // purchase is enabled; a null flag counts as disabled.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions!!.size == 0) {
            if ((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!) {
                val subscribeCell = ProfileListCell(context)
                subscribeCell.initUI(Languages.getProfileV3LinksSubscribe(), fontModel, listBackgroundColor, null, rtl)
                subscribeCell.setIcon(Settings.getGbsettingsSectionsSubscribeIcon(sectionId))
                subscribeCell.setOnClickListener { NavigationV3Utils.initSubscriptionNavigation(context, false) }
                mButtonsContainer.addView(subscribeCell)

                val restoreCell = ProfileListCell(context)
                restoreCell.initUI(Languages.getProfileV3LinksRestore(), fontModel, listBackgroundColor, null, rtl)
                restoreCell.setIcon(Settings.getGbsettingsSectionsRestoreIcon(sectionId))
                restoreCell.setOnClickListener { GBSubscriptionManager.initRestoreProcess(context) }
                mButtonsContainer.addView(restoreCell)

                addSeparator(separatorMargin, separatorMargin)
            }
        }

        // The contact cell needs both the section's display flag and an email that passes
        // Utils.isStringNonNull; if either fails, no contact cell is added.
        val contactEmail = (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).appInfoEmail
        if (Settings.getGbsettingsSectionsDisplaycontact(sectionId) && Utils.isStringNonNull(contactEmail)) {
            val contactCell = ProfileListCell(context)
            contactCell.initUI(Languages.getProfileV3LinksContact(), fontModel, listBackgroundColor, null, rtl)
            contactCell.setIcon(Settings.getGbsettingsSectionsContactIcon(sectionId))
            contactCell.setOnClickListener { IntentUtils.sendMail(context, "", "", contactEmail) }
            mButtonsContainer.addView(contactCell)
        }

        if (Settings.getGbsettingsSectionsDisplayShare(sectionId)) {
            val shareCell = ProfileListCell(context)
            shareCell.initUI(Languages.getProfileV3LinksShare(), fontModel, listBackgroundColor, null, rtl)
            shareCell.setIcon(Settings.getGbsettingsSectionsShareIcon(sectionId))
            shareCell.setOnClickListener {
                // Shares the store URL of the app as plain text through a system chooser instead
                // of a fixed target app.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.getAppUrlInStore())
                context.startActivity(Intent.createChooser(shareIntent, "Share with : "))
            }
            mButtonsContainer.addView(shareCell)
        }

        // The terms and privacy cells have no condition, so they are added on every rebuild.
        val tosCell = ProfileListCell(context)
        tosCell.initUI(Languages.getProfileV3LinksTos(), fontModel, listBackgroundColor, null, rtl)
        tosCell.setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))
        tosCell.setOnClickListener {
            RootPrivacyActivity.startActivity(context,
                    RootPrivacyActivity.PolicyFragmentType.TOS, false, true)
        }
        mButtonsContainer.addView(tosCell)

        val privacyPolicyCell = ProfileListCell(context)
        privacyPolicyCell.initUI(Languages.getProfileV3LinksPrivacy(), fontModel, listBackgroundColor, null, rtl)
        privacyPolicyCell.setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))
        privacyPolicyCell.setOnClickListener {
            RootPrivacyActivity.startActivity(context,
                    RootPrivacyActivity.PolicyFragmentType.PRIVACY, false, true)
        }
        mButtonsContainer.addView(privacyPolicyCell)

        // This separator divides the legal links from the subscription and settings cells that
        // follow.
        addSeparator(separatorMargin, separatorMargin)

        // This cell depends on the subscription list being non-empty, which is a different source
        // from the observed isSubscribed flag that controls the label.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions!!.size > 0 && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!) {
            val subscriptionCell = ProfileListCell(context)
            subscriptionCell.initUI(Languages.getProfileV3LinksSubscription(), fontModel, listBackgroundColor, null, rtl)
            subscriptionCell.setIcon(Settings.getGbsettingsSectionsSubscriptionIcon(sectionId))
            subscriptionCell.setOnClickListener {
                // Checked in order: a sandbox app only shows a toast; otherwise a subscribed user
                // is sent to the Play Store page for the product; anyone else gets the explanatory
                // dialog.
                if (GBApplication.isSandboxApp())
                    Utils.showSandboxDisableFeatureToast()
                else if (UserV3StoreManagement.selectorStore.isUserSubscribed)
                    IntentUtils.openPlayStoreSubscription(context, GBSubscriptionManager.getProduct())
                else
                    showImpossibleToManageSubscriptionDialog()
            }
            mButtonsContainer.addView(subscriptionCell)
        }

        // Added unconditionally after all other cells, so settings is the last entry in the list.
        val settingsCell = ProfileListCell(context)
        settingsCell.initUI(Languages.getProfileV3LinksSettings(), fontModel, listBackgroundColor, null, rtl)
        settingsCell.setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))
        settingsCell.setOnClickListener { SettingsListV3Activity.startActivity(context, sectionId) }
        mButtonsContainer.addView(settingsCell)
    }

    /**
     * Separators take the full container width, their height comes from a dimension resource, and
     * their colour comes from the global separator setting rather than a section value.
     */
    fun addSeparator(topMargin: Int, bottomMargin: Int) {
        val separatorSize = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)
        val separatorParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, separatorSize)
        separatorParams.topMargin = topMargin
        separatorParams.bottomMargin = bottomMargin

        val separator = GBSeparator(context)
        separator.setColor(Settings.getGbsettingsSeparatorcolor())
        mButtonsContainer.addView(separator, separatorParams)
    }

    /**
     * Shows the localized subscription message with one OK button that only dismisses the dialog.
     */
    private fun showImpossibleToManageSubscriptionDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(Languages.getProfileV3LinksSubscriptionPopup())
        builder.setPositiveButton(Languages.getOk()) { dialog, which -> dialog.dismiss() }
        builder.show()
    }
}
