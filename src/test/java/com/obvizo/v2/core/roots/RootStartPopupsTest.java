/*
 * Drives the app from the splash screen to the tab bar root three times and checks the dialogs: on
 * first start the consent form, then after accepting it the location disclosure; on the second
 * start none; and after the stored consent timeout is moved 400 days back, the consent form again.
 * Each check reads ShadowAlertDialog's latest dialog, which is reset before the second start so
 * that null there means no new dialog.
 */
package com.obvizo.v2.core.roots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the root, once shown, asks for consent (TCF v2, again after its delay), then shows the location disclosure once. */
@RunWith(AppTestRunner.class)
public class RootStartPopupsTest {

    /** Launcher to root, as the app starts. */
    private static void startTheApp() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get();
        Intent next = null;
        // Up to 100 rounds of 100 ms real sleep plus 100 ms of looper time, about 10 seconds,
        // until the splash has started its next activity; next stays null if it never does.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        // The root is built from the intent the splash started.
        Robolectric.buildActivity(TabBarRootBrowsingActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static String message(AlertDialog dialog) {
        // The standard message view tells the consent form from the location disclosure, whose
        // text is the foreground position message from the settings.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void firstStartAsksConsentThenDisclosesLocationAndTheNextStartNeither() throws Exception {
        startTheApp();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the consent form shows on first start", consent != null && consent.isShowing());
        assertNotEquals(Settings.getPermissionsForegroundpositionMessage(), message(consent));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the location disclosure follows the consent form", location != consent && location.isShowing());
        assertEquals(Settings.getPermissionsForegroundpositionMessage(), message(location));
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // the next start, long before the consent's delay: no popup
        ShadowAlertDialog.reset();
        startTheApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // past the consent's delay (about 396 days) the form is shown again
        RuntimeEnvironment.getApplication().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_tcf_preferences", Context.MODE_PRIVATE)
                .edit().putLong("tcf_timeout", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(400)).commit();
        // The tcf_timeout written above goes to the sandbox-prefixed preferences with commit,
        // which writes synchronously, so this start already sees it 400 days old.
        startTheApp();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the consent form shows again after its delay", again != null && again.isShowing());
        assertNotEquals(Settings.getPermissionsForegroundpositionMessage(), message(again));
    }
}
