/*
 * Each test opens home through HomeScreen.open, sometimes with an edited copy of the bundled
 * settings document, finds one widget's cell, clicks it or a view inside it, and checks the Intent
 * that home.started() returns: its component class, its extras or its data URI. The search tests
 * go one step further. searchResults turns the search widget's submit into a built
 * SearchActivityClassic, and openResult turns a tapped result into a built SearchDetailActivity,
 * each from the intent home.started() gives after the click, so the click must come first. The
 * tests marked with native graphics build the detail screens and check with Views.reads that their
 * texts and buttons read. The last test marks favourites and then deletes every favourite in
 * DataManager.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.obvizo.v2.Await.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity;
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MediaSessionServiceShadows;
import com.obvizo.v2.core.common.music.MusicTestHost;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.activities.SearchActivityClassic;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;
import com.obvizo.v2.core.widgets.search.views.WSearchCell;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import org.robolectric.shadows.ShadowLooper;

/**
 * Taps on home's widgets (home as the app opens it, widgets from the bundled settings, content
 * from the stand-in server): each opens what its widget links to.
 */
@RunWith(AppTestRunner.class)
public class HomeWidgetTapsTest {

    private static void assertOpensSection(Intent intent, String sectionId) {
        // A null intent fails here with a message, before getComponent() could throw a
        // NullPointerException.
        assertNotNull("the tap opened nothing", intent);
        // Section openings are routed to HomeRootActivity, with the section id carried in
        // EXTRA_SECTION_ID rather than in the component.
        assertEquals(HomeRootActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sectionId, intent.getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));
    }

    /** The results list of the search screen home's search widget opens for the keywords, once count results show. */
    private static ListView searchResults(HomeScreen home, String keywords, int count) throws Exception {
        WSearchCell search = (WSearchCell) home.cell("home_search", GBWidgetItem.class);
        search.getSearchField().setText(keywords);
        // Clicking the field's left indicator submits the keywords, and the search activity is
        // then built from the intent that submit started, so the results load as they would in the
        // app.
        search.getSearchField().getLeftIndicator().performClick();
        SearchActivityClassic results = Robolectric.buildActivity(SearchActivityClassic.class, home.started()).setup().get();
        ListView list = results.findViewById(R.id.search_results_list);
        // count is a minimum, not an exact size: with count 3, the wait ends as soon as three or
        // more results are in the adapter.
        idleUntil("the results show", () -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        return list;
    }

    /** The search's pager, opened by a tap on the result at position. */
    private static SearchDetailActivity openResult(HomeScreen home, ListView list, int position) {
        // performItemClick with a null view and id 0 only calls the list's item click listener for
        // that position, and that listener starts the pager intent read on the next line.
        list.performItemClick(null, position, 0);
        return Robolectric.buildActivity(SearchDetailActivity.class, home.started()).setup().get();
    }

    @Test
    public void videoWidgetTapOpensTheVideo() throws Exception {
        HomeScreen home = HomeScreen.open();
        // The second argument is the package prefix expected of the detail screen the tap opens.
        home.assertTapOpensItem(home.cell("home_videos_list_classic", GBWidgetVideo.class), "com.obvizo.v2.core.videos.detail");
    }

    @Test
    public void photoWidgetTapOpensThePhoto() throws Exception {
        HomeScreen home = HomeScreen.open();
        home.assertTapOpensItem(home.cell("home_photos_grid", GBWidgetPhoto.class), "com.obvizo.v2.core.photos.detail");
    }

    @Test
    public void navigationGridOpensSections() throws Exception {
        HomeScreen home = HomeScreen.open();
        WRemoteNavigationGridCell grid = (WRemoteNavigationGridCell) home.cell("home_navigation", GBWidgetItem.class);
        // The grid cell at index 1 is the one expected to open "photos", so reordering the
        // navigation grid in the bundled settings changes which section this test should expect.
        grid.getListGridCells().get(1).performClick();
        assertOpensSection(home.started(), "photos");
    }

    @Test
    public void headerOpensItsSection() throws Exception {
        HomeScreen home = HomeScreen.open();
        home.cell("home_articles", GBWidgetHeader.class).performClick();
        assertOpensSection(home.started(), "articles");
    }

    @Test
    public void headerMoreButtonShowsWhenSetAndOpensItsSection() throws Exception {
        HomeScreen home = HomeScreen.open();
        WHeaderCell videos = (WHeaderCell) home.cell("home_videos", GBWidgetHeader.class);
        // The videos header has no more button set, so the button stays GONE, while the articles
        // header shows it.
        assertEquals(View.GONE, videos.mMoreButton.getVisibility());
        WHeaderCell articles = (WHeaderCell) home.cell("home_articles", GBWidgetHeader.class);
        assertEquals(View.VISIBLE, articles.mMoreButton.getVisibility());
        // This compares the more button's text colour, so a colour change in that header's
        // settings must also be made here.
        assertEquals(Color.parseColor("#1E6FD9"), articles.mMoreButton.getCurrentTextColor());
        articles.mMoreButton.performClick();
        assertOpensSection(home.started(), "articles");
    }

    @Test
    public void searchWidgetOpensSearch() throws Exception {
        HomeScreen home = HomeScreen.open();
        WSearchCell search = (WSearchCell) home.cell("home_search", GBWidgetItem.class);
        search.getSearchField().setText("harbour");
        search.getSearchField().getLeftIndicator().performClick();
        Intent intent = home.started();
        assertNotNull("the search opened nothing", intent);
        assertEquals(SearchActivityClassic.class.getName(), intent.getComponent().getClassName());
        // These extras are read by the literal keys "sectionId" and "keyword".
        assertEquals("search", intent.getStringExtra("sectionId"));
        assertEquals("harbour", intent.getStringExtra("keyword"));
    }

    @Test
    public void socialLinkOpensItsLink() throws Exception {
        HomeScreen home = HomeScreen.open();
        WSocialCell social = (WSocialCell) home.cell("home_social", GBWidgetSocial.class);
        // The container's first child is one row of link icons. In that row, child 0 is an
        // external https link, opened with ACTION_VIEW, and child 1 is a gbapp: section link.
        ViewGroup firstLine = (ViewGroup) social.getContainer().getChildAt(0);
        firstLine.getChildAt(0).performClick();
        Intent intent = home.started();
        assertNotNull("the link opened nothing", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://social.example/obvizo"), intent.getData());

        // The section link is an app link, which the launcher takes.
        firstLine.getChildAt(1).performClick();
        intent = home.started();
        assertEquals(Uri.parse("gbapp://#!section=articles"), intent.getData());
        // The component is not compared here. Instead the package manager resolves the intent
        // through the manifest, which shows that the gbapp scheme lands on SplashscreenActivity.
        assertEquals(SplashscreenActivity.class.getName(),
                home.root.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void aSocialLinkWithoutAnIconLeavesTheFirstIconToTheNextLink() throws Exception {
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.at("/gbsettings/widgets/home_social/elements/site/icon")).remove("image");
        // The site link loses the image of its icon. With that image gone, only one icon row is
        // shown, and its first child is now the section link that was second before.
        HomeScreen home = HomeScreen.open(document);
        WSocialCell social = (WSocialCell) home.cell("home_social", GBWidgetSocial.class);
        assertEquals("the icon rows shown", 1, social.getContainer().getChildCount());
        ((ViewGroup) social.getContainer().getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Uri.parse("gbapp://#!section=articles"), home.started().getData());
    }

    @Test
    public void promoBannerOpensTheLandingPage() throws Exception {
        HomeScreen home = HomeScreen.open();
        WPromoSubscriptionCell promo = (WPromoSubscriptionCell) home.cell("home_promo", GBWidgetItem.class);
        // The app's info (in-app purchase on) arrives from the server in the background: wait for its copy.
        File appInfo = new File(home.root.getFilesDir(), GBApplication.getSandboxDirPrefix() + "classicAppInfo.json");
        // This polls for up to 10 s, sleeping 50 ms and idling the main looper each round, until
        // the app info file exists under the sandbox prefix and the store holds app info. On
        // timeout the loop ends without failing, so a slow fetch shows up as a failed assertion
        // below.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(appInfo.exists()
                && ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore().getStateData().getAppInfo() != null); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        promo.getViewButton().performClick();
        Intent intent = home.started();
        assertNotNull("the promo opened nothing", intent);
        assertEquals(SubscriptionLandingPageActivity.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * The first result of the search widget's "harbour" (an article) shows its title and author on a page of its own in the search's
     * pager, and the events widget's first event shows its title and dates on its cover.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSearchResultAndTheEventCoverRead() throws Exception {
        HomeScreen home = HomeScreen.open();
        // One result is enough here: the "harbour" article is taken from position 0 of the list.
        SearchDetailActivity result = openResult(home, searchResults(home, "harbour", 1), 0);
        // The pager's page is inflated after the activity is set up, so its title view can be null
        // until the main looper runs.
        idleUntil("the article shows", () -> result.findViewById(R.id.article_title) != null);
        assertTrue("the article's title reads", Views.reads(result.findViewById(R.id.article_title)));
        assertTrue("the author reads", Views.reads(result.findViewById(R.id.article_infos)));

        home.cell("home_events", GBWidgetEvent.class).performClick();
        // The event screen is built from the intent the events cell's click started.
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, home.started()).setup().get();
        idleUntil("the cover shows", () -> event.findViewById(R.id.event_detail_cover_event_title) != null);
        TextView title = event.findViewById(R.id.event_detail_cover_event_title);
        assertEquals("Harbour festival", title.getText().toString());
        assertTrue("the event's title reads", Views.reads(title));
        assertTrue("the dates read", Views.reads(event.findViewById(R.id.event_detail_cover_event_subtitle)));
    }

    /** The search widget's "festival" results of other kinds, a video and a podcast, each open on their own page; the podcast plays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {MediaSessionServiceShadows.Session.class, MediaSessionServiceShadows.Controller.class, MediaSessionServiceShadows.Controls.class})
    public void theSearchResultsOfOtherKindsOpenTheirOwnItem() throws Exception {
        // The music service is bound before home opens; only the podcast step later waits on the
        // player.
        MusicTestHost.bindMusicService(60_000);
        HomeScreen home = HomeScreen.open();
        ListView list = searchResults(home, "festival", 3);
        for (String title : new String[] {"Festival in one minute", "Festival playlist"}) {
            int position = 0;
            while (!title.equals(((GBItem) list.getAdapter().getItem(position)).getTitle())) position++;
            SearchDetailActivity result = openResult(home, list, position);
            // Any TextView in the window that shows the title and reads is enough, since the two
            // result kinds lay out their pages differently.
            idleUntil(title + " shows", () -> Views.all(result.getWindow().getDecorView(), TextView.class).stream()
                    .anyMatch(text -> title.contentEquals(text.getText()) && Views.reads(text)));
            if (title.equals("Festival playlist")) {
                List<PlayerStatus> statuses = new ArrayList<>();
                // The observer is registered before the play click, so a PLAYING status posted
                // right after the click is still recorded.
                GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observeForever(state -> statuses.add(state.getStatus()));
                result.findViewById(R.id.player_play).performClick();
                MusicTestHost.waitFor("the podcast plays", () -> statuses.contains(PlayerStatus.PLAYING));
            }
        }
    }

    /** An article's and a video's page, opened from home: their toolbar's favourite and share buttons are drawn below the page's end, and favourite lists the item in the favourites. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theArticleAndVideoPagesToolbarsShowAndFavourite() throws Exception {
        HomeScreen home = HomeScreen.open();
        for (View cell : new View[] {home.cell("home_articles", GBWidgetArticle.class), home.cell("home_videos_list_classic", GBWidgetVideo.class)}) {
            cell.performClick();
            Intent detail = home.started();
            // The detail class is loaded by name from the intent, so the same steps serve both the
            // article screen and the video screen.
            Activity page = Robolectric.buildActivity(Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class), detail).setup().get();
            ShadowLooper.idleMainLooper();
            List<CommonToolbarItem> buttons = Views.all(page.getWindow().getDecorView(), CommonToolbarItem.class);
            // findFirst().get() throws NoSuchElementException if the toolbar has no favourite
            // button.
            CommonToolbarItem favourite = buttons.stream().filter(button -> button.getType() == CommonToolbarItem.ItemType.FAVORITE).findFirst().get();
            CommonToolbarItem share = buttons.stream().filter(button -> button.getType() == CommonToolbarItem.ItemType.SHARE).findFirst().get();
            assertTrue(page.getLocalClassName() + "'s favourite is drawn", Views.reads(favourite));
            assertTrue(page.getLocalClassName() + "'s share is drawn", Views.reads(share));
            View pager = page.findViewById(R.id.viewpager);
            int[] pagerAt = new int[2], favouriteAt = new int[2];
            pager.getLocationInWindow(pagerAt);
            favourite.getLocationInWindow(favouriteAt);
            // The pager's content ends at its bottom minus its bottom padding. For example, a
            // pager at y 0 with height 1920 and padding 150 ends at 1770, so a favourite at y 1776
            // passes.
            assertTrue(page.getLocalClassName() + "'s page ends above its toolbar", pagerAt[1] + pager.getHeight() - pager.getPaddingBottom() <= favouriteAt[1]);
            // The click goes to the inner toolbar_item view of the favourite button, not to the
            // CommonToolbarItem itself.
            favourite.findViewById(R.id.toolbar_item).performClick();
            ShadowLooper.idleMainLooper();
            // The shown item's id is found in EXTRA_ITEMS_IDS at the index EXTRA_SELECTED_ITEM.
            // The -1 default makes get() throw if that extra is missing.
            String id = detail.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS).get(detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
            assertTrue(id + " is a favourite", DataManager.instance().isFavorite(DataManager.instance().getItemByIdInCache(id)));
        }
        // Every favourite is deleted, so the favourites set here do not remain in
        // DataManager.instance() after this test.
        for (GBItem favourite : DataManager.instance().getFavoritesMap().keySet()) DataManager.instance().deleteFavorite(favourite);
    }
}
