package com.obvizo.v2.core.users.v1.push;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity;
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** A member's push history lists what reached the device; switching a topic on brings its pushes. */
@RunWith(AppTestRunner.class)
public class ClassicPushTest {

    private static List<String> messages(RecyclerView list) {
        List<String> out = new ArrayList<>();
        GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(((GBPush) adapter.getGBRecycleViewIndicator(i).getObjectData()).getMessage());
        return out;
    }

    private static View withText(View root, CharSequence text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        return found.get(0);
    }

    private static String signedUpDevice(String email) throws Exception {
        ClassicProfileApp.useClassicSettings();
        String token = "device-push-" + System.nanoTime();
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).edit().putString("deviceToken", token).commit();
        ClassicProfileApp.signUp("Push Fan", email, "pw-123");
        return token;
    }

    /** The member's push screen (its history, or its settings), opened through its own entry. */
    private static ProfilePushsListActivity open(boolean pushSettings) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProfilePushsListActivity.startActivity(host, "profile", pushSettings);
        return Robolectric.buildActivity(ProfilePushsListActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void classicPushSettingsSwitchATopicOnWithItsRow() throws Exception {
        String token = signedUpDevice("switch@example.com");
        View root = open(true).getWindow().getDecorView();
        String title = Settings.getGbsettingsSectionsTitle("articles");
        waitFor(() -> { ArrayList<View> found = new ArrayList<>(); root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT); return !found.isEmpty(); });
        View row = withText(root, title, View.FIND_VIEWS_WITH_TEXT);
        while (!(row instanceof GBProfilePushSwitch)) row = (View) row.getParent();
        GBProfilePushSwitch articles = (GBProfilePushSwitch) row;
        assertEquals("articles", articles.getPushId());
        assertFalse(articles.isChecked());
        articles.performClick();
        waitFor(() -> List.of("articles").equals(StubServer.pushTopics(token)));
        assertTrue(articles.isChecked());
    }

    @Test
    public void historyListsThePushesOfTheTopicsSwitchedOn() throws Exception {
        String token = signedUpDevice("push@example.com");
        ProfilePushsListActivity history = open(false);
        RecyclerView list = history.findViewById(com.obvizo.v2.classicV3.R.id.push_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("The festival opens tomorrow", "Welcome to the harbour city app!"), messages(list));

        View root = history.getWindow().getDecorView();
        withText(root, Languages.getAccessibilityProfileV3PushSettingsOpen(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        Intent opened = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(PushSettingsV3Activity.class.getName(), opened.getComponent().getClassName());
        PushSettingsV3Activity settings = Robolectric.buildActivity(PushSettingsV3Activity.class, opened).setup().get();
        View settingsRoot = settings.getWindow().getDecorView();
        LinearLayout switches = settingsRoot.findViewById(com.obvizo.v2.classicV3.R.id.push_v3_settings_list);
        waitFor(() -> switches.getChildCount() > 0);
        for (int i = 0; i < switches.getChildCount(); i++) {
            PushSettingsV3Cell cell = (PushSettingsV3Cell) switches.getChildAt(i);
            if ("articles".equals(cell.getMPushId())) ((Switch) cell.findViewById(com.obvizo.v2.classicV3.R.id.push_settings_v3_switch)).setChecked(true);
        }
        View save = withText(settingsRoot, Languages.getProfileV3PushSettingsSave(), View.FIND_VIEWS_WITH_TEXT);
        while (!(save instanceof CommonNavbarButton)) save = (View) save.getParent();
        save.performClick();
        waitFor(settings::isFinishing);
        assertEquals(List.of("articles"), StubServer.pushTopics(token));

        ProfilePushsListActivity again = Robolectric.buildActivity(ProfilePushsListActivity.class, history.getIntent()).setup().get();
        RecyclerView received = again.findViewById(com.obvizo.v2.classicV3.R.id.push_recycler_view);
        waitFor(() -> received.getAdapter().getItemCount() == 3);
        assertEquals(List.of("The festival opens tomorrow", "New article: the festival programme", "Welcome to the harbour city app!"), messages(received));
    }
}
