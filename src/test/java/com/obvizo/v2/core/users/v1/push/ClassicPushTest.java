/*
 * Follows the push history from the shipped app's profile: a device token is stored in the app's
 * stat preferences, a member signs up, the profile's push row opens ProfilePushsListActivity, and
 * the listed messages are compared in order. The same activity started with the push-settings
 * extra shows a switch per topic; turning the articles topic on is checked through
 * StubServer.pushTopics for that token, and a history opened again then lists the extra push.
 * messages and withText are the lookups these steps share.
 */
package com.obvizo.v2.core.users.v1.push;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A member's push history lists what reached the device; switching a topic on in its settings brings its pushes. */
@RunWith(AppTestRunner.class)
public class ClassicPushTest {

    /**
     * Reads each push's message in adapter order through the indicator object the adapter keeps
     * per position, so the check covers what the list holds, not only what is drawn.
     */
    private static List<String> messages(RecyclerView list) {
        List<String> out = new ArrayList<>();
        GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(((GBPush) adapter.getGBRecycleViewIndicator(i).getObjectData()).getMessage());
        return out;
    }

    /**
     * Returns the first match under root and throws IndexOutOfBoundsException when there is none,
     * so text that may appear late is waited for before this is called.
     */
    private static View withText(View root, CharSequence text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        return found.get(0);
    }

    /** From the shipped classic app's start: the profile's push row opens the history, whose settings (their topics' names read) switch a topic on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyListsThePushesOfTheTopicsSwitchedOnInItsSettings() throws Exception {
        AbsRootBrowsingActivity<?> root = ClassicProfileApp.startShippedApp();
        Shadows.shadowOf(root).getNextStartedActivity(); // the login the app asks for at its start
        // nanoTime keeps the token from repeating across runs, so the topic list read later
        // belongs to this run's token.
        String token = "device-push-" + System.nanoTime();
        // commit writes synchronously, so the token is stored under the sandbox-prefixed
        // preferences before the sign-up and push calls that follow.
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).edit().putString("deviceToken", token).commit();
        ClassicProfileApp.signUp("Push Fan", "push@example.com", "pw-123");
        root.openSectionId("profile");
        ShadowLooper.idleMainLooper();
        // The row is found by its translated label, and the loop climbs to the first ancestor with
        // a click listener, since the click is handled above the label.
        View row = withText(root.getWindow().getDecorView(), Languages.getProfileV3LinksPush(), View.FIND_VIEWS_WITH_TEXT);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        ProfilePushsListActivity history = Robolectric.buildActivity(ProfilePushsListActivity.class, Shadows.shadowOf(root).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(com.obvizo.v2.classicV3.R.id.push_recycler_view);
        // The history loads asynchronously; the wait ends once the adapter has at least one item.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Before any topic is switched on, these two pushes are listed, in this order.
        assertEquals(List.of("The festival opens tomorrow", "Welcome to the harbour city app!"), messages(list));

        // The settings entry is matched on its content description, not its text, hence the other
        // flag.
        withText(history.getWindow().getDecorView(), Languages.getAccessibilityProfileV3PushSettingsOpen(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        Intent opened = Shadows.shadowOf(history).getNextStartedActivity();
        // The history starts a second instance of itself with the open-settings extra set, and
        // that instance is built to get the settings view.
        assertTrue(opened.getBooleanExtra(ProfilePushsListActivity.EXTRA_OPEN_PUSH_SETTINGS, false));
        View settings = Robolectric.buildActivity(ProfilePushsListActivity.class, opened).setup().get().getWindow().getDecorView();
        String title = Settings.getGbsettingsSectionsTitle("articles");
        // Topic rows fill in asynchronously, so the text search repeats until the articles
        // section's title appears; withText alone would throw on an empty result.
        waitFor(() -> { ArrayList<View> found = new ArrayList<>(); settings.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT); return !found.isEmpty(); });
        View topic = withText(settings, title, View.FIND_VIEWS_WITH_TEXT);
        while (!(topic instanceof GBProfilePushSwitch)) topic = (View) topic.getParent();
        GBProfilePushSwitch articles = (GBProfilePushSwitch) topic;
        assertEquals("articles", articles.getPushId());
        assertTrue("the topic's name reads", Views.reads(articles.findViewById(R.id.setting_label)));
        // The topic starts off, so the click below turns it on.
        assertFalse(articles.isChecked());
        articles.performClick();
        // The switch must reach the server: the topics stored for this token become exactly the
        // articles one.
        waitFor(() -> List.of("articles").equals(StubServer.pushTopics(token)));
        assertTrue(articles.isChecked());

        // Built from the first history's intent, so this is the plain history, not the settings
        // view.
        ProfilePushsListActivity again = Robolectric.buildActivity(ProfilePushsListActivity.class, history.getIntent()).setup().get();
        RecyclerView received = again.findViewById(com.obvizo.v2.classicV3.R.id.push_recycler_view);
        // Three items now, with the articles push listed between the two seen before.
        waitFor(() -> received.getAdapter().getItemCount() == 3);
        assertEquals(List.of("The festival opens tomorrow", "New article: the festival programme", "Welcome to the harbour city app!"), messages(received));
    }
}
