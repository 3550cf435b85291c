/*
 * Builds a menu indicator for each root element and feeds them to a minimal AbsRootMenuView
 * subclass, checking how they are split into header, body and footer, how selection follows a
 * section id, and that cell clicks reach the registered listener. Cell supplies a bare TextView;
 * Menu stubs its UI hooks and records in shown the lists onAddingIndicators receives. The listener
 * is registered before the cells exist, and a section is selected before the indicators are set.
 */
package com.obvizo.v2.core.roots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Side menus get their entries as indicators: split by location, a click opens the entry, the shown section is selected. */
@RunWith(AppTestRunner.class)
public class RootMenuIndicatorsTest {

    /**
     * Uses swipe mode, the type Menu reports, builds a plain TextView and applies no parameters,
     * so only the element and its click behaviour matter.
     */
    static class Cell extends GBBaseBrowsingElementIndicator<TextView, GBBaseBrowsingElementItem, BaseUIParameters> {
        Cell(GBBaseBrowsingElementItem element) {
            super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
        }

        @Override public TextView getViewCell(Context context, ViewGroup parent) { return new TextView(context); }
        @Override public void initCell(GBRecyclerViewHolder<TextView> holder, BaseUIParameters params) { }
        @Override public BaseUIParameters getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) { return new BaseUIParameters(); }
    }

    /**
     * Each onAddingIndicators call appends header, body and footer and drops the other list, so
     * indices 0, 1 and 2 in the assertions are the first call's lists.
     */
    static class Menu extends AbsRootMenuView {
        final List<List<GBBaseBrowsingElementIndicator>> shown = new ArrayList<>();
        Menu(Context context) { super(context); }
        @Override protected void initUI() { }
        @Override protected void onRefreshUIElements() { }
        @Override protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() { return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE; }
        @Override public void onShowMenu() { }
        @Override public void onHiddingMenu() { }
        @Override
        protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> header, List<GBBaseBrowsingElementIndicator> body,
                                          List<GBBaseBrowsingElementIndicator> footer, List<GBBaseBrowsingElementIndicator> other) {
            shown.add(header);
            shown.add(body);
            shown.add(footer);
        }
    }

    @Test
    public void indicatorsAreSplitAndAClickOpensTheirEntry() {
        Application app = RuntimeEnvironment.getApplication();
        List<GBBaseBrowsingElementItem> opened = new ArrayList<>();
        BrowsingMenuControllerHelper.register(app, new BrowsingMenuControllerHelper.Listener() {
            @Override public void onHideMenuAction() { }
            @Override public void onOpenElementAction(GBBaseBrowsingElementItem item) { opened.add(item); }
        });
        List<GBBaseBrowsingElementIndicator> cells = new ArrayList<>();
        for (GBBaseBrowsingElementItem element : BrowsingMenuControllerHelper.getRootElements()) {
            cells.add(new Cell(element));
        }
        Menu menu = new Menu(app);
        // Selecting articles before any indicator exists checks that the selection is applied when
        // they are set.
        menu.selectElementIndicator("articles");
        menu.setIndicators(cells);

        assertEquals(1, menu.shown.get(0).size()); // the login row
        // With n root elements the body holds n minus 1 cells, all but the login row, and the
        // footer stays empty.
        assertEquals(cells.size() - 1, menu.shown.get(1).size());
        assertEquals(0, menu.shown.get(2).size());
        // Body index 1 is taken as the articles entry; the opened section id checked at the end
        // confirms it.
        GBBaseBrowsingElementIndicator articles = menu.shown.get(1).get(1);
        assertTrue(articles.isSelectedItem());
        menu.selectElementIndicator("home");
        assertFalse(articles.isSelectedItem());

        // opened is checked only after idling the main looper; its order follows the clicks,
        // articles first and the login row second.
        articles.getStaticView(app).performClick();
        menu.shown.get(0).get(0).getStaticView(app).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("articles", opened.get(0).getLinkNavigation().getSectionid());
        assertEquals(GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN, opened.get(1).getElementItemType());
    }
}
