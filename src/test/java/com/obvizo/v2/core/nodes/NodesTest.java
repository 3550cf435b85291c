/*
 * Opens the node section "discover" in a HomeRootActivity, optionally after writing a different
 * template into the bundled settings. Each test then finds the row, cell or pager page that holds
 * a target, clicks it, and reads the next intent the activity started: a HomeRootActivity carrying
 * a section id, or an ACTION_VIEW with a link. The templates covered are the default visuals, une
 * grid, classic, grid and slideshow. The last test draws the default page into a bitmap and checks
 * that each visible entry's title box holds drawn pixels.
 */
package com.obvizo.v2.core.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.data.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** A node section lists its targets: a tapped one opens its section, a click-to one its link. */
@RunWith(AppTestRunner.class)
public class NodesTest {

    @After
    public void restoreBundledDocument() throws Exception {
        // openDiscover rewrites the settings JSON, so each test is put back on the bundled
        // document.
        BundledSettings.restore();
    }

    /** Opens the node section "discover" (its targets: articles, podcasts, plugin, about, website). */
    private static HomeRootActivity openDiscover(String template) throws Exception {
        // A null template leaves the bundled settings untouched; any other value replaces
        // sections.discover.template before the activity is built.
        if (template != null) {
            ObjectNode document = BundledSettings.document();
            ((ObjectNode) document.get("gbsettings").get("sections").get("discover")).put("template", template);
            Settings.setSettingsJson(document.toString());
        }
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "discover")).setup().get();
        // Idling the main looper after setup runs the work the section posted while starting, so
        // the list exists when the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /**
     * The list is measured at exactly 480 by 4000 px and then laid out, so its rows have real
     * sizes before the test reads or clicks them.
     */
    private static ListView list(HomeRootActivity root) {
        ListView list = root.findViewById(R.id.items_list);
        assertNotNull("no list adapter", list.getAdapter());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Fails when nothing was started, instead of letting a null intent fail later at a less clear
     * point.
     */
    private static Intent next(HomeRootActivity root) {
        Intent started = shadowOf(root).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void aVisualsRowOpensItsSectionAndTheClickToRowItsLink() throws Exception {
        HomeRootActivity root = openDiscover(null);
        ListView list = list(root);
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());

        // Row 1 of the default template is clicked with its position used as both index and id,
        // and it must open the "plugin" section.
        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        Intent section = next(root);
        assertEquals(HomeRootActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("plugin", section.getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));

        // Row 3 opens its link through ACTION_VIEW instead of opening a section.
        list.performItemClick(adapter.getView(3, null, list), 3, 3);
        Intent link = next(root);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/", link.getDataString());
    }

    /**
     * Walks the tree depth-first, adding a view before its children, so the found list keeps the
     * on-screen order of parents and nested cells.
     */
    private static void collectClickable(View view, List<View> found) {
        if (view.hasOnClickListeners()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectClickable(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void theUneGridCoverAndItsCellsOpenTheirSections() throws Exception {
        HomeRootActivity root = openDiscover("GBNodeListTemplateTypeUneGrid");
        ListView list = list(root);
        ListAdapter adapter = list.getAdapter();
        // The une grid shows 3 rows. Row 0 is a cover that responds to performClick itself instead
        // of through an item click.
        assertEquals(3, adapter.getCount());

        adapter.getView(0, null, list).performClick();
        assertEquals("articles", next(root).getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));

        List<View> cells = new ArrayList<>();
        collectClickable(adapter.getView(1, null, list), cells);
        // Row 1 holds exactly two clickable views, and the second one opens "about".
        assertEquals(2, cells.size());
        cells.get(1).performClick();
        assertEquals("about", next(root).getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));

        cells.clear();
        collectClickable(adapter.getView(2, null, list), cells);
        // The last clickable view in row 2 is the one that opens the website link.
        cells.get(cells.size() - 1).performClick();
        Intent link = next(root);
        assertEquals("https://www.example.org/", link.getDataString());
    }

    @Test
    public void classicGridAndSlideshowTargetsOpenTheirSections() throws Exception {
        // Each template gets a freshly built activity; only the intents from the current root are
        // read.
        HomeRootActivity root = openDiscover("GBNodeListTemplateTypeClassic");
        ListView list = list(root);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("articles", next(root).getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));

        root = openDiscover("GBNodeListTemplateTypeGrid");
        list = list(root);
        List<View> cells = new ArrayList<>();
        collectClickable(list.getAdapter().getView(2, null, list), cells);
        cells.get(0).performClick();
        assertEquals("about", next(root).getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));

        root = openDiscover("GBNodeListTemplateTypeSlideshow");
        ViewPager pager = root.findViewById(R.id.multicat_pager);
        // Moving to page 2 without smooth scrolling applies the change at once. The pager is then
        // measured and laid out at 480 by 800 px so its child views exist before one is clicked.
        pager.setCurrentItem(2, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        pager.getChildAt(0).performClick();
        assertEquals("about", next(root).getStringExtra(HomeRootActivity.EXTRA_SECTION_ID));
    }

    /** The bundled Discover page (visuals without pictures): each entry on screen draws its title on the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVisualsEntriesShowTheirTitles() throws Exception {
        // The default template's decor view is drawn under NATIVE graphics, so the bitmap holds
        // real pixels.
        View page = openDiscover(null).getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        List<NodeListVisuelsCell> cells = Views.all(page, NodeListVisuelsCell.class);
        assertTrue(cells.size() >= 2);
        for (NodeListVisuelsCell cell : cells) {
            View title = cell.findViewById(R.id.node_visuel_title);
            int[] at = new int[2];
            title.getLocationInWindow(at);
            // Titles whose vertical middle falls below the bitmap are off the page and are
            // skipped.
            if (at[1] + title.getHeight() / 2 >= shot.getHeight()) continue;
            // The pixel just inside the title's top-left corner is taken as the background. Any
            // pixel in the title box that differs from it, with rows clipped to the bitmap's
            // height, counts as drawn text.
            int background = shot.getPixel(at[0] + 1, at[1] + 1);
            boolean drawn = false;
            for (int x = at[0]; x < at[0] + title.getWidth(); x++) {
                for (int y = at[1]; y < Math.min(at[1] + title.getHeight(), shot.getHeight()); y++) drawn |= shot.getPixel(x, y) != background;
            }
            assertTrue("an entry without its title on screen", drawn);
        }
    }
}
