/*
 * Stand-in for Google's User Messaging Platform (UMP, consent), which is not served here.
 */
package com.google.android.ump;

import android.app.Activity;

/** The consent form; dismissing it reports to the listener (with null when no error). */
public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
