/*
 * One test of the classic members adapter with section users and sort recents. It binds two
 * members into a GBRecyclerView inside a bare activity and lays the list out so both cells exist.
 * It then checks each cell's title, that the second cell shows its ago string in the distance
 * slot, and that a click reports the row's position and member.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The members list: one classic cell per member, in order, a tap reported with its position. */
@RunWith(AppTestRunner.class)
public class UsersListClassicRecyclerAdapterTest {

    @Test
    public void membersBindInOrderAndATapReportsItsRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GBRecyclerView list = new GBRecyclerView(activity);
        UsersListClassicRecyclerAdapter adapter = new UsersListClassicRecyclerAdapter(activity, "users", "recents");
        list.setGBAdapter(adapter);
        // The second member has no first or last name, only a title, and its display name reads
        // "Bo".
        adapter.addListData(Arrays.asList(
                new GBUser(new JSONObject("{\"id\":\"1\",\"type\":\"user\",\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"date\":\"2024-03-01 09:00:00\"}")),
                new GBUser(new JSONObject("{\"id\":\"2\",\"type\":\"user\",\"title\":\"Bo\",\"date\":\"2024-03-02 09:00:00\"}"))), true);
        // Slot 0 receives the clicked position and slot 1 the clicked member's display name.
        final Object[] tapped = new Object[2];
        adapter.setOnClickRecyclerAdapterViewListener((view, indicator, position) -> {
            tapped[0] = position;
            tapped[1] = ((GBUser) indicator.getObjectData()).getDisplayName();
        });
        // The list is laid out at 480×1600 so RecyclerView creates both cells before they are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        UsersListClassicCell first = (UsersListClassicCell) list.getChildAt(0);
        UsersListClassicCell second = (UsersListClassicCell) list.getChildAt(1);
        assertEquals("Ann Lee", first.getTitleView().getText().toString());
        assertEquals("Bo", second.getTitleView().getText().toString());
        // Sorted by "recents": the date shows in place of a distance.
        assertEquals(View.VISIBLE, second.getDistanceView().getVisibility());
        String ago = ((GBUser) adapter.getGBRecycleViewIndicator(1).getObjectData()).getAgoString();
        assertFalse(ago.isEmpty());
        assertEquals(ago, second.getDistanceView().getText().toString());

        second.performClick();
        // Clicking the second cell reports position 1 with member "Bo".
        assertArrayEquals(new Object[]{1, "Bo"}, tapped);
    }
}
