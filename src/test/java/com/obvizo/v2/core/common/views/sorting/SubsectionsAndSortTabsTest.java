/*
 * Drives the members and news sections under Robolectric through their subsection pickers and sort
 * tabs, then checks which pager position, page arguments or list items result. Each test edits the
 * bundled settings document as a Jackson tree and loads it through Settings as JSON. It then
 * starts HomeRootActivity on a section id and reads the section fragment it shows. addSubsections
 * gives each new subsection a category_index equal to its position, and page() returns the shown
 * pager page once the main looper has drained. The After hook restores the bundled document after
 * each test.
 */
package com.obvizo.v2.core.common.views.sorting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.Await;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPageFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/** The members section's dropdown and sort tabs open the page of the index chosen. */
@RunWith(AppTestRunner.class)
public class SubsectionsAndSortTabsTest {

    @After
    public void restoreBundledDocument() throws Exception {
        // Tests edit the document and push it into Settings, so restoring it here gives the next
        // test the bundled settings again.
        BundledSettings.restore();
    }

    /** The members section with the subsections named, the category template and the sortings given. */
    private static UsersListPagerFragment openMembers(String categories, String sortingTemplate, String... subsections) throws Exception {
        // All edits are made before open(), which hands the finished document to Settings before
        // the activity is built.
        ObjectNode document = BundledSettings.document();
        ((ObjectNode) document.get("gbsettings").get("login")).put("type", "GBUserApiTypeClassic"); // members directories are classic (v1)
        ((com.fasterxml.jackson.databind.node.ArrayNode) document.get("gbsettings").get("root").get("sections")).add("users"); // and in its menu
        // The casts assume the bundled document already holds a users section with a contentsource
        // and a subsections array; addSubsections copies the first and appends to the second.
        ObjectNode users = (ObjectNode) document.get("gbsettings").get("sections").get("users");
        users.putObject("categories").put("template", categories);
        addSubsections(users, subsections);
        // A null template leaves sorting out entirely, so the section has no sort tabs. Otherwise
        // recents and nearby are the two targets, and only nearby gets its own tab title, which
        // sortTabsShowTheirTitles checks against the fallback text for recents.
        if (sortingTemplate != null) {
            ObjectNode sorting = users.putObject("sorting").put("template", sortingTemplate);
            sorting.putObject("targets").putArray("enabled").add("recents").add("nearby");
            sorting.putObject("tabs").putObject("nearby").put("title", "Near me");
        }
        // The section fragment is cast to the classic members pager, so opening any other kind of
        // fragment fails here with a ClassCastException.
        return (UsersListPagerFragment) open(document, "users");
    }

    /** Subsections after the first, each with the category of its index in the section's content source. */
    private static void addSubsections(ObjectNode section, String... titles) {
        // list.size() is read before each append, so indices continue from the existing entries.
        // With one subsection already present, "Nearby" and "Staff" get category_index 1 and 2,
        // which are pager positions 1 and 2 in the dropdown test.
        ArrayNode list = (ArrayNode) section.get("subsections");
        for (String title : titles) {
            // deepCopy gives each subsection its own params object, so putting category_index
            // changes neither the section's content source nor the other subsections.
            ObjectNode source = section.get("contentsource").deepCopy();
            ((ObjectNode) source.get("params")).put("category_index", String.valueOf(list.size()));
            list.addObject().put("title", title).set("contentsource", source);
        }
    }

    private static Fragment open(ObjectNode document, String sectionId) throws Exception {
        // The document goes in as a JSON string before the activity is created, so the section is
        // built from these edits.
        Settings.setSettingsJson(document.toString());
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                new Intent().putExtra(HomeRootActivity.EXTRA_SECTION_ID, sectionId)).setup().get();
        // Idling the main looper lets posted fragment work run before the current section fragment
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return root.getCurrentSectionFragment();
    }

    private static List<String> ids(List<GBItem> items) {
        List<String> ids = new ArrayList<>();
        for (GBItem item : items) ids.add(item.getId());
        return ids;
    }

    /**
     * Depth-first search that clicks each TextView whose text equals the given text. It keeps
     * searching after a match, and it descends into every other ViewGroup.
     */
    private static void tapText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) child.performClick();
            else if (child instanceof ViewGroup) tapText((ViewGroup) child, text);
        }
    }

    /** The page the pager shows (the primary one), checked to sit at position. */
    private static UsersListPageFragment page(UsersListPagerFragment section, int position) {
        // Idling first lets a pager move caused by a click settle before the position is asserted.
        // Neighbouring pages can exist as fragments too, so the page is chosen by isMenuVisible
        // rather than by being present.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, section.getPager().getCurrentItem());
        for (Fragment child : section.getChildFragmentManager().getFragments()) {
            if (child instanceof UsersListPageFragment && child.isMenuVisible()) return (UsersListPageFragment) child;
        }
        throw new AssertionError("no page shown at " + position);
    }

    @Test
    public void aDropdownRowAndItsArrowOpenTheirSubsection() throws Exception {
        // Two added subsections give pager positions 0 for the original subsection, 1 for Nearby
        // and 2 for Staff.
        UsersListPagerFragment section = openMembers("dropdown", null, "Nearby", "Staff");
        CategorieDropdown dropdown = (CategorieDropdown) section.getCurrentCategoryView();
        // Clicking the top container opens the list of subsections. Tapping a row there moves the
        // pager and retitles the dropdown.
        dropdown.findViewById(R.id.categorie_dropdown_top_container).performClick();
        tapText(dropdown.findViewById(R.id.categorie_dropdown_subsections_container), "Nearby");
        assertEquals(1, section.getPager().getCurrentItem());
        assertEquals("Nearby", ((TextView) dropdown.findViewById(R.id.categorie_dropdown_title)).getText().toString());

        // The right arrow steps to the next subsection, from 1 to 2, and the page shown there
        // carries subsectionIndex 2.
        dropdown.findViewById(R.id.categorie_dropdown_right_arrow).performClick();
        assertEquals(2, section.getPager().getCurrentItem());
        assertEquals(2, page(section, 2).getArguments().getInt("subsectionIndex"));
    }

    @Test
    public void aSortTabOpensItsSortingAndASubsectionReopensTheDefaultTabOfIt() throws Exception {
        // The assertions show the pager positions following the sort tabs of the current
        // subsection. Tab 1 (nearby) sits at position 1, and choosing Staff goes back to position
        // 0 with recents, its first tab, and subsectionIndex 1.
        UsersListPagerFragment section = openMembers("circleband", "GBTabTemplateTypeBlock", "Staff");
        // The tab container is searched from the window's root view, so it is found even when it
        // lies outside the fragment's own view tree.
        View tabs = section.getView().getRootView().findViewById(R.id.sorting_tab_container);
        ((ViewGroup) tabs).getChildAt(1).performClick();
        assertEquals(1, section.getPager().getCurrentItem());
        assertEquals("nearby", page(section, 1).getArguments().getString("sortingName"));

        tapText(section.getCurrentCategoryView().findViewById(R.id.circle_band_container), "Staff");
        assertEquals(0, section.getPager().getCurrentItem());
        UsersListPageFragment shown = page(section, 0);
        assertEquals(1, shown.getArguments().getInt("subsectionIndex"));
        assertEquals("recents", shown.getArguments().getString("sortingName"));
    }

    /** News → "Traffic" on the circle band: the list reloads with the items of that category. */
    @Test
    public void aSubsectionChosenReloadsTheListWithItsCategory() throws Exception {
        // Unlike openMembers, the articles section is opened without changing the login type or
        // adding it to the root menu.
        ObjectNode document = BundledSettings.document();
        ObjectNode articles = (ObjectNode) document.get("gbsettings").get("sections").get("articles");
        articles.putObject("categories").put("template", "circleband");
        addSubsections(articles, "Traffic");
        AbsBaseListFragment news = (AbsBaseListFragment) open(document, "articles");
        // The default category loads three items. Choosing Traffic, whose category_index is 1,
        // narrows the list to the single item article102.
        Await.idleUntil("the news load", () -> news.getmItemsList().size() == 3);

        tapText((ViewGroup) news.getCurrentCategoryView(), "Traffic");
        Await.idleUntil("the traffic items load", () -> news.getmItemsList().size() == 1);
        assertEquals(Collections.singletonList("article102"), ids(news.getmItemsList()));
    }

    /** Members → "Team" in the dropdown: the page of that subsection lists the team only. */
    @Test
    public void aMembersSubsectionListsItsCategory() throws Exception {
        // The one added subsection, Team, is pager position 1. Its page loads its list
        // asynchronously, hence the wait for a non-empty list before comparing ids.
        UsersListPagerFragment section = openMembers("dropdown", null, "Team");
        CategorieDropdown dropdown = (CategorieDropdown) section.getCurrentCategoryView();
        dropdown.findViewById(R.id.categorie_dropdown_top_container).performClick();
        tapText(dropdown.findViewById(R.id.categorie_dropdown_subsections_container), "Team");
        UsersListPageFragment team = page(section, 1);
        Await.idleUntil("the team loads", () -> !team.getmItemsList().isEmpty());
        assertEquals(Collections.singletonList("user802"), ids(team.getmItemsList()));
    }

    /** Sort tabs show the section's tab titles, the target's tab text when it has none. */
    @Test
    public void sortTabsShowTheirTitles() throws Exception {
        // No subsections are added here, just the two sort tabs. The nearby tab takes the title
        // set in the settings, while recents has none, so it shows the text Languages gives for
        // the target name.
        UsersListPagerFragment section = openMembers("circleband", "GBTabTemplateTypeBlock");
        ViewGroup tabs = section.getView().getRootView().findViewById(R.id.sorting_tab_container);
        assertEquals("Near me", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(Languages.getTabText("recents"), ((TextView) tabs.getChildAt(0)).getText().toString());
    }
}
