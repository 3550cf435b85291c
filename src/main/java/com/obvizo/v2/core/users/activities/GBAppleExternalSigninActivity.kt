/*
 * Runs Sign in with Apple: the activity either opens the OAuth page in a custom Chrome tab or
 * receives the redirect that ends the flow. startActivity(sectionId) begins the flow.
 * startActivity(redirectUri) hands back a redirect, and onCreate passes the full URL to
 * GBAppleSigninManager when its path begins with /signinwithapple/redirect, then closes at once.
 */
package com.obvizo.v2.core.users.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.users.data.GBAppleSigninManager

class GBAppleExternalSigninActivity: AppCompatActivity() {

    companion object {
        fun startActivity(sectionId: String) {
            val intent = Intent(GBApplication.getAppContext(), GBAppleExternalSigninActivity::class.java)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("sectionId", sectionId)
            GBApplication.getAppContext().startActivity(intent)
        }

        fun startActivity(redirectUri: Uri?) {
            val intent = Intent(GBApplication.getAppContext(), GBAppleExternalSigninActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = redirectUri
            GBApplication.getAppContext().startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A redirect intent carries no sectionId, so the value falls back to an empty string.
        val sectionId = intent.getStringExtra("sectionId") ?: ""

        val data = intent.data
        if (data?.path?.startsWith("/signinwithapple/redirect") == true) {
            GBAppleSigninManager.getInstance().onInterceptUrlRequest(data.toString())
            finish()
            return
        }

        IntentUtils.startCustomChromeTab(this, GBAppleSigninManager.getInstance().generateAppleSigninOAuthUrl(), sectionId, true)
    }
}
