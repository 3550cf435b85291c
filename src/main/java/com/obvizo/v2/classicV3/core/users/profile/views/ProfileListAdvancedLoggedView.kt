/*
 * Shows the signed-in user's profile header and a column of action links for one settings section.
 * A caller constructs the view, which inflates its layout, then calls initUI with a section id.
 * initUI binds the child views, styles them from that section's settings and registers three
 * observers on the user store, so the view's context must be a LifecycleOwner. The subscription
 * observer rebuilds the link list through initProfileCells, the user observer fills in name and
 * email, and the avatar observer chooses between a loaded image, a default icon, initials or a
 * plain background.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import com.obvizo.gbuikit.utils.dpToPx
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.EditAdvancedProfileActivity
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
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
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every constructor only inflates the layout. No child reference is bound until initUI runs, so
 * initUI must be called once before any other method here.
 */
class ProfileListAdvancedLoggedView : RelativeLayout {
    /**
     * These lateinit fields are assigned in initUI. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mProfileAvatarImage: RoundedImageView
    private lateinit var mProfileAvatarText: GBTextView
    private lateinit var mUserName: GBTextView
    private lateinit var mEmail: GBTextView
    private lateinit var mEditProfileButton: GBButtonIcon
    private lateinit var mBannerContainer : LinearLayout
    private lateinit var mButtonsContainer: LinearLayout
    private lateinit var mSubscribedLabel: FrameLayout
    private lateinit var mSubscribedLabelText: GBTextView

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * and initUI can find them with findViewById.
     */
    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    /**
     * Binds and styles the header for sectionId, wires the edit button, then starts the observers
     * that fill the header and the link list. The casts to LifecycleOwner throw ClassCastException
     * if the view's context is not one, for example an application context.
     */
    fun initUI(sectionId : String)
    {
        mBannerContainer = findViewById(R.id.profile_banner_container)
        mProfileAvatarImage = findViewById(R.id.profile_avatar)
        mProfileAvatarText = findViewById(R.id.profile_avatar_text)
        mUserName = findViewById(R.id.profile_username)
        mEmail = findViewById(R.id.profile_email)
        mSubscribedLabel = findViewById(R.id.view_subscribed_label)
        mSubscribedLabelText = findViewById(R.id.view_subscribed_label_text)
        mEditProfileButton = findViewById(R.id.profile_edit_btn)
        mButtonsContainer = findViewById(R.id.profile_buttons_container)

        mBannerContainer.setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))

        // A radius of 1f is passed to RoundedImageView. The avatar's oval background comes
        // separately from generateOvalGradientOrPlainBackground.
        mProfileAvatarImage.setImageRadius(1f)

        mUserName.setGBSettingsFont(Settings.getGbsettingsSectionsBannertitlefont(sectionId))
        mEmail.setGBSettingsFont(Settings.getGbsettingsSectionsBannersubtitlefont(sectionId))

        // Level 3 is the style level passed to the shared button helper, together with the
        // section's edit-button settings.
        val buttonSettings = Settings.getGbsettingsSectionsEditbutton(sectionId)
        GBButtonGlobalStyleHelper.startHelperButton(mEditProfileButton)
            .styleButtonWithLevel(3, buttonSettings)
        mEditProfileButton.setText(Languages.getProfileV3BannerRegisteredEdit())

        // This 5dp padding replaces whatever padding the style helper set, because setPadding runs
        // after styling.
        val paddingEditButton = UiUtils.convertDpToPixel(5f)
        mEditProfileButton.setPadding(paddingEditButton, paddingEditButton, paddingEditButton, paddingEditButton)

        // Each click builds an EditAdvancedProfileActivity instance and calls its own
        // startActivity with the view's context and the section id.
        mEditProfileButton.setOnClickListener {
            val intent = EditAdvancedProfileActivity()
            intent.startActivity(context, sectionId)
        }

        // The label is styled here but stays hidden until the subscription observer decides its
        // visibility.
        mSubscribedLabel.background = UiUtils.createRoundedBackground(Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId), 0, true)
        mSubscribedLabelText.setGBSettingsFont(Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId))
        mSubscribedLabelText.text = Languages.getProfileV3BannerSubscribedLabel()

        // Each emission first clears mButtonsContainer and then rebuilds every link cell, so
        // repeated emissions replace the list instead of appending duplicates. The cells read
        // subscriptions from the store, not from the emitted value.
        UserV3StoreManagement.selectorStore.selectorIsUserSubscribed().observe(context as LifecycleOwner, { isUserSubscribed ->
            mButtonsContainer.removeAllViews()
            initProfileCells(sectionId)

            // The label shows only when the emitted flag is true and the app info has in-app
            // purchase enabled. A missing app info counts as disabled because of the == true
            // comparison.
            mSubscribedLabel.visibility = if (isUserSubscribed!! && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled == true)  View.VISIBLE else View.GONE
        })

        // A null user hides both lines, since both values become null. Each line is shown only
        // when Utils.isStringNonNull accepts its value.
        UserV3StoreManagement.selectorStore.selectorUser().observe(context as LifecycleOwner, { user ->
            val userName = user?.displayName
            val userEmail = user?.email
            if (Utils.isStringNonNull(userName)){
                mUserName.visibility = VISIBLE
                mUserName.text = userName
            } else {
                mUserName.visibility = View.GONE
            }

            if (Utils.isStringNonNull(userEmail)){
                mEmail.text = userEmail
                mEmail.visibility = VISIBLE
            } else {
                mEmail.visibility = View.GONE
            }
        })
        // Re-runs on every avatar emission and resolves the avatar in priority order: a remote
        // URL, then the section's default icon, then the user's initials, then an empty image on
        // the default background.
        UserV3StoreManagement.selectorStore.selectorUserAvatar().observe(context as LifecycleOwner, { avatarImage ->
            val avatarUrl = avatarImage?.getMediaUrl(SettingsConstants.ThumbFormat.PORTRAIT,
                CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)

            // A coloured icon's bitmap is used as is. Otherwise the bitmap is tinted with the
            // icon's configured color.
            val defaultAvatarIcon = Settings.getGbsettingsSectionsProfileIcon(sectionId)
            val defaultIcon = if (defaultAvatarIcon.image.isColored) {
                DataManager.instance().getSettingsBitmap(defaultAvatarIcon.image.imageUrl)
            } else {
                UiUtils.createColoredBitmap(
                    DataManager.instance().getSettingsBitmap(defaultAvatarIcon.image.imageUrl),
                    defaultAvatarIcon.color
                )
            }

            // This colour and gradient give the avatar its oval background in every branch below,
            // and they are passed to the load listener for the remote case.
            val defaultIconBackgroundColor =
                Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)
            val defaultIconBackgroundGradient =
                Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId)

            val loginButtonParam: GBSettingsButton =
                Settings.getGbsettingsSectionsLoginbutton(sectionId)

            // Initials are only an option when both first and last name pass the non-null string
            // check. They are read from the store's current user, not from the avatar emission.
            val enabledText =
                Utils.isStringNonNull(UserV3StoreManagement.selectorStore.getUser()?.firstName) && Utils.isStringNonNull(
                    UserV3StoreManagement.selectorStore.getUser()?.lastName
                )


            // The remote image loads with defaultIcon as its fallback bitmap and a fade plugin.
            // The listener adjusts padding, scale type and background as the load progresses.
            if (Utils.isStringNonNull(avatarUrl)) {
                GBImageLoader.init()
                    .url(avatarUrl)
                    .defaultBitmap(defaultIcon)
                    .addImagePlugin(FadeDisplayImagePlugin())
                    .useCache()
                    .displayInto(mProfileAvatarImage)
                    .listener(getAvatarListener(defaultIconBackgroundColor, defaultIconBackgroundGradient!!) )
                    .loadImage()
                showAvatarWithThumb(true)
            } else if (defaultIcon != null) {
                // Reached only without an avatar URL. The default icon is shown directly on the
                // oval background.
                mProfileAvatarImage.setImageBitmap(defaultIcon)
                mProfileAvatarImage.background = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient,
                    defaultIconBackgroundColor
                )
                showAvatarWithThumb(true)

            } else if (enabledText) {
                // initials of first and last name
                val displayedText: String? =
                    UserV3StoreManagement.selectorStore.getUser()?.firstName?.let {
                        // Joins the first character of each name. For example, first name "Anna"
                        // and last name "Berg" give "AB".
                        it[0].toString() + UserV3StoreManagement.selectorStore.getUser()?.lastName?.get(0).toString()
                    }

                mProfileAvatarText.background = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient,
                    defaultIconBackgroundColor
                )
                // The initials take the login button's title color, not a dedicated avatar text
                // colour.
                mProfileAvatarText.setTextColor(loginButtonParam.titleColor)
                mProfileAvatarText.text = displayedText

                showAvatarWithThumb(false)

            } else {
                // Last resort: no URL, no default bitmap and no full name. The image is cleared so
                // that only the oval background shows.
                mProfileAvatarImage.setImageBitmap(null)
                mProfileAvatarImage.background = UiUtils.generateOvalGradientOrPlainBackground(
                    defaultIconBackgroundGradient,
                    defaultIconBackgroundColor
                )
                showAvatarWithThumb(true)
            }
        })
    }

    /**
     * true shows the image avatar and hides the initials text; false does the reverse. Exactly one
     * of the two is visible after any call.
     */
    fun showAvatarWithThumb(showAvatar : Boolean){
        if (showAvatar){
            mProfileAvatarText.visibility = View.GONE
            mProfileAvatarImage.visibility = VISIBLE
        } else {
            mProfileAvatarImage.visibility = GONE
            mProfileAvatarText.visibility = VISIBLE
        }
    }

    /**
     * Appends cells to mButtonsContainer in a fixed order. Optional cells are push, subscribe and
     * restore, contact, share, and manage subscription; terms, privacy, settings and logout are
     * always added. Callers must clear the container first, as the subscription observer does.
     */
    fun initProfileCells(sectionId : String)
    {
        // The section's list background colour is passed to every cell except logout as the third
        // initUI argument.
        val textColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val textFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val rtl = Settings.getGbsettingsSectionsIsrtl(sectionId)

        // The same pixel margin is used above the push cell and around the separators.
        val margin =
            GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

        val showPush = Settings.getGbsettingsSectionsdisplayPush(sectionId)
        if (showPush) {
            val cellPush = ProfileListCell(context)
            val pushTitle: String = Languages.getProfileV3LinksPush()
            // After the unconditional textFont!! for the terms cell, the compiler smart-casts
            // textFont to non-null, so later cells pass it without !!.
            cellPush.initUI(pushTitle, textFont!!, textColor, null, rtl)
            val pushIcon = Settings.getGbsettingsSectionsPushIcon(sectionId)
            cellPush.setIcon(pushIcon)
            cellPush.setOnClickListener { PushListV3Activity.startActivity(context, sectionId) }
            val params = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            params.topMargin = margin
            cellPush.layoutParams = params
            mButtonsContainer.addView(cellPush)

            addSeparator(margin, margin)
        }

        // Subscribed here means the store's subscription list is non-empty. The !! throws if that
        // list is null.
        val isUserSubscribed = UserV3StoreManagement.selectorStore.userSubscriptions!!.isNotEmpty()
        // Users who are not subscribed get subscribe and restore links, but only when in-app
        // purchase is enabled. Subscribed users instead get the manage-subscription cell further
        // down.
        if (!isUserSubscribed && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled == true) {
            val cellSubscribe = ProfileListCell(context)
            val subscribeTitle = Languages.getProfileV3LinksSubscribe()
            cellSubscribe.initUI(subscribeTitle, textFont!!, textColor, null, rtl)
            val subscribeIcon = Settings.getGbsettingsSectionsSubscribeIcon(sectionId)
            cellSubscribe.setIcon(subscribeIcon)
            cellSubscribe.setOnClickListener {
                NavigationV3Utils.initSubscriptionNavigation(context, false)
            }
            mButtonsContainer.addView(cellSubscribe)

            val cellRestore = ProfileListCell(context)
            val restoreTitle = Languages.getProfileV3LinksRestore()
            cellRestore.initUI(restoreTitle, textFont, textColor, null, rtl)
            val restoreIcon = Settings.getGbsettingsSectionsRestoreIcon(sectionId)
            cellRestore.setIcon(restoreIcon)
            cellRestore.setOnClickListener {
                GBSubscriptionManager.initRestoreProcess(context)
            }
            mButtonsContainer.addView(cellRestore)

            addSeparator(margin, margin)
        }

        val email = ClassicAppInfoStoreManagement.selectorStore.getAppInfoEmail()
        // The contact link needs both the section flag and an app info email that passes the
        // non-null string check.
        if (Settings.getGbsettingsSectionsDisplaycontact(sectionId) && Utils.isStringNonNull(email)) {
            val cellContact = ProfileListCell(context)
            val contactTitle = Languages.getProfileV3LinksContact()
            cellContact.initUI(contactTitle, textFont!!, textColor, null, rtl)
            val contactIcon = Settings.getGbsettingsSectionsContactIcon(sectionId)
            cellContact.setIcon(contactIcon)
            // Opens a mail composer addressed to the app email, with empty subject and body
            // arguments.
            cellContact.setOnClickListener { IntentUtils.sendMail(context, "", "", email) }
            mButtonsContainer.addView(cellContact)
        }

        val showShare = Settings.getGbsettingsSectionsDisplayShare(sectionId)
        if (showShare) {
            val cellShare = ProfileListCell(context)
            val shareTitle = Languages.getProfileV3LinksShare()
            cellShare.initUI(shareTitle, textFont!!, textColor, null, rtl)
            val shareIcon = Settings.getGbsettingsSectionsShareIcon(sectionId)
            cellShare.setIcon(shareIcon)
            // Shares the store URL from Utils.getAppUrlInStore as plain text through a system
            // chooser.
            cellShare.setOnClickListener {
                val shareIntent =
                    Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    Utils.getAppUrlInStore()
                )
                context.startActivity(Intent.createChooser(shareIntent, "Share with : "))
            }
            mButtonsContainer.addView(cellShare)
        }

        val cellTerms = ProfileListCell(context)
        val termsTitle = Languages.getProfileV3LinksTos()
        // The terms and privacy links open the same privacy activity with different fragment types
        // and the same two boolean flags.
        cellTerms.initUI(termsTitle, textFont!!, textColor, null, rtl)
        val termsIcon = Settings.getGbsettingsSectionsTermsIcon(sectionId)
        cellTerms.setIcon(termsIcon)
        cellTerms.setOnClickListener {
            RootPrivacyActivity.startActivity(
                context,
                RootPrivacyActivity.PolicyFragmentType.TOS,
                false,
                true
            )
        }
        mButtonsContainer.addView(cellTerms)

        val cellPrivacy = ProfileListCell(context)
        val privacyTitle = Languages.getProfileV3LinksPrivacy()
        cellPrivacy.initUI(privacyTitle, textFont, textColor, null, rtl)
        val privacyIcon = Settings.getGbsettingsSectionsPrivacyIcon(sectionId)
        cellPrivacy.setIcon(privacyIcon)
        cellPrivacy.setOnClickListener {
            RootPrivacyActivity.startActivity(
                context,
                RootPrivacyActivity.PolicyFragmentType.PRIVACY,
                false,
                true
            )
        }
        mButtonsContainer.addView(cellPrivacy)

        // Ends the always-present policy group. The settings group that follows starts with the
        // optional manage-subscription cell.
        addSeparator(margin, margin)

        // This condition is the reverse of the subscribe/restore one, so at most one of the two
        // subscription groups appears in a rebuild.
        val hasSubscriptions = UserV3StoreManagement.selectorStore.userSubscriptions!!.isNotEmpty()
        if (hasSubscriptions && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled == true) {
            val cellSubscription = ProfileListCell(context)
            val subscriptionTitle = Languages.getProfileV3LinksSubscription()
            cellSubscription.initUI(subscriptionTitle, textFont, textColor, null, rtl)
            val subscriptionIcon = Settings.getGbsettingsSectionsSubscriptionIcon(sectionId)
            cellSubscription.setIcon(subscriptionIcon)
            cellSubscription.setOnClickListener {
                // Sandbox builds show a toast instead of opening subscription management.
                if (GBApplication.isSandboxApp()) {
                    Utils.showSandboxDisableFeatureToast()
                } else {
                    // The work is launched on Dispatchers.IO in a new, unbound scope, and it
                    // receives this view.
                    CoroutineScope(Dispatchers.IO).launch {
                        startSubscriptionCoroutine(this@ProfileListAdvancedLoggedView)
                    }
                }
            }
            mButtonsContainer.addView(cellSubscription)
        }

        val cellSettings = ProfileListCell(context)
        val settingsTitle = Languages.getProfileV3LinksSettings()
        cellSettings.initUI(settingsTitle, textFont, textColor, null, rtl)
        val settingsIcon = Settings.getGbsettingsSectionsSettingsIcon(sectionId)
        cellSettings.setIcon(settingsIcon)
        cellSettings.setOnClickListener {
            SettingsListV3Activity.startActivity(context ,sectionId)
        }
        mButtonsContainer.addView(cellSettings)

        // A zero bottom margin places the logout cell directly under this last separator.
        addSeparator(margin, 0)

        val logoutColor: Int = Settings.getGbsettingsSectionsLogoutButtonColor(sectionId)

        val mSettingsBackgroundColor: Int =
            Settings.getGbsettingsSectionsLogoutButtonBackgroundColor(sectionId)
        val mSettingsBackgroundGradient =
            Settings.getGbsettingsSectionsLogoutButtonBackgroundColorGradient(sectionId)

        val cellLogout =
            ProfileListCell(context)
        val logoutTitle: String = Languages.getProfileV3LinksLogout()
        // Unlike the other cells, logout gets its own background colour and gradient in the slots
        // where the others get the list colour and null.
        cellLogout.initUI(
            logoutTitle,
            textFont,
            mSettingsBackgroundColor,
            mSettingsBackgroundGradient,
            rtl
        )
        val logoutIcon = Settings.getGbsettingsSectionsLogoutIcon(sectionId)
        // The icon and the title share logoutColor.
        cellLogout.setIcon(logoutIcon, logoutColor)
        cellLogout.setTitleColor(logoutColor)
        // Logout does not happen on the tap itself; it waits for the confirmation dialog.
        cellLogout.setOnClickListener { showLogoutDialog() }
        mButtonsContainer.addView(cellLogout)
    }

    /**
     * Appends a full-width separator in the global separator colour. Its height comes from a
     * dimension resource, and its margins come from the caller.
     */
    fun addSeparator(topMargin: Int, bottomMargin: Int) {
        val height = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)
        val params =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.topMargin = topMargin
        params.bottomMargin = bottomMargin

        val separator = GBSeparator(context)
        separator.setColor(Settings.getGbsettingsSeparatorcolor())

        mButtonsContainer.addView(separator, params)
    }

    /**
     * The positive button calls ClassicUserAuthenticationManager.doLogout and then dismisses; the
     * negative button only dismisses. Any later UI change after logout comes from outside this
     * method.
     */
    fun showLogoutDialog() {
        val builder = AlertDialog.Builder(getContext())
        builder.setMessage(Languages.getLogout())
        builder.setPositiveButton(
            Languages.getYes()
        ) { dialog: DialogInterface, id: Int ->
            ClassicUserAuthenticationManager.doLogout()
            dialog.dismiss()
        }
        builder.setNegativeButton(Languages.getNo()) { dialog: DialogInterface, id: Int -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Builds a listener that switches the avatar between icon-style framing while loading and
     * photo-style framing on success.
     */
    private fun getAvatarListener(defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient) : ImageFileListener {
        return object : ImageFileListener {
            /**
             * While loading, the fallback bitmap is inset by 16dp and fitted inside the circle
             * like an icon.
             */
            override fun onImageFileLoadStarted() {
                val padding = 16.dpToPx
                mProfileAvatarImage.setPadding(padding, padding, padding, padding)
                mProfileAvatarImage.scaleType = ImageView.ScaleType.FIT_CENTER
            }

            /**
             * A real photo fills the circle with CENTER_CROP and no padding. The default
             * background is still applied if the loader reports default data.
             */
            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                mProfileAvatarImage.scaleType = ImageView.ScaleType.CENTER_CROP
                mProfileAvatarImage.setPadding(0, 0, 0, 0)
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }

            /**
             * A failed load keeps the 16dp padding and FIT_CENTER from the start callback and adds
             * the oval background only when default data is displayed.
             */
            override fun onImageFileLoadFailed(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
        }
    }

    // when the displayed image is the default icon, give it the default background
    private fun applyDefaultAvatarBackground(response: GBImageResponse, defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient) {
        // Nothing changes when the response has no image data or the data is not marked as
        // default.
        response.imageData?.let {
            if(it.mIsDefaultData) {
                mProfileAvatarImage.background =
                    UiUtils.generateOvalGradientOrPlainBackground(
                        defaultIconBackgroundGradient,
                        defaultIconBackgroundColor
                    )
            }
        }
    }

    /**
     * Shows a single OK dialog with the subscription popup text. The OK button only dismisses it.
     */
    internal fun showImpossibleToManageSubscriptionDialog() {
        val builder = AlertDialog.Builder(getContext())
        builder.setMessage(Languages.getProfileV3LinksSubscriptionPopup())
        builder.setPositiveButton(Languages.getOk()) { dialog: DialogInterface, id: Int -> dialog.dismiss() }
        builder.show()
    }
}
