/*
 * Shows and hides one progress dialog on whatever activity is in the foreground, keeping only weak
 * references to the dialog and its activity. Each display first dismisses the previous dialog,
 * then builds a new one. When no message is given, the new dialog's content is swapped for a
 * transparent progress bar layout. The store's dismiss side effect also calls the dismissal.
 */
package com.obvizo.v2.store

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import java.lang.ref.WeakReference

object LoadingBarManager {

    private var progressDialog: WeakReference<ProgressDialog>? = null
    private var progressBar: WeakReference<ProgressBar>? = null
    private var mActivity: WeakReference<Activity>? = null

    /**
     * Returns null when no activity is in the foreground, leaving the references as the preceding
     * dismissal cleared them.
     */
    private fun initProgressDialog(): ProgressDialog? {
        dismissProgressDialog()
        var dialog: ProgressDialog? = null
        if (GBApplication.getForegroundActivity() != null) {
            mActivity = WeakReference(GBApplication.getForegroundActivity())
            dialog = ProgressDialog(GBApplication.getForegroundActivity())
            progressDialog = WeakReference(dialog)
            progressBar = WeakReference(ProgressBar((GBApplication.getForegroundActivity())))
        }
        return dialog
    }

    fun displayProgressDialog(message: String? = null, progress: Int? = null) {
        // held here until it shows: the weak reference alone lets the collector take it first
        val dialog = initProgressDialog()
        dialog?.setCancelable(false)
        if (message != null) {
            dialog?.setMessage(message)
        }
        progress?.let { dialog?.setProgress(it) }
        dialog?.show()
        // Both null and empty messages get the transparent background and the progress bar layout.
        if (message.isNullOrEmpty()) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            dialog?.setContentView(R.layout.progress_bar)
        }
    }

    fun dismissProgressDialog() {
        // Dismisses while the activity's window is there (a finishing activity still shows the
        // dialog); the references are cleared either way.
        if (mActivity?.get() != null && !mActivity?.get()!!.isDestroyed) {
            progressDialog?.get()?.dismiss()
        }
        mActivity?.clear()
        progressDialog?.clear()
    }
}
