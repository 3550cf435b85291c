/*
 * Stand-in for Google's User Messaging Platform (UMP, consent), which is not served here.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point of the consent stand-in. Consent is required until a choice is stored; the form is
 * a dialog whose two buttons store "all purposes allowed" or "none allowed" as IAB TCF v2 strings
 * (one '0'/'1' character per purpose, purposes 1 to 10).
 */
public final class UserMessagingPlatform {

    static final String KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    static final String KEY_PURPOSE_LEGITIMATE_INTERESTS = "IABTCF_PurposeLegitimateInterests";
    static final String KEY_GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final int PURPOSES = 10;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new StoredConsentInformation(context.getApplicationContext());
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        // The form is handed over at once and onFailure is never called, unlike the real SDK,
        // which loads the form over the network and reports back later.
        onSuccess.onConsentFormLoadSuccess((activity, listener) -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("We and our partners use your data for ads, content and measurement.")
                    .setCancelable(false)
                    .setPositiveButton("Consent", (d, w) -> {
                        store(activity, true);
                        listener.onConsentFormDismissed(null);
                    })
                    .setNegativeButton("Do not consent", (d, w) -> {
                        store(activity, false);
                        listener.onConsentFormDismissed(null);
                    })
                    .create();
            dialog.show();
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static void store(Context context, boolean allowed) {
        StringBuilder purposes = new StringBuilder();
        for (int i = 0; i < PURPOSES; i++) purposes.append(allowed ? '1' : '0');
        prefs(context).edit()
                .putInt(KEY_GDPR_APPLIES, 1)
                .putString(KEY_PURPOSE_CONSENTS, purposes.toString())
                .putString(KEY_PURPOSE_LEGITIMATE_INTERESTS, purposes.toString())
                .commit();
    }

    private static final class StoredConsentInformation implements ConsentInformation {
        private final Context context;

        StoredConsentInformation(Context context) {
            this.context = context;
        }

        @Override
        public int getConsentStatus() {
            // Nothing stored reads as REQUIRED here, whereas the real SDK reports UNKNOWN until
            // requestConsentInfoUpdate has succeeded.
            return prefs(context).contains(KEY_PURPOSE_CONSENTS) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        }

        @Override
        public boolean isConsentFormAvailable() {
            // Always true in this stub, whereas the real SDK returns true only once an info update
            // has found a form to show.
            return true;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            if (params.getAdMobAppId() == null || params.getAdMobAppId().isEmpty()) {
                onFailure.onConsentInfoUpdateFailure(new FormError(1, "No app id"));
            } else {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        }

        @Override
        public void reset() {
            prefs(context).edit().remove(KEY_GDPR_APPLIES).remove(KEY_PURPOSE_CONSENTS)
                    .remove(KEY_PURPOSE_LEGITIMATE_INTERESTS).commit();
        }
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
