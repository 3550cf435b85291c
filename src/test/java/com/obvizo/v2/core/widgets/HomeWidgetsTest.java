/*
 * Follows the app from the launcher into home and checks the rows home's list shows. The first
 * test drives SplashscreenActivity until it starts its next activity, then builds the tab-bar root
 * from that intent. The other tests open home through HomeScreen. settledRows is the shared wait.
 * It polls the list's adapter until the rows stop changing, checking on every poll that widget
 * ranks never go down, and it fails if any row appears twice. The native-graphics test also walks
 * the tab bar's More tab into the login screen.
 */
package com.obvizo.v2.core.widgets;

import static com.obvizo.v2.Await.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.gbuikit.components.textfield.GBUITextField;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * From the launcher to home: the home lists the widgets of its settings, with the content of
 * their sections from the stand-in server, and lays their cells out.
 */
@RunWith(AppTestRunner.class)
public class HomeWidgetsTest {

    @Test
    public void homeShowsItsConfiguredWidgets() throws Exception {
        // The splash starts from an empty intent, as a launch with no deep link would.
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get();
        Intent next = null;
        // Up to 100 rounds of 100 ms sleep and 100 ms looper idling, about 10 s. On timeout next
        // stays null and is then passed to buildActivity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        // visible() attaches the window, so the fragment's views can be measured and shown.
        AbsRootBrowsingActivity<?> root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        HomeListFragment home = (HomeListFragment) root.getCurrentSectionFragment();
        RecyclerView list = home.getView().findViewById(R.id.list);

        // Rows of the widgets whose content comes from the server (headers, items, carousels).
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 20); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // 20 is a minimum: the loop above stops as soon as the adapter holds 20 or more rows, or
        // after 200 rounds of 50 ms.
        int rows = list.getAdapter().getItemCount();
        assertTrue("home rows: " + rows, rows >= 20);

        // The list is measured and laid out at 1080 x 1920 so it attaches child views, which the
        // childCount check needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        assertTrue(list.getChildCount() > 0);
    }

    /** The home's rows once no widget adds any, as "widget id/item id" in list order, ranks checked. */
    private static List<String> settledRows(RecyclerView list) throws InterruptedException {
        List<String> rows = new ArrayList<>();
        // Each round sleeps 500 ms, idles the looper 500 ms and rebuilds the rows. For example,
        // rounds giving 18, then 24, then the same 24 rows stop at the third. After 20 s the last
        // rows are returned without failing.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            List<String> before = new ArrayList<>(rows);
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            rows.clear();
            // The rank starts at -1 so that a first row of rank 0 passes. Equal ranks are allowed,
            // since several rows can belong to one widget.
            int rank = -1;
            GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) list.getAdapter();
            for (int i = 0; i < adapter.getGBItemsCount(); i++) {
                GBWidgetItem item = (GBWidgetItem) adapter.getGBRecycleViewIndicator(i).getObjectData();
                assertTrue("row " + i + " of rank " + item.getWidgetRankPosition() + " after rank " + rank, item.getWidgetRankPosition() >= rank);
                rank = item.getWidgetRankPosition();
                // A row's key is "widget id/item id", so the same item shown by two widgets counts
                // as two different rows.
                rows.add(item.getWidgetId() + "/" + item.getId());
            }
            if (rows.size() >= 20 && rows.equals(before)) break;
        }
        // A set smaller than the list means some "widget/item" key repeats.
        assertEquals("rows shown twice", new HashSet<>(rows).size(), rows.size());
        return rows;
    }

    @Test
    public void rowsStandAtTheirWidgetsRankAndAPullReplacesThem() throws Exception {
        HomeScreen home = HomeScreen.open();
        List<String> rows = settledRows(home.list);
        assertTrue(rows.get(0), rows.get(0).startsWith("home_articles/"));

        ((HomeListFragment) home.root.getCurrentSectionFragment()).onRefresh();
        // After the refresh, the settled rows must match the earlier ones exactly, order included.
        assertEquals(rows, settledRows(home.list));
        // The first cell shows the first row the pull brought.
        View first = home.cell(item -> true);
        GBBaseRecyclerAdapter<?> adapter = (GBBaseRecyclerAdapter<?>) home.list.getAdapter();
        // assertSame checks the holder's indicator is the very object at adapter position 0, not
        // equal data from before the pull.
        assertSame(adapter.getGBRecycleViewIndicator(0), ((GBRecyclerViewHolder<?>) home.list.getChildViewHolder(first)).getCurrentRecyclerViewIndicator());
    }

    /** The tab bar's News, then More, then Home: home shows its rows again. */
    @Test
    public void homeOpensFromTheTabBarAfterNewsAndMore() throws Exception {
        HomeScreen home = HomeScreen.open();
        // The bottom tab bar's first child holds the tabs: index 1 is News, 4 is More and 0 is
        // Home.
        ViewGroup tabs = (ViewGroup) Views.find(home.root.getWindow().getDecorView(), TabBarBottomRootMenuView.class).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // News must show rows before More is tapped, so the switch back to Home starts from a
        // loaded section.
        idleUntil("News shows its list", () -> ((RecyclerView) home.root.getCurrentSectionFragment().getView().findViewById(R.id.list)).getAdapter().getItemCount() > 0);
        tabs.getChildAt(4).performClick();
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(settledRows(((HomeListFragment) home.root.getCurrentSectionFragment()).getView().findViewById(R.id.list)).isEmpty());
    }

    /**
     * On the app's phone-sized window: the banner-visual carousels' first titles read, each line whole; the photos' classic banner shows
     * its photos, not slivers; the login (More, its login row, LOG IN) shows SIGN IN and its fields' titles on its page and no button
     * without words.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCarouselsAndTheLoginRead() throws Exception {
        HomeScreen home = HomeScreen.open();
        // Each pair is a banner-visual widget id and the first title expected in its carousel.
        for (String[] carousel : new String[][]{{"home_articles_banner_visual", "Harbour festival opens"}, {"home_photos_banner_visual", "Boats at dawn"}}) {
            View cell = home.cell(item -> carousel[0].equals(item.getWidgetId()) && item instanceof GBWidgetBannerItem);
            TextView title = Views.all(cell, TextView.class).stream().filter(view -> carousel[1].contentEquals(view.getText())).findFirst().get();
            assertTrue(carousel[1] + " reads", Views.reads(title));
            // A height at least the first line's bottom means that line is not clipped.
            assertTrue(carousel[1] + " is drawn whole", title.getHeight() >= title.getLayout().getLineBottom(0));
        }
        View banner = home.cell(item -> "home_photos_banner_classic".equals(item.getWidgetId()) && item instanceof GBWidgetBannerItem);
        View photo = Views.find(banner, WPhotoBannerClassicCell.class).getViewImage();
        // A width at least the height rules out a tall, thin image view.
        assertTrue("a photo, not a sliver", photo.getWidth() >= photo.getHeight());

        View window = home.root.getWindow().getDecorView();
        ((ViewGroup) Views.find(window, TabBarBottomRootMenuView.class).getChildAt(0)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        // The full-screen menu's first child holds the More rows, and row 0 is the login row.
        ViewGroup more = (ViewGroup) ((ViewGroup) Views.find(window, TabBarFullscreenRootMenuView.class).getChildAt(0)).getChildAt(0);
        more.getChildAt(0).performClick();
        HomeRootActivity profile = Robolectric.buildActivity(HomeRootActivity.class, home.started()).setup().get();
        ShadowLooper.idleMainLooper();
        profile.findViewById(R.id.profile_login_btn).performClick();
        // The login intent is read from the profile activity's shadow, because the profile
        // activity, not home, starts it.
        ProfileLoginV3Activity login = Robolectric.buildActivity(ProfileLoginV3Activity.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("SIGN IN reads", Views.reads(login.findViewById(R.id.view_login_button)));
        for (int id : new int[] {R.id.view_login_edit, R.id.view_login_password_edit}) {
            GBUITextField field = login.findViewById(id);
            assertTrue(field.getTitleOutText() + " reads", Views.reads(field.getTitleOutView()));
        }
        for (Button button : Views.all(login.getWindow().getDecorView(), Button.class)) {
            // Hidden buttons are skipped, so only shown buttons must have text.
            assertTrue("a button without words", !button.isShown() || button.getText().length() > 0);
        }
    }
}
