/*
 * Tests the advanced edit-profile screen end to end against the server. `openEditScreen` chains
 * the V3Steps helpers: a signed-in profile for a given email, a click on its edit button, and the
 * edit screen that click started. Each test then edits names and email, changes the password,
 * checks that two buttons read, or picks a picture. Each uses its own email, so accounts created
 * by one test do not collide with another's. Results are checked in the user store, after the
 * server's answer, or with direct login requests.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.GBApplication
import com.obvizo.v2.Views
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.V3Steps.find
import com.obvizo.v2.classicV3.core.users.V3Steps.idleUntil
import com.obvizo.v2.classicV3.core.users.V3Steps.opened
import com.obvizo.v2.classicV3.core.users.V3Steps.signedInProfile
import com.obvizo.v2.classicV3.core.users.V3Steps.withText
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.EditAdvancedProfileActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.views.RoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AppTestRunner::class)
class EditProfileV3Test {

    /**
     * Each call signs in a fresh account for the given email before reaching the edit screen.
     */
    private fun openEditScreen(email: String): EditAdvancedProfileActivity {
        val profile = signedInProfile(email)
        profile.findViewById<View>(R.id.profile_edit_btn)!!.performClick()
        return opened(EditAdvancedProfileActivity::class.java, profile)
    }

    @Test
    fun theNamesAndEmailEditedAreSavedOnTheAccount() {
        val edit = openEditScreen("gail.edit@mail.example")
        edit.findViewById<GBTextField>(R.id.first_name_edit)!!.text = "Gail"
        edit.findViewById<GBTextField>(R.id.name_edit)!!.text = "Stone"
        edit.findViewById<GBTextField>(R.id.email_edit)!!.text = "gail.stone@mail.example"
        // The save button is found by its translated text among the navbar buttons anywhere in the
        // window.
        find(edit.window.decorView, CommonNavbarButton::class.java, withText(Languages.getProfileV3EditSave()))!!.performClick()
        idleUntil("the changes are saved and the screen closes") { edit.isFinishing }

        // The store is refreshed from the server, so the check below reads what the server kept,
        // not what the form held.
        ClassicUserAuthenticationManager.getUserDetails()
        // The test waits on the last name. Once it arrives the whole user has been replaced, so
        // the first name and email are read directly.
        idleUntil("the server holds the new details") { UserV3StoreManagement.selectorStore.user?.lastName == "Stone" }
        assertEquals("Gail", UserV3StoreManagement.selectorStore.user!!.firstName)
        assertEquals("gail.stone@mail.example", UserV3StoreManagement.selectorStore.user!!.email)
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which `Views.reads` needs to judge
     * the buttons as drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theUploadAndPasswordButtonsReadOnTheEditScreen() {
        val edit = openEditScreen("jo.reads@mail.example")
        assertTrue("UPLOAD A PHOTO reads", Views.reads(edit.findViewById(R.id.edit_profile_change_btn)!!))
        assertTrue("CHANGE PASSWORD reads", Views.reads(edit.findViewById(R.id.edit_profile_change_password_btn)!!))
    }

    @Test
    fun thePasswordChangedFromTheEditScreenIsTheOneThatLogsIn() {
        val edit = openEditScreen("hugo.password@mail.example")
        edit.findViewById<GBButton>(R.id.edit_profile_change_password_btn)!!.performClick()
        val change = opened(ChangePasswordAdvancedActivity::class.java, edit)
        // The test types password123 as the current password of the account it signed in.
        change.findViewById<GBTextField>(R.id.current_password_edit)!!.text = "password123"
        change.findViewById<GBTextField>(R.id.new_password_edit)!!.text = "password456"
        change.findViewById<GBTextField>(R.id.confirm_password_edit)!!.text = "password456"
        change.findViewById<GBButtonIcon>(R.id.save_button)!!.performClick()
        // The change screen closes only after the save finishes, so waiting for it orders the
        // login checks after the change.
        idleUntil("the password is changed and the screen closes") { change.isFinishing }

        // The helper sends the login request directly through the network manager and keeps only
        // its HTTP status.
        fun login(password: String) = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.loginUrl,
            GBClassicUserV3RequestUtils.getLoginJsonParams("hugo.password@mail.example", password)).httpCode
        // Comparing both codes as one list reports both on failure. The new password must give 200
        // and the old one 401.
        assertEquals(listOf(200, 401), listOf(login("password456"), login("password123")))
    }

    @Test
    fun aPickedPictureIsShownCroppedAndBecomesTheAccountsAvatar() {
        val edit = openEditScreen("ines.avatar@mail.example")
        // The camera permission is granted on the application's shadow before the picture button
        // is pressed.
        shadowOf(GBApplication.getAppContext() as Application).grantPermissions(Manifest.permission.CAMERA)
        val picture = File(edit.cacheDir, "picked.png")
        // A 300 by 200 solid red PNG serves as the picked file. Its non-square shape makes the
        // crop visible.
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }

        edit.findViewById<GBButtonIcon>(R.id.edit_profile_change_btn)!!.performClick()
        // The button starts its picker for a result. The shadow records that request so a result
        // can be sent back.
        val picker = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        // Answering the chooser with a file URI stands for the user picking the file.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val size = edit.resources.getDimensionPixelSize(R.dimen.edit_profile_advanced_avatar_size)
        val shown = edit.findViewById<RoundedImageView>(R.id.edit_profile_image_avatar)!!.drawable
        // The 300 by 200 picture must come out square, at the avatar size given by the dimension
        // resource, for both width and height.
        assertEquals(listOf(size, size), listOf(shown.intrinsicWidth, shown.intrinsicHeight))
        // The avatar check ends only when the server's answer puts a picture on the stored user.
        idleUntil("the server answers with the new picture") { UserV3StoreManagement.selectorStore.user?.picture != null }
    }
}
