package com.obvizo.redux.companionapp

import android.content.Context
import com.obvizo.redux.companionapp.core.notification.CompanionNotificationManager
import com.obvizo.redux.companionapp.store.CompanionAppAction
import com.obvizo.redux.companionapp.store.CompanionAppStore

/**
 * Turns the companion app on: from then on the stores record their actions in CompanionAppStore,
 * and a notification opens the companion screens.
 */
object CompanionAppController {

    @Volatile
    var isEnabled = false
        private set

    fun enableCompanionApp(context: Context) {
        isEnabled = true
        CompanionNotificationManager(context.applicationContext).generateNotification()
    }

    /** Forgets every recorded action and store. */
    fun clearCompanionAppCache() {
        CompanionAppStore.dispatchAsyncAction(CompanionAppAction.ClearCache())
    }
}
