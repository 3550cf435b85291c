package com.obvizo.v2.store

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import java.lang.ref.WeakReference

/**
 * Holds the dialog, bar and activity through weak references so a destroyed activity is not kept
 * alive by this singleton.
 */
object LoadingBarManager {

    private var progressDialog: WeakReference<ProgressDialog>? = null
    private var progressBar: WeakReference<ProgressBar>? = null
    private var mActivity: WeakReference<Activity>? = null

    /**
     * Dismisses any previous dialog first; if there is no foreground activity, the old references
     * remain cleared and the calls below do nothing.
     */
    private fun initProgressDialog() {
        dismissProgressDialog()
        if (GBApplication.getForegroundActivity() != null) {
            mActivity = WeakReference(GBApplication.getForegroundActivity())
            progressDialog = WeakReference(ProgressDialog(GBApplication.getForegroundActivity()))
            progressBar = WeakReference(ProgressBar((GBApplication.getForegroundActivity())))
        }
    }

    fun displayProgressDialog(message: String? = null, progress: Int? = null) {
        initProgressDialog()
        progressDialog?.get()?.setCancelable(false)
        if (message != null) {
            progressDialog?.get()?.setMessage(message)
        }
        progress?.let { progressDialog?.get()?.setProgress(it) }
        progressDialog?.get()?.show()
        // Without a message, the dialog shows a transparent background and only the progress
        // layout; setContentView is called after show.
        if (message.isNullOrEmpty()) {
            progressDialog?.get()?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
            progressDialog?.get()?.setContentView(R.layout.progress_bar)
        }
    }

    fun dismissProgressDialog() {
        // Dismisses only while the activity is not finishing; the references are cleared either
        // way.
        if (mActivity?.get() != null && !mActivity?.get()!!.isFinishing) {
            progressDialog?.get()?.dismiss()
        }
        mActivity?.clear()
        progressDialog?.clear()
    }
}
