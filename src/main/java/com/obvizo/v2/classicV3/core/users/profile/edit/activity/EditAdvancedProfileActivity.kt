/*
 * An activity screen for editing the user profile. It builds a navbar with close and save buttons
 * and three containers for the avatar, the form fields and the account settings. It styles the
 * background from Settings, keyed by a section id read from the launch intent. Saving checks the
 * fields container and sends an update, and the screen closes itself after the store reports a
 * successful UpdatedUserDetails response. The avatar flow goes through a camera permission check,
 * an optional choice popup or permission request, and a pick-or-capture chooser, and its returned
 * URI is both previewed and uploaded. The lifecycle hooks keep an app-wide visible counter and
 * stats tracking in step.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R.anim
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.utils.AvatarImageHandler
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileAccountSettingsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserFieldsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserImageContainer
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.MediaUtils
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.activityresult.ActivityResultManager
import com.obvizo.v2.core.common.utils.activityresult.GBActivityResultContracts
import com.obvizo.v2.core.common.utils.activityresult.PickOrCaptureMediaRequest
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class EditAdvancedProfileActivity : AppCompatActivity()  {
    private val ID = R.layout.edit_advanced_profile_activity
    private val SECTION_ID_KEY = "sectionId"

    private var mSectionId: String? = null

    private lateinit var mNavbar: CommonNavbar
    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mVerticalDragLayout: VerticalDragLayout

    private lateinit var mProfileImageContainer : EditProfileUserImageContainer
    private lateinit var mFieldsContainer : EditProfileUserFieldsContainer
    private lateinit var mProfileAccountContainer : EditProfileAccountSettingsContainer

    /**
     * Puts the section id into the intent and, when the context is an Activity, chooses the window
     * transition from the same setting that isCoverTransition reads. COVER uses stay_animation for
     * both sides because onCreate then runs the drag layout's own enter animation. Any other value
     * swipes the new screen in from the bottom.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, EditAdvancedProfileActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(intent)

        if (context is Activity) {
            val coverAnimationEnabled = Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER
            if (coverAnimationEnabled) {
                context.overridePendingTransition(anim.stay_animation, anim.stay_animation)
            } else {
                context.overridePendingTransition(anim.swipe_in_bottom_to_top, anim.stay_animation)
            }
        }
    }

    /**
     * Every close passes through here, whether from the navbar buttons or the success observer.
     * COVER hands the real finish to finishWithSwipeAnimation. Otherwise the activity finishes at
     * once and the window slides out downward.
     */
    override fun finish() {
        if (isCoverTransition())
            finishWithSwipeAnimation()
        else {
            super.finish()
            overridePendingTransition(0, anim.swipe_out_top_to_bottom)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        mScrollView = findViewById(R.id.edit_profile_scroll_view)

        // Must be read before setupNavbar, the containers' initUI calls and any isCoverTransition
        // check, since all of them use it. It is null when the extra is absent and is passed on as
        // is.
        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        // A stored color of 0 counts as unset and falls back to white. For example, 0 becomes
        // Color.WHITE, while 0xFF112233 is kept.
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().takeIf{ it != 0 } ?: Color.WHITE
        findViewById<ImageView>(R.id.edit_profile_main_background).apply {
            setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
            background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)
        }
        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))

        // Must run after mScrollView is assigned, because the scroll helper inside it binds to
        // that view. It also has to come before manageCoverTransition, which uses the lateinit
        // mNavbar.
        setupNavbar()

        // On each insets update, the top padding reserves the collapsed navbar height and the
        // bottom padding matches the bottom system/cutout inset. While the keyboard is visible,
        // the scroll view also moves by the offset computed for the focused view.
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this) { insets ->
            findViewById<LinearLayout>(R.id.edit_profile_container).setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, insets.bottom)

            if (insets.isKeyboardVisible)
                mScrollView.scrollBy(0, UiUtils.calculateOffsetToVisibleWindowBottom(currentFocus))
        }

        mProfileImageContainer = findViewById(R.id.edit_profile_image_container)
        mProfileImageContainer.initUI(mSectionId)
        mProfileImageContainer.getUploadButton().setOnClickListener { startUploadPhotoFlow() }

        mFieldsContainer = findViewById(R.id.edit_profile_fields_container)
        mFieldsContainer.initUI(mSectionId)

        mProfileAccountContainer = findViewById(R.id.edit_profile_account_container)
        mProfileAccountContainer.initUI(mSectionId)

        // Tied to this activity's lifecycle. Only an OnAPIResponse for UpdatedUserDetails with
        // requestSuccess closes the screen. Failed responses and other request types leave it
        // open.
        UserV3StoreManagement.onActionDispatched().observe(this) { store ->
            if (store is Actions.OnAPIResponse) {
                when (store.apiRequestType)
                {
                    APIRequestType.UpdatedUserDetails -> if (store.requestSuccess) finish()

                    else -> {}
                }
            }
        }

        // Dragging is switched off, so the layout serves only for its enter and forced close
        // animations.
        mVerticalDragLayout = findViewById<VerticalDragLayout>(R.id.vertical_drag_layout).apply { setIsDragEnabled(false) }

        // For COVER, the navbar fades in while the drag layout plays its enter animation, and the
        // window is made transparent.
        if (isCoverTransition()) {
            manageCoverTransition()
            UiUtils.setActivityTransparent(this)
        }
    }

    private fun manageCoverTransition() {
        mNavbar.alpha = 0f
        // 300 ms, the same length as the exit fade in finishWithSwipeAnimation.
        mNavbar.animate().alpha(1f).duration = 300L
        mVerticalDragLayout.startEnterAnimation()
    }

    private fun isCoverTransition() : Boolean {
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER
    }

    private fun setupNavbar() {
        // The left button is a details back button under COVER and a close button otherwise. Both
        // get the same accessibility label and both call finish.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById<ViewGroup>(R.id.navbar_container)).apply {
            setTitle(Languages.getProfileV3EditYourProfile(), true)

            (if (isCoverTransition())
                CommonNavbarButton.createDetailsBackButton(this@EditAdvancedProfileActivity, mSectionId)
            else
                CommonNavbarButton.createCloseButton(this@EditAdvancedProfileActivity, mSectionId)
            ).apply {
                contentDescription = Languages.getProfileV3AccessibilityEditClose()
            }.also {
                addLeftButton(it) {
                    finish()
                }
            }

            CommonNavbarButton(this@EditAdvancedProfileActivity).apply {
                initUI(
                    Languages.getProfileV3EditSave(),
                    NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId),
                    null
                )
            }.also {
                // The keyboard is hidden straight after the save attempt. The screen stays open
                // until the store observer sees a successful response.
                addRightButton(it) {
                    startSaveProcess()
                    UiUtils.hideSoftKeyboard(this@EditAdvancedProfileActivity)
                }
            }
        }

        // Ties the navbar's appearance to the scroll position of mScrollView with a threshold of
        // 0.
        NavbarScrollHelper
            .Builder(mNavbar)
            .setScrollView(mScrollView)
            .setAnimThreshold(0)
            .build()
    }

    private fun finishWithSwipeAnimation() {
        val fadeOut = AlphaAnimation(mNavbar.alpha, 0f).apply {
            duration = 300L
            setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationEnd(p0: Animation?) {
                }

                override fun onAnimationStart(p0: Animation?) {
                    mNavbar.visibility = View.INVISIBLE
                    super@EditAdvancedProfileActivity.finish()
                    overridePendingTransition(anim.stay_animation, anim.stay_animation)
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }
            })
        }
        mVerticalDragLayout.forceCloseAnimation()
        mNavbar.startAnimation(fadeOut)
    }

    private fun startSaveProcess() {
        // An invalid form only shows field errors and sends nothing.
        if (mFieldsContainer.isFormValid()) {
            ClassicUserAuthenticationManager.doUpdateUserDetails(mFieldsContainer.getFieldsAsjsonObject())
        } else {
            mFieldsContainer.displayFieldError()
        }
    }

    /**
     * With camera permission already granted, the chooser opens directly. Without it, a popup asks
     * how to get the picture. Choosing the camera rechecks and requests the permission (request
     * code 0 is handled in onRequestPermissionsResult), while any other choice opens the chooser
     * straight away. Dismissing the popup does nothing.
     */
    private fun startUploadPhotoFlow() {
        if (PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
            startGetPickOrCapturePhotoChooser()
        } else {
            MediaUtils.showMediaTypeChoicePopup(
                this,
                MediaUtils.MediaType.PICTURE,
                object : MediaUtils.MediaGetterListener {
                    override fun onMediaGetterSelected(mediaGetterType: MediaUtils.MediaGetterType) {
                        if (mediaGetterType == MediaUtils.MediaGetterType.CAMERA) {
                            if (PermissionsUtils.isCameraPermissionForCaptureMediaGranted())
                                startGetPickOrCapturePhotoChooser()
                            else
                                PermissionsUtils.requestCameraPermissionFromActivity(this@EditAdvancedProfileActivity)
                        } else
                            startGetPickOrCapturePhotoChooser()
                    }

                    override fun onMediaGetterDismissed() {
                    }
                }
            )
        }
    }

    private fun startGetPickOrCapturePhotoChooser() {

        // A capture URI is offered only while camera permission is granted, so without it the
        // chooser is built without one. A null result, for example a cancelled pick, is ignored.
        ActivityResultManager.launchPickOrCaptureMedia(
            PickOrCaptureMediaRequest.Builder()
                .setProvideCaptureUri(PermissionsUtils.isCameraPermissionForCaptureMediaGranted())
                .setMediaType(GBActivityResultContracts.PickOrCaptureMediaResultContract.VisualMediaType.PICTURE)
                .build()
        ) { uri ->
            uri?.apply {
                processPictureReceived(uri)
            }
        }
    }

    /**
     * The bitmap is sized to the square edit_profile_advanced_avatar_size dimension, the same
     * value for width and height. It is shown before the upload is sent. Any exception from
     * building the upload file or dispatching the upload is caught and ignored, and the new
     * preview stays.
     */
    private fun processPictureReceived(uri: Uri?) {
        uri?.let { data ->

            val photoSize = resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size)

            val bitmap = AvatarImageHandler.setImageSize(photoSize, photoSize).getPhotoBitmap(
                uri,
                this
            )
            mProfileImageContainer.setAvatarBitmap(bitmap)

            try {
                val file = GBFileToUpload(data)
                ClassicUserAuthenticationManager.doUpdatePhoto(file)
            } catch (e: Exception) {
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Code 0 rechecks the permission state rather than reading grantResults. If granted, the
        // chooser opens; otherwise a popup pointing to the app settings may be shown with an empty
        // callback. All other codes go to the superclass.
        when (requestCode) {
            0 -> {
                if (PermissionsUtils.isCameraPermissionForCaptureMediaGranted()) {
                    startGetPickOrCapturePhotoChooser()
                } else {
                    PermissionsUtils.showPermissionCameraOnSettingsPopupIfNeeded(
                        this
                    ){}
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Increments the app-wide visible counter and starts global tracking only if it is not already
     * running. External stats tracking starts for this activity on every start.
     */
    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().ifStatManagerIsTracking) StatsManager.getInstance().startTracking()
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // Records a page view for the section on every resume, before super.onResume.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        super.onResume()
    }

    /**
     * Mirrors onStart. The counter is decremented before the zero check, so the check already
     * counts this activity as stopped. External stats for this activity stop in every case.
     */
    override fun onStop() {
        GBApplication.decrementCounter()
        // No visible activity left: the app is going to background
        if (GBApplication.getCounterStateForBackground() == 0) StatsManager.getInstance().stopTracking()
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
