package com.obvizo.v2.classicV3.core.users.push.data

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction

object PushUtils {

    /**
     * Ends a push settings request: the loading dialog goes, and the callback learns whether the
     * push API recorded the choices (a 2XX answer whose "stat" is not "error").
     */
    fun sendPushSettingsResult(response: HttpResult, callback: IDataManager.PushSettingsCallback) {
        AppStateStoreManagement.dispatchAsyncAction(DismissLoadingAction())
        if (response.is2XX() && response.jsonBody.optString("stat") != "error") {
            callback.onSucess()
        } else {
            GBLog.w("PushUtils", "Push settings not sent, HTTP code ${response.getHTTPCode()}")
            callback.onError(Languages.getErrorTitle())
        }
    }
}
