/*
 * Shows a one-message alert on the foreground activity with an OK button and, when a listener is
 * given and the cancel button is not hidden, a Cancel button, forwarding each choice and every
 * dismissal to the listener.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import android.app.AlertDialog
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages

object SubscriptionAlertPopup {
    fun displayAlertPopup(message: String, onAlertDialogClickListener: OnAlertDialogClickListener? = null, hideCancelButton: Boolean = false) {
        AlertDialog.Builder(GBApplication.getForegroundActivity()).apply {
            setMessage(message)

            // Back-button cancel is allowed only when the cancel button is hidden.
            setCancelable(hideCancelButton)

            setPositiveButton(Languages.getOk()) { it, which ->
                it.dismiss()
                onAlertDialogClickListener?.onOkButtonClick()
            }

            if (onAlertDialogClickListener != null && !hideCancelButton) {
                setNegativeButton(Languages.getCancel()) { it, which ->
                    it.dismiss()
                    onAlertDialogClickListener.onCancelButtonClick()
                }
            }

            // Also fires after OK or Cancel, since both dismiss the dialog, so onDismiss follows
            // those callbacks.
            setOnDismissListener { _ ->
                onAlertDialogClickListener?.onDismiss()
            }
        }.create().apply {
            // Outside taps close the dialog only when there is no listener; passing true here also
            // makes the dialog cancelable, overriding the setCancelable call above.
            setCanceledOnTouchOutside(onAlertDialogClickListener == null)
            show()
        }
    }
}
