/*
 * Exercises the redux companion screens end to end. Each test starts from the same stored state:
 * loading dismissed, the companion enabled, its action cache cleared and one DisplayLoadingAction
 * recorded. From there tests open the companion through its notification, move between the actions
 * and stores tabs, open the details of an action or a store, and check the recorded payloads and
 * states, the live refresh of a store's screen, the flush button, payload truncation and the
 * screen after a recreate. Activities are built by hand from the intents the app fires, and the
 * main looper is idled so posted work runs.
 */
package com.obvizo.redux.companionapp;

import static com.obvizo.v2.store.AppStateStoreManagementTest.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvizo.redux.BaseActionStore;
import com.obvizo.redux.R;
import com.obvizo.redux.companionapp.models.GlobalActionEntity;
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity;
import com.obvizo.redux.companionapp.core.main.fragment.CompanionAppFragment;
import com.obvizo.redux.companionapp.store.CompanionAppAction;
import com.obvizo.redux.companionapp.store.CompanionAppStore;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.store.AppStateStoreManagement;
import com.obvizo.v2.store.LoadingActions;
import com.obvizo.v2.store.data.models.LoadingType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(AppTestRunner.class)
public class CompanionAppTest {

    /**
     * The Robolectric application, whose shadow records notifications and started activities.
     */
    private Application mApp;

    @Before
    public void enableCompanionWithOneRecordedAction() throws InterruptedException {
        mApp = RuntimeEnvironment.getApplication();
        // stores are process-wide objects: start from a known state
        dispatch(AppStateStoreManagement.INSTANCE, new LoadingActions.DismissLoadingAction());
        // Loading was dismissed first, so the action recorded below has NOT_LOADING as its
        // previous state; the tests then expect a notification to exist to open the companion
        // from.
        CompanionAppController.INSTANCE.enableCompanionApp(mApp);
        // Clearing after enabling empties actions recorded by earlier tests, since the stores
        // outlive a single test; the display action below is then the only entry.
        dispatch(CompanionAppStore.INSTANCE, new CompanionAppAction.ClearCache());
        // This single action is what the actions list, the store's action list and the details
        // screen show, with PULL_TO_REFRESH and the message Wait in their JSON.
        dispatch(AppStateStoreManagement.INSTANCE, new LoadingActions.DisplayLoadingAction(LoadingType.PULL_TO_REFRESH, "Wait"));
    }

    /** Taps the notification: the activity its content intent starts. */
    private Activity openFromNotification() throws Exception {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Sending the content intent makes the shadow application record an activity start, which
        // start then builds by hand.
        notification.contentIntent.send();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        return start(started);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume; idling then runs the work the screens post.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first cell of a list: the activity it starts. */
    private Activity openFirstCell(RecyclerView list, int clickedViewId) throws ClassNotFoundException {
        // Without measure and layout the RecyclerView has no child views to click; 1080 by 1920
        // gives the first cell room.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View cell = list.getChildAt(0);
        (clickedViewId == 0 ? cell : cell.findViewById(clickedViewId)).performClick();
        // The click is expected to start one activity, which is then built like the
        // notification's.
        return start(shadowOf(mApp).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationOpensTheCompanionWithItsTabsAndTheCacheClears() throws Exception {
        Activity companion = openFromNotification();
        assertTrue(companion instanceof CompanionAppActivity);
        RecyclerView actions = companion.findViewById(R.id.main_screen_recyclerview_container);
        // The one action recorded in setup.
        assertEquals(1, actions.getAdapter().getItemCount());

        TabLayout tabs = companion.findViewById(R.id.tab_layout);
        // Tab 0 lists actions; tab 1, selected next, lists stores and moves the pager to page 1.
        assertEquals("Actions", tabs.getTabAt(0).getText().toString());
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager) companion.findViewById(R.id.companion_view_pager)).getCurrentItem());
        RecyclerView stores = companion.findViewById(R.id.store_list_recycler_view);
        // One store is listed, the one that received the setup action.
        assertEquals(1, stores.getAdapter().getItemCount());

        companion.findViewById(R.id.companionapp_flush_cache).performClick();
        // The loop waits for the flush by polling the recorded action list every 10 ms, for 2000
        // tries or about 20 seconds at most, idling the main looper each time, until the list is
        // empty.
        for (int i = 0; i < 2000 && !CompanionAppStore.INSTANCE.getStateData().getActionList().isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // A last idle lets both lists refresh from the emptied cache.
        idle();
        assertEquals(0, actions.getAdapter().getItemCount());
        assertEquals(0, stores.getAdapter().getItemCount());
    }

    /** An action whose name is longer than a row holds beside its time. */
    private static class RefreshEveryHarbourFestivalProgrammeAndTicketingAction extends BaseActionStore {
        RefreshEveryHarbourFestivalProgrammeAndTicketingAction() {
            // The fourth argument, true, makes this action cacheable, as in LongAction below, so
            // it is recorded.
            super(null, false, false, true, false);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its real width
    public void aLongActionNameWrapsBesideItsTime() throws Exception {
        // The test expects this class's long name to appear as the row title.
        dispatch(AppStateStoreManagement.INSTANCE, new RefreshEveryHarbourFestivalProgrammeAndTicketingAction());
        RecyclerView actions = openFromNotification().findViewById(R.id.main_screen_recyclerview_container);
        // A narrow 480 px list makes the long name wrap rather than run under the time.
        actions.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        actions.layout(0, 0, 480, 1920);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View cell = actions.getChildAt(i);
            TextView title = cell.findViewById(R.id.view_action_title);
            // Each title must end at or before the left edge of its row's timestamp; the title
            // text is the failure message.
            assertTrue(title.getText().toString(), title.getRight() <= cell.findViewById(R.id.view_action_timestamp).getLeft());
        }
    }

    @Test
    public void recordedActionShowsPayloadPreviousAndReducedState() throws Exception {
        RecyclerView actions = openFromNotification().findViewById(R.id.main_screen_recyclerview_container);
        // Clicking the title view of the first row opens that action's details.
        Activity details = openFirstCell(actions, R.id.view_action_title);

        // The name shown is the action's simple class name, and AppStateStore is the store it was
        // sent to.
        assertEquals("DisplayLoadingAction", text(details, R.id.action_details_name_text));
        assertEquals("AppStateStore", text(details, R.id.tv_store_id_title));
        View payload = details.findViewById(R.id.action_payload_view);
        assertTrue(((TextView) payload.findViewById(R.id.json_viewer_text)).getText().toString().contains("\"message\": \"Wait\""));
        View previous = details.findViewById(R.id.previous_state_param);
        // The previous state is the one before the action, NOT_LOADING after setup's dismiss, and
        // the reduced state the one after, PULL_TO_REFRESH.
        assertTrue(((TextView) previous.findViewById(R.id.json_viewer_text)).getText().toString().contains("NOT_LOADING"));
        View reduced = details.findViewById(R.id.reduced_state_param);
        assertTrue(((TextView) reduced.findViewById(R.id.json_viewer_text)).getText().toString().contains("PULL_TO_REFRESH"));
    }

    @Test
    public void storeShowsItsLiveStateAsJsonAndItsActions() throws Exception {
        Activity companion = openFromNotification();
        ((TabLayout) companion.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // Passing 0 clicks the cell itself rather than a child view.
        Activity store = openFirstCell(companion.findViewById(R.id.store_list_recycler_view), 0);

        assertEquals("AppStateStore", text(store, R.id.navbar_title));
        RecyclerView storeActions = store.findViewById(R.id.action_list_recyclerview);
        assertEquals(1, storeActions.getAdapter().getItemCount());
        View stateJson = store.findViewById(R.id.store_action_json_viewer);
        assertTrue(((TextView) stateJson.findViewById(R.id.json_viewer_text)).getText().toString().contains("PULL_TO_REFRESH"));

        // The store screen stays open while the store changes, so the next assertions check that
        // it updates live.
        dispatch(AppStateStoreManagement.INSTANCE, new LoadingActions.DismissLoadingAction());
        idle();
        assertTrue(((TextView) stateJson.findViewById(R.id.json_viewer_text)).getText().toString().contains("NOT_LOADING"));
        // The dismiss joins the setup action in this store's list.
        assertEquals(2, storeActions.getAdapter().getItemCount());
    }

    /** An action whose payload text is 1500 characters long. */
    private static class LongAction extends BaseActionStore {
        LongAction(boolean cacheable, boolean forceFullPayload) {
            // cacheable decides whether the action is recorded and forceFullPayload whether its
            // payload is kept in full.
            super(null, false, false, cacheable, forceFullPayload);
        }

        @Override
        public String toString() {
            // The payload text comes from toString, 1500 characters long.
            return "x".repeat(1500);
        }
    }

    @Test
    public void longPayloadsAreCutUnlessForcedAndUncachedActionsAreNotRecorded() throws InterruptedException {
        dispatch(AppStateStoreManagement.INSTANCE, new LongAction(true, false));
        dispatch(AppStateStoreManagement.INSTANCE, new LongAction(true, true));
        dispatch(AppStateStoreManagement.INSTANCE, new LongAction(false, false));

        // Index 0 is the setup action; the first LongAction at index 1 is cut to 1000 characters,
        // the forced one at index 2 keeps all 1500, and the uncacheable one is not recorded, so
        // there are 3 entries.
        List<GlobalActionEntity> recorded = CompanionAppStore.INSTANCE.getStateData().getActionList();
        assertEquals(3, recorded.size());
        assertEquals(1000, recorded.get(1).getMPayload().length());
        assertEquals(1500, recorded.get(2).getMPayload().length());
    }

    /** Recreated (a rotation), the companion shows one main screen, and its stores tab still lists the store. */
    @Test
    public void aRecreatedCompanionHoldsOneMainScreenWhoseStoresTabStillListsItsStore() throws Exception {
        Activity shown = openFromNotification();
        // A second activity is built from the notification's intent, set up and then recreated, as
        // on a rotation.
        CompanionAppActivity companion = Robolectric.buildActivity(CompanionAppActivity.class, shown.getIntent()).setup().recreate().get();
        idle();
        // one companion screen, and its pager's pages are its own, not the activity's
        List<Fragment> screens = companion.getSupportFragmentManager().getFragments();
        assertEquals(1, screens.size());
        assertTrue(screens.get(0) instanceof CompanionAppFragment);
        ((TabLayout) companion.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // After the recreate the stores tab still finds its one store.
        assertEquals(1, ((RecyclerView) companion.findViewById(R.id.store_list_recycler_view)).getAdapter().getItemCount());
    }
}
