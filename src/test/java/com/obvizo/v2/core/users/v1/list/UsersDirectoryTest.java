/*
 * Robolectric tests that drive the members section against the stub server. Each test signs a
 * member up, opens the users section, then reads the pager's shown page through helpers that lay
 * the pager out and collect display names from its list adapter. The helpers poll with waitFor
 * until asynchronous loads, map callbacks or chat-API callbacks land. They also force measure and
 * layout so RecyclerViews create their rows before a click. openDirectory rewrites the classic
 * settings (map on, two sort tabs) before sign-up, while the shipped-app tests start from the
 * app's own settings.
 */
package com.obvizo.v2.core.users.v1.list;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.stubserver.StubServer;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.sorting.SortingTabItem;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListMapFragment;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The members directory: a member the user blocked is hidden, the sort tabs reorder, the map button slides the map in and pins the members who have a position; a member's public profile starts a chat. */
@RunWith(AppTestRunner.class)
public class UsersDirectoryTest {

    /** The list of the page shown (the pager lays its pages out as the screen would). */
    private static RecyclerView shownList(ViewPager pager) {
        // The pager has no real window here, so it is measured and laid out at a fixed 1080×1920
        // before its current page is read; without this the page may have no view yet.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // instantiateItem returns the current page's fragment, creating it if needed, and
        // finishUpdate commits that fragment transaction so the page can build its view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        // Null while the page's fragment has no view yet; names() turns this into an empty list so
        // callers can keep polling.
        return page.getView() == null ? null : page.getView().findViewById(R.id.list);
    }

    /**
     * Display names of the shown page's rows, in adapter order. It is empty while the page, list
     * or adapter isn't ready, so waitFor(size == n) retries instead of failing.
     */
    private static List<String> names(ViewPager pager) {
        RecyclerView list = shownList(pager);
        if (list == null) return List.of();
        List<String> out = new ArrayList<>();
        GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) list.getAdapter();
        // Each row's object data is cast to GBUser, so this only reads lists whose rows hold
        // members.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) out.add(((GBUser) adapter.getGBRecycleViewIndicator(i).getObjectData()).getDisplayName());
        return out;
    }

    /**
     * The first view under root whose text or content description (chosen by flags) matches;
     * found.get(0) throws IndexOutOfBoundsException when nothing matches, which fails the test
     * there.
     */
    private static View viewWith(View root, CharSequence text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        return found.get(0);
    }

    /**
     * Runs one chat-API call and blocks until its listener reports success; the failure callback
     * throws an AssertionError instead. The one-slot array lets the anonymous listener set a flag
     * that the waitFor lambda reads.
     */
    private static void chatRequest(Consumer<GBChatApiManager.GBChatApiSimpleListener> call) throws Exception {
        boolean[] done = {false};
        call.accept(new GBChatApiManager.GBChatApiSimpleListener() {
            @Override
            public void onRequestSuccess() {
                done[0] = true;
            }

            @Override
            public void onRequestFailed() {
                throw new AssertionError("chat request refused");
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * Switches on the users section's map and two sort targets, nearby then recents, titled Nearby
     * and Recent, and stores these settings before signing up a new member. With a non-null
     * blockedId it gets a chat auth token and then blocks that id, both before the section shows.
     */
    private static AppCompatActivity openDirectory(String email, String blockedId) throws Exception {
        JSONObject document = ClassicProfileApp.classicSettings();
        // The settings JSON is edited in place under gbsettings.sections.users, keeping the rest
        // of the classic settings.
        document.getJSONObject("gbsettings").getJSONObject("sections").getJSONObject("users").put("mapenabled", true)
                .put("sorting", new JSONObject().put("targets", new JSONObject().put("enabled", new JSONArray().put("nearby").put("recents")))
                        .put("tabs", new JSONObject().put("nearby", new JSONObject().put("title", "Nearby")).put("recents", new JSONObject().put("title", "Recent"))));
        Settings.setSettingsJson(document.toString());
        ClassicProfileApp.signUp("Directory Fan", email, "pw-123");
        if (blockedId != null) {
            // The token request runs first and the block request second, each waiting for its own
            // success.
            chatRequest(listener -> GBChatApiManager.instance().generateAuthTokenAsync(listener));
            chatRequest(listener -> GBChatApiManager.instance().blockUserAsync(blockedId, listener));
        }

        return ClassicProfileApp.showSection("users");
    }

    /** The floating button opens its menu (search, map); taps the row of that description. */
    private static void tapFloatingMenuRow(AppCompatActivity screen, String description) {
        // The container's child 1 is clicked to open the menu and child 0 is read as the menu's
        // RecyclerView. The menu is measured AT_MOST so its rows size to their content before a
        // row is looked up by content description.
        FloatingButtonContainerView floating = screen.findViewById(R.id.floating_buttons_container);
        floating.getChildAt(1).performClick();
        RecyclerView menu = (RecyclerView) floating.getChildAt(0);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        viewWith(menu, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
    }

    /** The map row slides the map in. */
    private static UsersListMapFragment openTheMap(AppCompatActivity screen) {
        // Idling the main looper for two seconds lets the slide run. Afterwards the scroll
        // container's scrollX equals the screen width, so the map sits one full screen to the
        // right of the list.
        tapFloatingMenuRow(screen, Languages.getAccessibilityMapMapButton());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, screen.findViewById(R.id.horizontal_scroll_content).getScrollX());
        // The map is a child fragment of one of the top-level fragments, so each one's child
        // manager is searched; the first match is returned.
        for (Fragment section : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : section.getChildFragmentManager().getFragments()) {
                if (child instanceof UsersListMapFragment) return (UsersListMapFragment) child;
            }
        }
        throw new AssertionError("the section has no map");
    }

    /**
     * getMapAsync fills the one-slot array from its callback, and waitFor polls until it is set.
     */
    private static GoogleMap mapOf(UsersListMapFragment mapFragment) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void blockedMembersAreHiddenTabsSortAndTheMapSlidesIn() throws Exception {
        // Member id 802 is blocked by the new member before the section opens.
        AppCompatActivity screen = openDirectory("directory@example.com", "802");
        ViewPager pager = screen.findViewById(R.id.multicat_pager);
        // The first tab, nearby, lists two members once 802 is blocked.
        waitFor(() -> names(pager).size() == 2);
        assertEquals(List.of("Ann Lee", "Kim Tan"), names(pager));

        // The "Recent" text sits on a child of the tab, so the loop climbs parents until it
        // reaches the SortingTabItem, the view clicked below.
        View recent = viewWith(screen.findViewById(android.R.id.content), "Recent", View.FIND_VIEWS_WITH_TEXT);
        while (!(recent instanceof SortingTabItem)) recent = (View) recent.getParent();
        recent.performClick();
        ShadowLooper.idleMainLooper();
        // The tab click moves the pager to page 1, the recents page, which lists the same two
        // members in the other order.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> names(pager).size() == 2);
        assertEquals(List.of("Kim Tan", "Ann Lee"), names(pager));

        GoogleMap map = mapOf(openTheMap(screen));
        // Both listed members are pinned on the map.
        waitFor(() -> map.getMarkers().size() == 2);
    }

    /** The first of the three members listed opens their public profile. */
    private static ActivityController<ProfilPublicDetailActivity> openTheFirstMember(AppCompatActivity screen, ViewPager pager) throws Exception {
        // Waits for three rows and lays the list out so row 0 exists. It then clicks that row and
        // checks the recorded intent targets ProfilPublicDetailActivity. Robolectric only records
        // started activities, so the profile is built from that intent and set up by hand.
        waitFor(() -> names(pager).size() == 3);
        RecyclerView list = shownList(pager);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfilPublicDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ProfilPublicDetailActivity> profile = Robolectric.buildActivity(ProfilPublicDetailActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        return profile;
    }

    /** Ann, blocked once listed, is unblocked (from another device) while her profile shows: back on it, her chat button starts a chat. */
    @Test
    public void aMembersPublicProfileStartsAChat() throws Exception {
        // No member is blocked at sign-up, so the list holds three members.
        AppCompatActivity screen = openDirectory("profiles@example.com", null);
        ViewPager pager = screen.findViewById(R.id.multicat_pager);
        waitFor(() -> names(pager).size() == 3);
        // The block on 801 is sent only after the list has loaded, so the list still shows three
        // rows; the first row's profile, Ann Lee's, then hides its message button.
        chatRequest(listener -> GBChatApiManager.instance().generateAuthTokenAsync(listener));
        chatRequest(listener -> GBChatApiManager.instance().blockUserAsync("801", listener));
        ActivityController<ProfilPublicDetailActivity> shown = openTheFirstMember(screen, pager);
        ProfilPublicDetailActivity profile = shown.get();
        ViewPager pages = profile.findViewById(R.id.viewpager);
        // The profile's current page fragment is fetched the same way as in shownList; requireView
        // throws if its view isn't built.
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).requireView();
        assertEquals("Ann Lee", ((TextView) page.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.button_send_message).getVisibility());
        // Neither the app nor the server has an unblock: the server forgets the block, and the app reads its list again.
        Field backend = StubServer.class.getDeclaredField("chat"), blocked = backend.getType().getDeclaredField("blocked");
        // Reflection reaches the stub server's private chat backend and its map of blocked ids;
        // clearing every set in it leaves no block on the server side.
        backend.setAccessible(true);
        blocked.setAccessible(true);
        ((Map<?, ? extends Set<?>>) blocked.get(backend.get(StubServer.ensureStarted()))).values().forEach(Set::clear);
        // The app then fetches its blocked list again from the server.
        chatRequest(listener -> GBChatApiManager.instance().getBlockedUsersAsync(listener));
        // Pausing and resuming the profile screen comes before the check that the message button
        // is visible again.
        shown.pause().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_send_message).getVisibility());
        page.findViewById(R.id.button_send_message).performClick();
        // The chat screen starts asynchronously, so the test polls with peek and only then takes
        // the intent with get.
        waitFor(() -> Shadows.shadowOf(profile).peekNextStartedActivity() != null);
        Intent chat = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** The shipped classic app's members section (one subsection, no sorting tabs), from the app's start. */
    @Test
    public void theMapPinsTheMembersWithAPositionAndOpensTheirProfile() throws Exception {
        // Fine location is granted before the app starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AbsRootBrowsingActivity<?> screen = ClassicProfileApp.startShippedAppSignedUp("Map Fan", "mapfan@example.com", "pw-123");
        screen.openSectionId("users");
        ViewPager pager = screen.findViewById(R.id.multicat_pager);
        // The shipped members section lists three members before the map is opened.
        waitFor(() -> names(pager).size() == 3);
        UsersListMapFragment mapFragment = openTheMap(screen);
        GoogleMap map = mapOf(mapFragment);
        // Sam Roy has no position: Ann Lee and Kim Tan are pinned.
        waitFor(() -> map.getMarkers().size() == 2);
        // Kim's pin is found by its title; get() throws if no pin carries that name.
        Marker kim = map.getMarkers().stream().filter(pin -> "Kim Tan".equals(pin.getTitle())).findFirst().get();
        // The pin's latitude is checked to within 1e-4.
        assertEquals(48.401, kim.getPosition().latitude, 1e-4);

        map.tapMarker(kim);
        // The info window shown for the tapped pin is read as the first child of the map
        // fragment's root view.
        View window = ((ViewGroup) mapFragment.requireView()).getChildAt(0);
        assertEquals("Kim Tan", ((TextView) window.findViewById(R.id.maps_info_title)).getText().toString());
        Shadows.shadowOf(screen).getNextStartedActivity(); // the login the app asked for at its start
        window.performClick();
        // A tap on the info window starts the public profile, built here from the recorded intent.
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        ProfilPublicDetailActivity profile = Robolectric.buildActivity(ProfilPublicDetailActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pages = profile.findViewById(R.id.viewpager);
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).requireView();
        assertEquals("Kim Tan", ((TextView) page.findViewById(R.id.profile_name)).getText().toString());
    }

    /** The members search run from the floating menu with no keywords, once it lists the three members. */
    private static UsersSearchActivity searchAll(AppCompatActivity screen) throws Exception {
        // The search screen is started from the floating menu and built from the recorded intent.
        // Its search button is clicked with no keywords entered.
        tapFloatingMenuRow(screen, Languages.getAccessibilityUserListSearchButton());
        UsersSearchActivity search = Robolectric.buildActivity(UsersSearchActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.users_search_button).performClick();
        ShadowLooper.idleMainLooper();
        // The result list and its adapter appear asynchronously, so their existence is awaited
        // before the item count is polled.
        waitFor(() -> search.findViewById(R.id.list) != null && ((RecyclerView) search.findViewById(R.id.list)).getAdapter() != null);
        waitFor(() -> ((RecyclerView) search.findViewById(R.id.list)).getAdapter().getItemCount() == 3);
        return search;
    }

    /** The results' filter button opens the filters panel; returns it. */
    private static View openFilters(UsersSearchActivity search) {
        // The filter button is found by a content description equal to the navbar_button_filter
        // string.
        viewWith(search.getWindow().getDecorView(), search.getString(R.string.navbar_button_filter), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        ShadowLooper.idleMainLooper();
        // The filters panel is the fragment now placed in R.id.container.
        return search.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
    }

    /** The shipped classic app: a member's public profile shows the name on its page; the members search filters on the profile's city and level. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShippedAppsPublicProfileReadsAndItsSearchFilters() throws Exception {
        AbsRootBrowsingActivity<?> screen = ClassicProfileApp.startShippedAppSignedUp("Reader Fan", "reader@example.com", "pw-123");
        screen.openSectionId("users");
        ProfilPublicDetailActivity profile = openTheFirstMember(screen, screen.findViewById(R.id.multicat_pager)).get();
        assertTrue("the member's name reads", Views.reads(profile.findViewById(R.id.profile_name)));
        // A member who chose no level (-1) gets an empty Level row.
        GBPublicProfileFieldCommon level = GBProfileUtils.createPublicProfileField(profile, "users", 1, GBProfileFieldBaseUIParemeters.generateParametersForDetail("users"));
        level.initFieldWithData("-1");
        assertEquals("", ((TextView) level.findViewById(R.id.profile_field_infos_title)).getText().toString());

        UsersSearchActivity search = searchAll(screen);
        RecyclerView results = search.findViewById(R.id.list);
        View panel = openFilters(search);
        ViewGroup fields = panel.findViewById(R.id.users_search_filter_fields);
        ((GBSearch) fields.getChildAt(0)).setFieldData("lyon");
        ((GBSearch) fields.getChildAt(1)).setFieldData("1");
        // City field 0 gets "lyon" and Level field 1 gets "1" before the filters are applied; one
        // of the three members matches both.
        panel.findViewById(R.id.btn_apply_filters).performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 1);
    }

    /** The shipped classic app: the members search shows its list / map toggle and its filters their City field, the profile's edit screen its empty City field and the Level dropdown's arrow, each below the navbar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShippedAppsFieldsAndToggleShowBelowTheNavbar() throws Exception {
        AbsRootBrowsingActivity<?> screen = ClassicProfileApp.startShippedAppSignedUp("Edit Fan", "edit@example.com", "pw-123");
        screen.openSectionId("users");
        UsersSearchActivity search = searchAll(screen);
        View results = search.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        // The toggle is child 1 of the results' floating container, the same slot clicked to open
        // the menu elsewhere.
        View toggle = ((ViewGroup) results.findViewById(R.id.floating_buttons_container)).getChildAt(1);
        assertTrue("the list / map toggle shows", Views.readsBelow(results.findViewById(R.id.navbar_container), toggle));
        View panel = openFilters(search);
        View city = ((ViewGroup) panel.findViewById(R.id.users_search_filter_fields)).getChildAt(0);
        assertTrue("the City filter shows", Views.readsBelow(panel.findViewById(R.id.navbar_container), city));

        // The profile section is opened and its change-picture button starts
        // ProfileListEditActivity, built here from the recorded intent.
        screen.openSectionId("profile");
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.profile_picture_change_button).performClick();
        ProfileListEditActivity edit = Robolectric.buildActivity(ProfileListEditActivity.class, Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        ViewGroup fields = edit.findViewById(R.id.profile_edit_fields);
        // Edit field 0 is the City text field and field 1 the Level dropdown; each is checked
        // against the edit screen's navbar.
        assertTrue("the empty City field shows", Views.readsBelow(edit.findViewById(R.id.navbar_container), fields.getChildAt(0).findViewById(R.id.tf_borderBackgroundView)));
        assertTrue("the Level dropdown's arrow shows", Views.readsBelow(edit.findViewById(R.id.navbar_container), fields.getChildAt(1).findViewById(R.id.viewRightIndicator)));
    }
}
