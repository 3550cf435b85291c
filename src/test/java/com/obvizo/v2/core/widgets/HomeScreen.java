/*
 * Opens home the way the app does and reaches the cells of its list for tests. open() builds the
 * splash activity and polls until it starts a root. It then builds TabBarRootBrowsingActivity with
 * that Intent, made visible, and keeps home's RecyclerView. cell() polls for up to 20 s, idling
 * the main looper in 50 ms steps. Once a row matches, it lays the list out very tall so that row
 * has a view holder. started() drains the recorded Intents and returns the last one, so the
 * expected order is open, cell, tap, started.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Home as the app opens it (launcher, then the root it names), and the cells of its list. */
final class HomeScreen {

    final AbsRootBrowsingActivity<?> root;
    final RecyclerView list;

    private HomeScreen(AbsRootBrowsingActivity<?> root) {
        this.root = root;
        // Assumes the root's current section is home's list fragment and that its view exists once
        // setup has run.
        this.list = ((HomeListFragment) root.getCurrentSectionFragment()).getView().findViewById(R.id.list);
    }

    static HomeScreen open() throws InterruptedException {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get();
        Intent next = null;
        // Loading runs off the main thread, so each 50 ms round both sleeps and idles the looper,
        // giving up after 20 s.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the launcher opened no root", next);
        // The Intent the splash started is replayed into the tab-bar root whatever class it names.
        // visible() attaches it to a window, so views measure and draw.
        AbsRootBrowsingActivity<?> root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return new HomeScreen(root);
    }

    /** Home as the app opens it when the settings it already has are these (the server's copy is no newer). */
    static HomeScreen open(ObjectNode settings) throws InterruptedException {
        // Stores the settings and their timestamp as the app's own, so the server copy counts as
        // no newer.
        Settings.setSettingsJson(settings.toString());
        DataManager.instance().setSettingsTimestamp(settings.get("timestamp").asLong());
        return open();
    }

    /** The laid-out cell of the first home row whose widget item matches, once its widget has loaded. */
    View cell(Predicate<GBWidgetItem> which) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // The position is searched again after layout, since idling inside layout can change
            // the adapter's rows.
            if (position(which) >= 0) {
                layout();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position(which));
                if (holder != null) {
                    // Drains Intents started while home loaded, so the next started() returns only
                    // what a tap starts.
                    started();
                    return holder.itemView;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // fail() throws, so the null return is never reached.
        fail("no such row on home");
        return null;
    }

    private int position(Predicate<GBWidgetItem> which) {
        GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) list.getAdapter();
        // Before the fragment sets an adapter the loop does not run and -1 is returned. Every
        // row's data is cast to GBWidgetItem.
        for (int i = 0; adapter != null && i < adapter.getGBItemsCount(); i++) {
            if (which.test((GBWidgetItem) adapter.getGBRecycleViewIndicator(i).getObjectData())) {
                return i;
            }
        }
        return -1;
    }

    View cell(String widgetId, Class<? extends GBWidgetItem> type) throws InterruptedException {
        // type.isInstance also matches subclasses, so GBWidgetItem.class matches any item of the
        // widget.
        return cell(item -> widgetId.equals(item.getWidgetId()) && type.isInstance(item));
    }

    /** Lays the list out tall enough to hold every row. */
    private void layout() {
        ShadowLooper.idleMainLooper();
        // An exact 1080 × 100000 size makes RecyclerView bind a holder for every row, so
        // findViewHolderForAdapterPosition finds rows far down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    /** Taps the item's cell: it opens the detail pager (an activity of detailPackage) at that item. */
    void assertTapOpensItem(View cell, String detailPackage) {
        // The item is read from the cell's holder before the click, so it is the one that cell
        // showed.
        GBWidgetItem item = (GBWidgetItem) ((GBRecyclerViewHolder<?>) list.getChildViewHolder(cell)).getCurrentRecyclerViewIndicator().getObjectData();
        cell.performClick();
        Intent detail = started();
        assertNotNull("the tap opened nothing", detail);
        // The class name doubles as the failure message.
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().startsWith(detailPackage));
        List<String> ids = detail.getStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS);
        // The selected index picks from the Intent's id list. If the index extra is missing, the
        // default -1 makes get throw.
        assertEquals(item.getId(), ids.get(detail.getIntExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, -1)));
    }

    /** The screen the last tap started (drained until then), or null. */
    Intent started() {
        // Idles first, so an Intent posted by the tap is recorded before draining; null when
        // nothing was started.
        ShadowLooper.idleMainLooper();
        Intent last = null;
        for (Intent next; (next = Shadows.shadowOf(root).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }
}
