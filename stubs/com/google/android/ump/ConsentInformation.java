/*
 * Stand-in for Google's User Messaging Platform (UMP, consent), which is not served here.
 */
package com.google.android.ump;

import android.app.Activity;

/**
 * The user's consent status. The stand-in keeps it in the IAB TCF v2 keys of the app's default
 * preferences (IABTCF_PurposeConsents…), where consent-reading code looks for them.
 */
public interface ConsentInformation {

    int getConsentStatus();

    boolean isConsentFormAvailable();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    /** Forgets the stored consent, so that it is asked again. */
    void reset();

    final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
