package com.obvizo.v2.core.events;

import static com.obvizo.v2.Await.sectionItems;
import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The events of the events section open in the event pager, each on its cover page. */
@RunWith(AppTestRunner.class)
public class EventDetailTest {

    @Test
    public void eventsOpenInThePagerOnTheirCoverPage() throws Exception {
        List<GBItem> events = sectionItems("events");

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
