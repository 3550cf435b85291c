package com.obvizo.v2.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The events of the events section open in the event pager, each on its cover page. */
@RunWith(AppTestRunner.class)
public class EventDetailTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void eventsOpenInThePagerOnTheirCoverPage() throws Exception {
        final List<GBItem> events = new ArrayList<>();
        DataManager.instance().getItems(new IDataManager.ItemsListener() {
            @Override
            public void itemsRetrieved(IDataManager.ItemsContainer container) {
                events.addAll(container.items);
            }

            @Override
            public void itemsNotRetrieved() {
            }
        }, "events", -1, false);
        waitFor(() -> !events.isEmpty());

        ArrayList<String> ids = new ArrayList<>();
        for (GBItem event : events) ids.add(event.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra(DetailSwipeActivity.EXTRA_SECTION_ID, "events")
                .putStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS, ids)
                .putExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, 0);
        EventDetailActivity pager = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager pages = pager.findViewById(R.id.viewpager);
        assertEquals(events.size(), pages.getAdapter().getCount());
        TextView title = pager.findViewById(R.id.event_detail_cover_event_title);
        assertNotNull(title);
        waitFor(() -> events.get(0).getTitle().equals(title.getText().toString()));
    }
}
