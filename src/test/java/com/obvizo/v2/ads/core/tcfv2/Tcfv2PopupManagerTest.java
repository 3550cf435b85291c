/*
 * Drives the TCF v2 consent popup through the ads module's bridge on a plain activity. The first
 * call shows an AlertDialog and stores nothing; accepting it writes the IAB purpose consents and
 * allows analytics. A second call, with the choice stored, shows no dialog but still calls the
 * dismiss callback.
 */
package com.obvizo.v2.ads.core.tcfv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.modules.ads.AdsModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(AppTestRunner.class)
public class Tcfv2PopupManagerTest {

    @Test
    public void consentFormShowsOnFirstStartAndStoresTheChoiceThenAnalyticsIsAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The IABTCF_ keys are read from the file named <package>_preferences, the one the default
        // shared preferences use.
        SharedPreferences iab = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Counts calls to the dismiss callback, so the accepted form and the skipped form can each
        // be seen to end once.
        AtomicInteger dismissed = new AtomicInteger();

        AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager()
                .initTcfv2Popup(activity, false, dismissed::incrementAndGet);
        ShadowLooper.idleMainLooper();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the consent form shows on first start", form);
        assertTrue(form.isShowing());
        // Before the user answers, no consent string exists and analytics stays off.
        assertNull(iab.getString("IABTCF_PurposeConsents", null));
        assertFalse(Tcfv2PopupManager.INSTANCE.isAnalyticsAllowed());

        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting stores one "1" per purpose, ten in all.
        assertEquals("1111111111", iab.getString("IABTCF_PurposeConsents", null));
        assertEquals(1, dismissed.get());
        assertTrue(Tcfv2PopupManager.INSTANCE.isAnalyticsAllowed());

        // a later start with the choice stored: no form
        ShadowAlertDialog.reset();
        // reset clears the remembered dialog, so a null below means this call showed none.
        AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager()
                .initTcfv2Popup(activity, false, dismissed::incrementAndGet);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A count of 2 shows the callback still runs when the form is skipped.
        assertEquals(2, dismissed.get());
    }
}
