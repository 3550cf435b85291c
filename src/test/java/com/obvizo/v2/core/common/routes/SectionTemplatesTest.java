/*
 * Opens sections from the bundled tab bar root and checks their list templates. Each test either
 * loads the bundled settings or edits them first, then opens the section through its real menu
 * entry, waits until the served items fill the list, and lays the list out at 1080 by 1920 pixels
 * so rows exist as child views. Clicks are checked through the next activity the root started: its
 * class and the selected position it carries. Settings and DataManager's item cache are reset
 * after each test, so a template or a loaded list from one test never reaches the next.
 */
package com.obvizo.v2.core.common.routes;

import static com.obvizo.v2.Await.waitFor;
import static com.obvizo.v2.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.core.events.list.fragments.EventListExpandableFragment;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagramFragment;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The list templates of the sections, each opened from the app's root through its menu entry: the
 * served items show, a tap opens the detail pager at the tapped item. No menu entry of the bundled
 * app opens a screen with its navbar alone.
 */
@RunWith(AppTestRunner.class)
public class SectionTemplatesTest {

    /**
     * Used both as the punch card's QR validation URL and as the punch request URL, then checked
     * on the scanner intent.
     */
    private static final String CAFE = "https://api.appbuilder.example/loyalty/shop/cafe-lumen";

    @After
    public void restoreBundledDocument() throws Exception {
        // Undoes any settings edit, such as an articles template.
        BundledSettings.restore();
        // Without this, items cached in one test would fill the next test's list before its own
        // load.
        DataManager.instance().clearItemsCache();
    }

    /** The bundled root (tab bar), its menu entry of the section chosen: the section's screen. */
    private static AbsRootBrowsingActivity<?> openFromMenu(String sectionId) {
        // Built with no intent, so the root starts on its bundled default.
        AbsRootBrowsingActivity<?> root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class).setup().get();
        GBBaseBrowsingElementItem entry = null;
        for (GBBaseBrowsingElementItem item : BrowsingMenuControllerHelper.getRootElements()) {
            // Entries with no link navigation are skipped; if several entries open the section,
            // the last one is used.
            if (item.getLinkNavigation() != null && sectionId.equals(item.getLinkNavigation().getSectionid())) entry = item;
        }
        // The section id is the failure message, so a missing menu entry names its section.
        assertNotNull(sectionId, entry);
        BrowsingMenuControllerHelper.sendOpenElementAction(root, entry);
        // Runs the queued fragment work so the section is current before the id is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(sectionId, root.getCurrentSectionId());
        return root;
    }

    /**
     * Must be called before openFromMenu, since the section reads its template when it is created.
     */
    private static void setArticlesTemplate(String template) throws Exception {
        ObjectNode document = BundledSettings.document();
        ObjectNode articles = (ObjectNode) document.get("gbsettings").get("sections").get("articles");
        articles.put("template", template);
        // Turns on the immersive toolbar, which the immersive test checks through the cell's icon
        // container.
        articles.putObject("immersiveshow").put("toolbar", true);
        Settings.setSettingsJson(document.toString());
    }

    private static GBRecyclerView laidOutList(View screen, int items) throws Exception {
        GBRecyclerView list = screen.findViewById(R.id.list);
        // Waits for an exact count, so a list still filling, or one with extra rows, keeps
        // waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
        layOut(list);
        return list;
    }

    private static void layOut(View view) {
        // Exact specs fix the list at 1080 by 1920 pixels whatever the screen; without a layout,
        // rows do not exist as child views and getChildAt returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first view of the type in the tree, depth first. */
    private static void assertOpens(AbsRootBrowsingActivity<?> root, Class<?> pager, int position) {
        // Reads the next activity the root started, so each call checks one click.
        Intent detail = shadowOf(root).getNextStartedActivity();
        assertEquals(pager.getName(), detail.getComponent().getClassName());
        // A default of -1 makes a missing selected-item extra fail the comparison.
        assertEquals(position, detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1));
    }

    @Test
    public void everyMenuEntryOfTheBundledAppOpensAScreenOfItsOwn() {
        // Only root menu sections are checked, then any targets each one lists.
        for (String sectionId : Settings.getGbsettingsRootSections()) {
            Fragment screen = NavigationAndDetailsFactory.instance().getFragment(sectionId);
            assertNotEquals(sectionId, SimpleNavbarFragment.class, screen == null ? null : screen.getClass());
            String[] targets = Settings.getGbsettingsSectionsTargets(sectionId);
            // Sections with no targets return null, which the loop condition allows.
            for (int i = 0; targets != null && i < targets.length; i++) {
                Fragment target = NavigationAndDetailsFactory.instance().getFragment(targets[i]);
                assertNotEquals(targets[i], SimpleNavbarFragment.class, target == null ? null : target.getClass());
            }
        }
    }

    @Test
    public void instagramPhotosListTheServedPhotosAndARowOpensThePhotoPagerAtIt() throws Exception {
        AbsRootBrowsingActivity<?> root = openFromMenu("photos");
        PhotoListInstagramFragment photos = (PhotoListInstagramFragment) root.getCurrentSectionFragment();
        // The bundled photos section serves three photos.
        GBRecyclerView list = laidOutList(photos.requireView(), 3);
        View market = list.getChildAt(1);
        assertEquals("Market hall", ((android.widget.TextView) market.findViewById(R.id.instagram_title)).getText().toString());
        market.performClick();
        // The photo at index 1 must open the photo pager at position 1.
        assertOpens(root, PhotoDetailActivity.class, 1);
    }

    @Test
    public void instagramRowsShowTheirPhotosDate() throws Exception {
        AbsRootBrowsingActivity<?> root = openFromMenu("photos");
        GBRecyclerView list = laidOutList(root.getCurrentSectionFragment().requireView(), 3);
        // The date text of the row at index 1 is checked in its displayed form, 28 April 2024.
        assertEquals("28 April 2024", ((TextView) list.getChildAt(1).findViewById(R.id.instagram_date)).getText().toString());
    }

    @Test
    public void slideshowPagesTheServedArticlesAndAPageOpensTheArticlePagerAtIt() throws Exception {
        setArticlesTemplate("GBArticleListTemplateTypeSlideshow");
        AbsRootBrowsingActivity<?> root = openFromMenu("articles");
        // A slideshow is one list row that holds a horizontal RecyclerView of pages.
        GBRecyclerView list = laidOutList(root.getCurrentSectionFragment().requireView(), 1);
        RecyclerView pages = find(list.getChildAt(0), RecyclerView.class);
        assertEquals(3, pages.getAdapter().getItemCount());
        // Scrolling alone does not create the page's view; the new layout does, so
        // findViewByPosition(2) returns it.
        pages.scrollToPosition(2);
        layOut(list);
        pages.getLayoutManager().findViewByPosition(2).performClick();
        // The third page must open the article pager at 2, not at the outer row's 0.
        assertOpens(root, ArticleDetailClassicActivity.class, 2);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void slideshowPagesFillTheList() throws Exception {
        setArticlesTemplate("GBArticleListTemplateTypeSlideshow");
        AbsRootBrowsingActivity<?> root = openFromMenu("articles");
        GBRecyclerView list = laidOutList(root.getCurrentSectionFragment().requireView(), 1);
        View page = find(list.getChildAt(0), RecyclerView.class).getChildAt(0);
        assertEquals(list.getWidth(), page.getWidth());
        // A page spans the full list width and the list height less its top and bottom padding.
        assertEquals(list.getHeight() - list.getPaddingTop() - list.getPaddingBottom(), page.getHeight());
    }

    @Test
    public void immersivePagesShowTheirActionsAndAPageOpensTheArticlePagerAtIt() throws Exception {
        setArticlesTemplate("GBArticleListTemplateTypeImmersive");
        AbsRootBrowsingActivity<?> root = openFromMenu("articles");
        GBRecyclerView list = laidOutList(root.getCurrentSectionFragment().requireView(), 3);
        ArticleListImmersiveCell first = (ArticleListImmersiveCell) list.getChildAt(0);
        assertEquals("Harbour festival opens", first.mItemTitleView.getTitleView().getText().toString());
        // The icon container shows because setArticlesTemplate enabled the immersive toolbar.
        assertEquals(View.VISIBLE, first.mIconContainer.getVisibility());
        first.performClick();
        assertOpens(root, ArticleDetailClassicActivity.class, 0);
    }

    /** The café's card needs five punches: the fifth gives its gift. Loyalty is a classic (v1) app's: ClassicV3 closes it. */
    @Test
    public void loyaltyShowsTheCardsAndTheirGiftsACardOpensItsScannerAndAGiftItsDetail() throws Exception {
        // Loyalty needs the classic settings and a signed-up user before any punch request.
        ClassicProfileApp.useClassicSettings();
        ClassicProfileApp.signUp("Card Holder", "card@example.com", "pw-123");
        // The card carries only the reward's validation URL, which the scanner intent must pass
        // on.
        GBPunchCard cafe = new GBPunchCard(new JSONObject().put("reward", new JSONObject().put("qrcode_validation_url", CAFE)));
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        int[] punched = {0};
        // Only single-model successes count; a list answer or a failure throws an AssertionError
        // naming the request type or the error.
        LoyaltyManager.GBLoyaltyApiListener counter = new LoyaltyManager.GBLoyaltyApiListener() {
            @Override
            public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
                punched[0]++;
            }

            @Override
            public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
                throw new AssertionError(type);
            }

            @Override
            public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        };
        // Six punches, each awaited before the next: five fill the card and give its gift, the
        // sixth starts a new card, so the card row shows 1 / 5.
        for (int punch = 1; punch <= 6; punch++) {
            LoyaltyManager.instance().doPunchRequest(RuntimeEnvironment.getApplication(), counter, cafe, CAFE, "loyalty");
            // A fresh local per turn, because the lambda below cannot capture the changing loop
            // variable.
            int expected = punch;
            waitFor(() -> punched[0] == expected);
        }

        AbsRootBrowsingActivity<?> root = openFromMenu("loyalty");
        GBRecyclerView list = root.getCurrentSectionFragment().requireView().findViewById(R.id.listLoyaltyGiftsRecyclerView);
        // Waits for three rows; the card is row 0 and the gift Free coffee is row 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layOut(list);
        assertEquals("1 / 5", ((TextView) list.getChildAt(0).findViewById(R.id.tvLoyaltyGiftCellDate)).getText().toString());
        assertEquals("Free coffee", ((TextView) list.getChildAt(2).findViewById(R.id.tvLoyaltyGiftCellTitle)).getText().toString());

        list.getChildAt(0).performClick();
        Intent scanner = shadowOf(root).getNextStartedActivity();
        assertEquals(LoyaltyQRCodeReaderActivity.class.getName(), scanner.getComponent().getClassName());
        // The card sent to the scanner must keep its reward's validation URL.
        assertEquals(CAFE, ((GBPunchCard) scanner.getSerializableExtra(LoyaltyQRCodeReaderActivity.EXTRA_PUNCHARD_OBJ)).getGBReward().getQrcodeValidationUrl());

        list.getChildAt(2).performClick();
        // Building the activity the gift click started must host the gift list fragment.
        LoyaltyGiftListActivity gifts = Robolectric.buildActivity(LoyaltyGiftListActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        assertTrue(gifts.getSupportFragmentManager().getFragments().get(0) instanceof LoyaltyGiftsListFragment);
        // Setting up the gift list activity has already started the gift's detail activity.
        Intent detail = shadowOf(gifts).getNextStartedActivity();
        assertEquals(LoyaltyGiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail's id extra is a string; parsed, it must match the id of the gift in row 2.
        assertEquals(((GBGiftDetail) ((GBRecyclerViewIndicator) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(2)).getObjectData()).getId(),
                Integer.parseInt(detail.getStringExtra(LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_ID)));
    }

    /** The events section's agenda, once its served events are listed. */
    private static ExpandableListView agendaOf(AbsRootBrowsingActivity<?> root) throws Exception {
        // The events section holds its agenda in a child fragment, which may be attached after the
        // section.
        Fragment section = root.getCurrentSectionFragment();
        // A one-element array lets the lambda hand the found page back.
        EventListExpandableFragment[] page = new EventListExpandableFragment[1];
        waitFor(() -> {
            for (Fragment child : section.getChildFragmentManager().getFragments()) {
                if (child instanceof EventListExpandableFragment) page[0] = (EventListExpandableFragment) child;
            }
            // Waits until the page exists and holds all four served events; the last matching
            // child is used.
            return page[0] != null && page[0].getmItemsList().size() == 4;
        });
        return find(page[0].requireView(), ExpandableListView.class);
    }

    @Test
    public void theAgendaGroupsEventsUnderDatesThatOpenAndAnEventOpensThePagerAtIt() throws Exception {
        AbsRootBrowsingActivity<?> root = openFromMenu("events");
        ExpandableListView agenda = agendaOf(root);
        EventsListExpandableAdapter days = (EventsListExpandableAdapter) agenda.getExpandableListAdapter();
        // 4, 10 and 17 May: the night market and the concert share the last day
        assertEquals(3, days.getGroupCount());
        // The third day, group index 2, holds two events.
        assertEquals(2, days.getChildrenCount(2));
        assertEquals("Concert on the quay", days.getGbeventWithGroupAndChildPositions(2, 1).getTitle());

        // With every group collapsed, flat position 2 is the header of group 2, so the click
        // expands it.
        agenda.performItemClick(null, 2, 2);
        assertEquals(true, agenda.isGroupExpanded(2));
        // Lays the list out again so the newly shown child rows exist.
        layOut(agenda);
        // The flat position of child 1 of group 2 is computed from its packed position, since it
        // depends on which groups are open.
        int concert = agenda.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1));
        agenda.performItemClick(null, concert, agenda.getItemIdAtPosition(concert));
        // Flat event order is one event on each of the first two days, then two on the last, so
        // the concert is event 3.
        assertOpens(root, EventDetailActivity.class, 3);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anExpandedDayHeaderShowsItsDate() throws Exception {
        AbsRootBrowsingActivity<?> root = openFromMenu("events");
        ExpandableListView agenda = agendaOf(root);
        // Flat position 0 is the first day's header; the click expands it.
        agenda.performItemClick(null, 0, 0);
        layOut(agenda);
        View header = agenda.getChildAt(0);
        TextView day = header.findViewById(R.id.event_number_day);
        // An expanded header marks its day number as selected.
        assertTrue(day.isSelected());
        Bitmap shot = Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888);
        header.draw(new Canvas(shot));
        Rect digits = new Rect();
        day.getDrawingRect(digits);
        ((ViewGroup) header).offsetDescendantRectToMyCoords(day, digits);
        // The header background must be a ColorDrawable, so its single colour can be compared
        // pixel by pixel.
        int background = ((ColorDrawable) header.getBackground()).getColor();
        int textPixels = 0;
        for (int x = digits.left; x < digits.right; x++) {
            // Counts pixels in the day number's area that differ from the background; any such
            // pixel means the number was drawn.
            for (int y = digits.top; y < digits.bottom; y++) if (shot.getPixel(x, y) != background) textPixels++;
        }
        assertTrue("the day's number is drawn", textPixels > 0);
    }
}
