/*
 * Drives the newsletter widget end to end. newsletterCell builds the "home_newsletter" widget
 * through its loader, turns the built items into a single indicator, and binds that indicator's
 * cell into a view holder the way a list binds a row. The test then types addresses into the cell
 * and presses its subscribe button. subscribe clears recorded toasts before each press and polls
 * until the next toast appears, because that result comes back asynchronously. The empty and
 * malformed cases idle the looper only once, then expect no toast and an error on the field.
 */
package com.obvizo.v2.core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's newsletter widget: an empty or invalid email is refused on the spot, a valid one is
 * sent to the stand-in server, which stores it, and sending it again is told as already
 * registered.
 */
@RunWith(AppTestRunner.class)
public class NewsletterWidgetTest {

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static WNewsletterClassicCell newsletterCell(FragmentActivity activity) {
        // The listener appends here, so the list holds items only once the loader has called back;
        // a widget that is not retrieved leaves it empty.
        List<GBWidgetItem> built = new ArrayList<>();
        WidgetLoader loader = WidgetsFactory.createWidgetLoader(activity, "home_newsletter", new WidgetLoader.WidgetLoaderListener() {
            @Override
            public void onWidgetItemsBuilt(List<GBWidgetItem> widgetItems, String gbSettingsWidgetsId, boolean isFromCache) {
                built.addAll(widgetItems);
            }

            @Override
            public void onWidgetItemsNotRetrieved(String gbSettingsWidgetsId) {
            }
        });
        loader.buildGBWidgetItems();
        // Idling runs any callbacks the loader posted to the main looper, so built is filled
        // before it is read.
        ShadowLooper.idleMainLooper();
        List<WidgetBaseIndicator> indicators = WidgetIndicatorFactory.getGBWidgetIndicatorsList(built);
        // The test relies on the widget yielding exactly one indicator, which is the newsletter
        // cell cast below.
        assertEquals(1, indicators.size());
        WidgetBaseIndicator indicator = indicators.get(0);
        WNewsletterClassicCell cell = (WNewsletterClassicCell) indicator.getViewCell(activity, null);
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(cell);
        // The UI parameters are keyed by the first built item's parent section id.
        CommonListCellBaseUIParameters params = indicator.getUIParameters(built.get(0).getParentWidgetSectionId());
        // initCell followed by refreshCell with a null item at position 0 mirrors a list binding
        // its first row; the idle after it lets whatever the refresh posted finish before the cell
        // is returned.
        indicator.initCell(holder, params);
        indicator.refreshCell(holder, null, params, 0, 0);
        ShadowLooper.idleMainLooper();
        return cell;
    }

    private static String subscribe(WNewsletterClassicCell cell, String email) throws InterruptedException {
        ShadowToast.reset();
        cell.getEmailEditText().setText(email);
        cell.getSubscribeButton().performClick();
        // Polls at most 200 times with 25 ms sleeps, about five seconds in all, and idles the main
        // looper each round so a posted toast can show. If nothing appears in that time it returns
        // null, and the equality in the test fails.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emailIsRefusedWhenInvalidStoredWhenValidAndToldWhenAlreadyRegistered() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WNewsletterClassicCell cell = newsletterCell(activity);

        // The reset drops toasts left by building the cell, so the null check below sees only what
        // this click produced.
        ShadowToast.reset();
        cell.getEmailEditText().setText("");
        cell.getSubscribeButton().performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(cell.getEmailTextField().isError());

        // No reset is needed before this click, because the previous check already found no toast
        // recorded.
        cell.getEmailEditText().setText("not an email");
        cell.getSubscribeButton().performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(cell.getEmailTextField().isError());

        // System.nanoTime makes the address differ on every run, so the first attempt meets an
        // address that has not been stored before.
        String email = "reader" + System.nanoTime() + "@example.org";
        assertEquals(Languages.getNewsletterSubscriptionSuccess(), subscribe(cell, email));
        // A successful subscription also empties the email field.
        assertEquals("", cell.getEmailEditText().getText().toString());
        // Sending the same address a second time yields the already-subscribed text instead of the
        // success text.
        assertEquals(Languages.getNewsletterAlreadySubscribed(), subscribe(cell, email));
    }
}
