/*
 * A profile-editing header view that shows the current user's avatar above an upload or
 * change-photo button. Each constructor only inflates the layout, so initUI must run before any
 * other method, because it binds the lateinit views and then calls setupUserAvatar.
 * setupUserAvatar picks one of four displays: a remote photo loaded with the section icon as its
 * default bitmap, the section icon alone, the user's initials, or an empty image. In each case an
 * oval background is painted and the button label is set. showAvatarWithThumb decides whether the
 * image view or the initials view is visible, and setAvatarBitmap lets a caller push a newly
 * picked photo into the same views.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.obvizo.gbuikit.utils.getDpToPx
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EditProfileUserImageContainer : RelativeLayout {

    /**
     * Stored before setupUserAvatar runs, because every section-specific settings lookup there
     * reads it.
     */
    private var mSectionId: String? = null
    /**
     * These lateinit views are bound only in initUI, so calling a getter, setAvatarBitmap or
     * showAvatarWithThumb earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mChangeButton: GBButtonIcon
    private lateinit var mAvatarImageView: RoundedImageView
    private lateinit var mAvatarTextView: GBTextView

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this layout;
     * lookups wait until initUI.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    fun initUI(sectionId: String?) {
        mSectionId = sectionId

        // The views must be bound before setupUserAvatar, which writes to all three of them.
        mAvatarImageView = findViewById(R.id.edit_profile_image_avatar)
        mAvatarTextView = findViewById(R.id.edit_profile_avatar_text)
        mChangeButton = findViewById(R.id.edit_profile_change_btn)

        setupUserAvatar()

        mAvatarImageView.setImageRadius(1f)

        val buttonStyle = Settings.getGbsettingsSectionsProfileEditionUploadPhotoButton(sectionId)

        GBButtonGlobalStyleHelper.startHelperButton(mChangeButton).styleButtonWithLevel(3, buttonStyle)

        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())
        UiUtils.increaseTouchArea(mChangeButton)
    }

    fun getUploadButton(): GBButtonIcon {
        return mChangeButton
    }

    fun getAvatarImage(): RoundedImageView {
        return mAvatarImageView
    }

    private fun setupUserAvatar() {
        // Either the user or the picture may be null, which leaves avatarUrl null so the photo
        // branch below is skipped.
        val user = UserV3StoreManagement.getSelectorStore().user
        val avatarUrl = user?.picture?.getMediaUrl(SettingsConstants.ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)
        val iconImage = Settings.getGbsettingsSectionsProfileIcon(mSectionId)
        var icon: Bitmap?

        if (iconImage.image.isColored) {
            icon = DataManager.instance().getSettingsBitmap(iconImage.image.imageUrl)
        } else {
            // flat icon, colorize it
            val flatIcon = DataManager.instance().getSettingsBitmap(iconImage.image.imageUrl)
            icon = UiUtils.createColoredBitmap(flatIcon, iconImage.color)
        }

        val iconBackgroundColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(mSectionId)
        val iconBackgroundGradient = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(mSectionId)
        val loginButtonStyle = Settings.getGbsettingsSectionsLoginbutton(mSectionId)
        // Initials are possible only when both the first name and the last name pass the string
        // check.
        val hasAvatarPlaceholder =
            Utils.isStringNonNull(UserV3StoreManagement.getSelectorStore().user?.firstName) && Utils.isStringNonNull(
                UserV3StoreManagement.getSelectorStore().user?.lastName
            )

        // The branches are tried in priority order: remote photo first, then section icon, then
        // initials, then an empty oval.
        if (Utils.isStringNonNull(avatarUrl)) {
            GBImageLoader.init().url(avatarUrl).defaultBitmap(icon).addImagePlugin(FadeDisplayImagePlugin()).useCache()
                .displayInto(mAvatarImageView)
                .listener(getAvatarListener(iconBackgroundColor, iconBackgroundGradient!!)).loadImage()
            // The image view is shown at once; the icon set as defaultBitmap fills it until the
            // photo arrives.
            showAvatarWithThumb(true)
            mChangeButton.setText(Languages.getProfileV3EditChangePhoto())

        } else if (icon != null) { // No user photo: show the section's profile icon
            mAvatarImageView.setImageBitmap(icon)
            mAvatarImageView.background =
                UiUtils.generateOvalGradientOrPlainBackground(iconBackgroundGradient, iconBackgroundColor)
            showAvatarWithThumb(true)
            mChangeButton.setText(Languages.getProfileV3EditUploadPhoto())

        } else if (hasAvatarPlaceholder) {
            // Initials of the user's first and last name
            val avatarLetters =
                UserV3StoreManagement.getSelectorStore().user?.firstName?.let { firstName ->
                    "${firstName[0]}${
                        UserV3StoreManagement.getSelectorStore().user?.lastName?.get(0)
                    }"
                }
            mAvatarTextView.background =
                UiUtils.generateOvalGradientOrPlainBackground(iconBackgroundGradient, iconBackgroundColor)
            // The initials use the login button's title color so they contrast with the shared
            // icon background.
            mAvatarTextView.setTextColor(loginButtonStyle.titleColor)
            mAvatarTextView.text = avatarLetters
            showAvatarWithThumb(false)
            mChangeButton.setText(Languages.getProfileV3EditUploadPhoto())

        } else {
            // The image is cleared, so only the oval background stays visible.
            mAvatarImageView.setImageBitmap(null)
            mAvatarImageView.background =
                UiUtils.generateOvalGradientOrPlainBackground(iconBackgroundGradient, iconBackgroundColor)
            showAvatarWithThumb(true)
            mChangeButton.setText(Languages.getProfileV3EditUploadPhoto())
        }
    }

    /**
     * A null bitmap is ignored and the current avatar stays as it is. Otherwise the image view is
     * shown and the label switches to the change-photo text.
     */
    fun setAvatarBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }

        mAvatarImageView.setImageBitmap(bitmap)
        mChangeButton.setText(Languages.getProfileV3EditChangePhoto())
        showAvatarWithThumb(true)
    }

    /**
     * Exactly one of the two views is visible after each call; the hidden one is set to GONE so it
     * takes no layout space.
     */
    fun showAvatarWithThumb(showAvatar: Boolean) {
        if (showAvatar) {
            mAvatarTextView.visibility = View.GONE
            mAvatarImageView.visibility = View.VISIBLE
        } else {
            mAvatarImageView.visibility = View.GONE
            mAvatarTextView.visibility = View.VISIBLE
        }
    }

    private fun getAvatarListener(
        defaultIconBackgroundColor: Int,
        defaultIconBackgroundGradient: GBSettingsGradient
    ): ImageFileListener {
        // While a photo loads, the default icon is inset by 16dp and fit inside the circle. On
        // success the padding is removed and the image is center-cropped to fill the circle.
        return object : ImageFileListener {
            override fun onImageFileLoadStarted() {
                mAvatarImageView.setPadding(getDpToPx(16), getDpToPx(16), getDpToPx(16), getDpToPx(16))
                mAvatarImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            }

            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                mAvatarImageView.setPadding(0, 0, 0, 0)
                mAvatarImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }

            override fun onImageFileLoadFailed(response: GBImageResponse) {
                // On failure the padding and scale set at load start are kept, so the default icon
                // stays inset.
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }
        }
    }

    /**
     * The oval background is painted only when the response reports that default data was shown; a
     * real photo leaves the background unchanged.
     */
    private fun applyDefaultAvatarBackground(
        response: GBImageResponse,
        defaultIconBackgroundColor: Int,
        defaultIconBackgroundGradient: GBSettingsGradient
    ) {
        val imageData = response.imageData
        if (imageData?.mIsDefaultData == true) {
            mAvatarImageView.background =
                UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor)
        }
    }
}
