package com.obvizo.v2.classicV3.core.subscriptions.utils

/**
 * Receives the choice made in a SubscriptionAlertPopup.
 */
interface OnAlertDialogClickListener {
    fun onOkButtonClick()

    fun onCancelButtonClick()

    /** Called last, whichever way the popup was closed. */
    fun onDismiss()
}
