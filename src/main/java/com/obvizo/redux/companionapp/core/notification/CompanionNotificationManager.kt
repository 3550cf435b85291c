/*
 * Shows and removes a single companion app notification. The constructor gets the system
 * NotificationManager and registers a high-importance channel. generateNotification posts a
 * notification on that channel whose tap opens CompanionAppActivity, and dismissNotification
 * cancels it. Both use one fixed id, so a repeat post replaces the shown notification.
 */
package com.obvizo.redux.companionapp.core.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity

/**
 * Notification manager to show or dismiss Companion App notification
 */
class CompanionNotificationManager constructor(private val mContext: Context) {

    private val COMPANION_NOTIFICATION_CHANNEL = "companion_channel"
    private val COMPANION_NOTIFICATION_CHANNEL_NAME = "companion_channel_name"
    private val COMPANION_NOTIFICATION_TITLE = "GBeedux Enabled"
    private val COMPANION_NOTIFICATION_CONTENT = "Click to open the companion app"
    private val NOTIFICATION_ID = 200

    /**
     * Assigned only in generateNotification; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mNotificationBuilder: NotificationCompat.Builder
    private var mNotificationManager: NotificationManager

    init {
        mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //Create notification channel
        createNotificationChannel()
    }

    /**
     * Registering a channel id that already exists updates that channel instead of adding a second
     * one.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(COMPANION_NOTIFICATION_CHANNEL, COMPANION_NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH)
        channel.description = COMPANION_NOTIFICATION_CHANNEL_NAME
        mNotificationManager.createNotificationChannel(channel)
    }

    fun generateNotification() {
        //Intent on click
        val intent = Intent(mContext, CompanionAppActivity::class.java)
        var flag = 0

        if (Build.VERSION.SDK_INT >= 31) {
            flag = PendingIntent.FLAG_MUTABLE // flag add in api 31 ( if it is less then 31 flag is 0 )
        }
        // Request code 0 with the same intent makes repeated calls match the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flag)
        mNotificationBuilder = NotificationCompat.Builder(mContext, COMPANION_NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_adb_24px)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(COMPANION_NOTIFICATION_TITLE)
            .setContentText(COMPANION_NOTIFICATION_CONTENT)
            .setContentIntent(pendingIntent)
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build())
    }

    /**
     * Uses the same NOTIFICATION_ID that generateNotification posts with; it has no effect if
     * nothing is shown.
     */
    fun dismissNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID)
    }
}
