/*
 * Builds one settings document in which home shows only a widget for each row of WIDGETS, opens
 * home on it, and checks every row in turn. For each row it finds the widget's cell, taps it, and
 * checks that the tap opens a detail screen from that row's package. Cells that are not banners
 * are checked through HomeScreen.assertTapOpensItem. Banner cells are laid out here, and their
 * first page is tapped. The pager must then open on that page's item.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineSlideshowCell;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * Home widgets of the templates served by the loaders of the first commit (or over its cells):
 * each shows its items, and a tap on one opens that item.
 */
@RunWith(AppTestRunner.class)
public class HomeWidgetTemplatesTest {

    /** Widget type, template, section (its content kind) and the package of its detail screens. */
    private static final String[][] WIDGETS = {
            {"Article", "ListVisual", "articles", "articles"},
            {"Video", "ListVisual", "videos", "videos"},
            {"Video", "BannerMinimal", "videos", "videos"},
            {"Video", "BannerPolaroid", "videos", "videos"},
            {"Photo", "BannerMinimal", "photos", "photos"},
            {"Photo", "BannerPolaroid", "photos", "photos"},
            {"Photo", "GrenadineVisual", "photos", "photos"},
            {"Event", "ListCard", "events", "events"},
            {"Event", "BannerMinimal", "events", "events"},
            {"Map", "BannerMinimal", "places", "maps"},
            {"Map", "BannerPolaroid", "places", "maps"},
            {"Map", "ImmersiveCardGrenadine", "places", "maps"},
            {"Sound", "ListSplit", "podcasts", "sounds"},
            {"Sound", "ListCard", "podcasts", "sounds"},
            {"Sound", "BannerMinimal", "podcasts", "sounds"},
            {"Sound", "HighlightUneGrid", "podcasts", "sounds"},
            {"Sound", "HighlightGrid", "podcasts", "sounds"},
            {"Sound", "ImmersiveCardGrenadine", "podcasts", "sounds"},
    };

    @Test
    public void eachTemplateShowsItsItemsAndATapOpensTheItem() throws Exception {
        ObjectNode document = BundledSettings.document();
        ObjectNode gbsettings = (ObjectNode) document.get("gbsettings");
        // putArray replaces home's widgettargets with a new empty array, so home lists only the
        // widgets added below, in WIDGETS order.
        ArrayNode targets = ((ObjectNode) gbsettings.get("sections").get("home")).putArray("widgettargets");
        for (String[] widget : WIDGETS) {
            // The id joins type and template: the row {"Photo", "GrenadineVisual", ...} gives
            // "PhotoGrenadineVisual". Two rows with the same pair would share one settings object.
            String widgetId = widget[0] + widget[1];
            targets.add(widgetId);
            // Each widget asks for 3 items of its section. The "Map" rows, for example, read from
            // the URL ending in content/places/ with category_index "0".
            ObjectNode settings = ((ObjectNode) gbsettings.get("widgets")).putObject(widgetId)
                    .put("type", "GBWidgetType" + widget[0])
                    .put("template", "GBWidgetContentTemplateType" + widget[1])
                    .put("sectionId", widget[2])
                    .put("nbItems", 3);
            settings.putObject("contentSource").put("url", "https://api.appbuilder.example/front/content/" + widget[2] + "/")
                    .putObject("params").put("category_index", "0");
        }
        HomeScreen home = HomeScreen.open(document);

        for (String[] widget : WIDGETS) {
            try {
                // The package prefix joins the row's fourth column, so "Map" rows expect
                // com.obvizo.v2.core.maps.detail.
                assertTapOpensItem(home, widget[0] + widget[1], "com.obvizo.v2.core." + widget[3] + ".detail");
            } catch (AssertionError e) {
                // The error is rethrown with the widget id as its message and the original as its
                // cause, so the failing row is named. The first failure ends the loop.
                throw new AssertionError(widget[0] + widget[1], e);
            }
        }
    }

    private static void assertTapOpensItem(HomeScreen home, String widgetId, String detailPackage) throws InterruptedException {
        // An item's row, or the carousel holding the items (not the header or a highlight).
        View cell = home.cell(item -> widgetId.equals(item.getWidgetId()) && !(item instanceof GBWidgetHeader)
                && !widgetId.equals(item.getId()));
        if (!(cell instanceof WidgetBannerCell)) {
            home.assertTapOpensItem(cell, detailPackage);
            return;
        }
        GBRecyclerView pages = ((WidgetBannerCell) cell).getRecyclerView();
        // The recycler is measured and laid out at 1080 x 1920 so that it creates its child views.
        // Without this layout, getChildAt(0) could be null.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        View page = pages.getChildAt(0);
        assertNotNull("no page shown", page);
        // Only GrenadineVisual rows must show a slideshow page; for every other row the first test
        // of the condition already passes.
        assertTrue("not a slideshow page", !widgetId.endsWith("GrenadineVisual") || page instanceof VisualGrenadineSlideshowCell);
        // The item comes from the page's view holder, which is the same data the pager's selected
        // id is compared against below.
        GBWidgetItem item = (GBWidgetItem) ((GBRecyclerViewHolder<?>) pages.getChildViewHolder(page))
                .getCurrentRecyclerViewIndicator().getObjectData();
        page.performClick();
        Intent detail = home.started();
        assertNotNull("the tap opened nothing", detail);
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().startsWith(detailPackage));
        List<String> ids = detail.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS);
        // The id at EXTRA_SELECTED_ITEM must be the tapped page's item, not just some item of the
        // section.
        assertEquals(item.getId(), ids.get(detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1)));
    }
}
