package com.obvizo.v2.core.geopush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils

/**
 * The app's FCM service: keeps the device token where the push settings, the user API and the push
 * history read it ("deviceToken" in the stat preferences), and shows a received push as a
 * notification whose tap opens what the push names (a section, an item of it, or a URL), as a row of
 * the push history does.
 */
class GBFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private val TAG = GBFirebaseMessagingService::class.java.simpleName
        private const val CHANNEL_ID = "pushs"
    }

    override fun onNewToken(token: String) {
        GBLog.d(TAG, "New device token")
        getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putString("deviceToken", token).apply()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val text = message.notification?.body ?: data["message"]
        if (!Utils.isStringValid(text)) return

        val sectionId = data["sectionId"]
        var link = data["url"]
        if (Utils.isStringValid(sectionId)) {
            link = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId +
                    (if (Utils.isStringValid(data["itemId"])) "&item=" + data["itemId"] else "")
        }
        // the launcher opens the app's links; a plain URL opens where the system sends it
        val open = if (link != null && link.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)) {
            Intent(Intent.ACTION_VIEW, Uri.parse(link), this, SplashscreenActivity::class.java)
        } else if (Utils.isStringValid(link)) {
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        } else {
            Intent(this, SplashscreenActivity::class.java)
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(message.notification?.title ?: getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, message.messageId.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(message.messageId.hashCode(), notification)
    }
}
