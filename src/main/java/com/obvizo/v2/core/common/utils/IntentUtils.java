package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;

import java.lang.ref.WeakReference;

/**
 * Intents that leave the app's screens: web pages, mail, phone, sharing.
 */
public class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    /** Custom tabs protocol (extras read by the browser; no library needed to send them). */
    static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
    static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    /** Opens the dialer with the number filled in. */
    public static void dialNumber(Context context, String number) {
        startSafely(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number.trim()))));
    }

    /** Opens url with whatever app handles it. */
    public static void doActionView(Context context, String url) {
        doActionViewAndGetCanResolveIntent(context, url);
    }

    /** Opens url with whatever app handles it; false when no app could. */
    public static boolean doActionViewAndGetCanResolveIntent(Context context, String url) {
        if (!Utils.isStringValid(url)) {
            return false;
        }
        return startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** flags plus FLAG_IMMUTABLE, which Android 12 and later require of every PendingIntent. */
    public static int getPendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    /** Opens url in the in-app browser of the activity, if that is still alive. */
    public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activityRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            startInternalBrowser(activity, url, sectionId);
        }
    }

    /**
     * Opens the Play Store page where the user manages the subscription to productId of this app
     * (the list of the account's subscriptions when productId is empty).
     */
    public static void openPlayStoreSubscription(Context context, String productId) {
        String url = "https://play.google.com/store/account/subscriptions";
        if (Utils.isStringValid(productId)) {
            url += "?sku=" + Uri.encode(productId) + "&package=" + Uri.encode(context.getPackageName());
        }
        doActionView(context, url);
    }

    /** Opens the mail app on a new message to recipient. */
    public static void sendMail(Context context, String subject, String body, String recipient) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(recipient)));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startSafely(context, intent);
    }

    /** Shares an item's title and link through the system chooser. */
    public static void share(Activity activity, String title, String url, String itemId, String sectionId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String text = Utils.isStringValid(title) ? title : "";
        if (Utils.isStringValid(url)) {
            text = text.isEmpty() ? url : text + "\n" + url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        GBLog.d(TAG, "Share " + itemId + " of section " + sectionId);
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().trackSharingExternalStats(new StatsManager.SharedStatsItem(sectionId, title, url));
        }
        startSafely(activity, Intent.createChooser(intent, title));
    }

    /**
     * Opens url in a browser tab inside the app, coloured like the section; with noHistory the tab
     * is gone once the user leaves it.
     */
    public static void startCustomChromeTab(Activity activity, String url, String sectionId, boolean noHistory) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle session = new Bundle();
        session.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);
        intent.putExtras(session);
        intent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, Settings.getGbsettingsSectionsBackgroundcolor(sectionId));
        if (noHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        startSafely(activity, intent);
    }

    /** Opens url in the device's browser app. */
    public static void startDefaultBrowser(Activity activity, String url, String sectionId) {
        if (!Utils.isStringValid(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        startSafely(activity, intent);
    }

    /** Opens url in the in-app browser with the section's forward transition. */
    public static void startInternalBrowser(Activity activity, String url, String sectionId) {
        if (!Utils.isStringValid(url)) {
            return;
        }
        startCustomChromeTab(activity, url, sectionId, false);
        NavigationAnimationUtils.overrideForwardAnimation(activity, sectionId);
    }

    /** Opens url in the in-app browser with the given transition. */
    public static void startInternalBrowser(Activity activity, String url, String sectionId, NavigationAnimationType animationType) {
        if (!Utils.isStringValid(url)) {
            return;
        }
        startCustomChromeTab(activity, url, sectionId, false);
        NavigationAnimationUtils.overrideForwardAnimation(activity, animationType);
    }

    private static boolean startSafely(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            GBLog.w(TAG, "No app opens " + intent.getData());
            return false;
        }
    }
}
