/*
 * Tests the push settings screen of a signed-in classic profile. Saving must show a progress
 * dialog and dismiss it once the screen closes. Recreating the screen must leave exactly one
 * settings fragment in its container. Both tests switch to the classic settings and sign up a new
 * account. They launch the screen from a bare host activity with its companion launcher, and build
 * it from the intent that launcher started.
 */
package com.obvizo.v2.classicV3.core.users.push;

import static com.obvizo.v2.Await.idleUntil;
import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Push settings' Save shows the loading dialog, which goes once the choices are sent. */
@RunWith(AppTestRunner.class)
public class PushSettingsSaveTest {

    @Test
    public void theLoadingDialogGoesWhenTheSaveEnds() throws Exception {
        // Classic settings are switched on before anything reads them. The save test also stores a
        // device token, which the sent choices are recorded under.
        ClassicProfileApp.useClassicSettings();
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).edit().putString("deviceToken", "device-save").commit();
        ClassicProfileApp.signUp("Push Saver", "saver@example.com", "pw-123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushSettingsV3Activity.Companion.startActivity(host, "profile");
        PushSettingsV3Activity settings = Robolectric.buildActivity(PushSettingsV3Activity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        View root = settings.getWindow().getDecorView();
        LinearLayout switches = root.findViewById(com.obvizo.v2.classicV3.R.id.push_v3_settings_list);
        // The switches list fills asynchronously. The save is pressed only after at least one
        // switch is present.
        waitFor(() -> switches.getChildCount() > 0);

        ArrayList<View> found = new ArrayList<>();
        // `findViewsWithText` matches the translated Save text. The match may be an inner view
        // rather than the button.
        root.findViewsWithText(found, Languages.getProfileV3PushSettingsSave(), View.FIND_VIEWS_WITH_TEXT);
        View save = found.get(0);
        while (!(save instanceof CommonNavbarButton)) save = (View) save.getParent();
        save.performClick();
        // The dialog must be a `ProgressDialog` in particular. Another dialog appearing would not
        // satisfy the wait.
        idleUntil("the loading dialog shows", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // A reference to the dialog is kept, so it can be checked after the screen closes and
        // another dialog might become the latest.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(settings::isFinishing);
        // The dialog has to go after the screen finishes. Otherwise a closed screen could leave
        // its dialog showing.
        idleUntil("the loading dialog goes", () -> !loading.isShowing());
    }

    /** Recreated (a rotation), the push settings screen holds one settings fragment, not the restored one and a new one. */
    @Test
    public void aRecreatedPushSettingsScreenHoldsOneSettingsFragment() throws Exception {
        ClassicProfileApp.useClassicSettings();
        ClassicProfileApp.signUp("Push Turner", "turner@example.com", "pw-123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushSettingsV3Activity.Companion.startActivity(host, "profile");
        PushSettingsV3Activity settings = Robolectric.buildActivity(PushSettingsV3Activity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == com.obvizo.v2.classicV3.R.id.view_push_settings_v3_container).count());
    }
}
