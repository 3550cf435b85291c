/*
 * Opens the location disclosure popup on a fresh activity and checks that its message comes from
 * the settings document. It then follows isPopupInitialized from false to true once the positive
 * button is pressed; after that, a second init shows no dialog and the value stays true.
 */
package com.obvizo.v2.geoloc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class GBLocationAlertPopupManagerTest {

    @Test
    public void locationDisclosureShowsOnceUntilConfirmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GBLocationAlertPopupManager.INSTANCE.initLocationAlertPopup(activity);
        ShadowLooper.idleMainLooper();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(popup);
        assertEquals(Settings.getPermissionsForegroundpositionMessage(),
                ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        // While the popup is on screen the live value is still false; only confirming it changes
        // that.
        assertEquals(Boolean.FALSE, GBLocationAlertPopupManager.INSTANCE.isPopupInitialized().getValue());

        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, GBLocationAlertPopupManager.INSTANCE.isPopupInitialized().getValue());
        assertFalse(GBLocationAlertPopupManager.INSTANCE.shouldDisplayPopup());

        // The reset clears the dialogs recorded so far, so the null check below sees only what the
        // second call shows.
        ShadowAlertDialog.reset();
        GBLocationAlertPopupManager.INSTANCE.initLocationAlertPopup(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Boolean.TRUE, GBLocationAlertPopupManager.INSTANCE.isPopupInitialized().getValue());
    }
}
