/*
 * Draws the events of the list page on screen as markers on one map and opens the events' pager
 * when a marker's info window is tapped. refreshEventPoints can arrive before or after the map is
 * ready: it always stores the events in mEvents and calls drawEvents. The getMapAsync callback
 * calls drawEvents too, and drawEvents returns early while mMap is null, so whichever of the two
 * comes last draws. Each marker is tagged with its event's index in mEvents, and openEvent uses
 * that index as the pager's start position over the ids of all of mEvents.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of the events screen: a marker per event of the list page shown (events without a
 * position are left out), the camera fitting them all; a marker's bubble opens the events' pager
 * at that event.
 */
public class EventMapListFragment extends SupportMapFragment {

    private static final String TAG = EventMapListFragment.class.getSimpleName();
    private static final String ARG_SECTION_ID = "sectionId";
    /**
     * Space in pixels kept between the outermost markers and the map's edges when several events
     * are fitted.
     */
    private static final int BOUNDS_PADDING_PX = 120;
    private static final float SINGLE_EVENT_ZOOM = 14f;

    private GoogleMap mMap;
    private final List<GBEvent> mEvents = new ArrayList<>();

    /** For the system, which recreates the fragment from its arguments. */
    public EventMapListFragment() {
    }

    /**
     * The section id goes into the arguments so it survives recreation by the system; openEvent
     * reads it back from there.
     */
    public EventMapListFragment(String sectionId) {
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(map -> {
            mMap = map;
            // The tap listener is set before the first draw, so every marker drawn can open its
            // event.
            mMap.setOnInfoWindowClickListener(this::openEvent);
            drawEvents();
        });
    }

    /** Shows the events of the list page at position (none when it has not listed them yet). */
    public void refreshEventPoints(List<GBEvent> events, int position) {
        mEvents.clear();
        // A null list leaves the map empty.
        if (events != null) mEvents.addAll(events);
        GBLog.d(TAG, mEvents.size() + " events on the map for page " + position);
        drawEvents();
    }

    private void drawEvents() {
        if (mMap == null) return;
        // Markers from the previous page are removed before the new ones are added.
        mMap.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int shown = 0;
        LatLng last = null;
        // An index loop keeps each tag equal to the event's place in mEvents, including the events
        // that are skipped. With event 0 lacking a position, the markers are tagged 1 and 2,
        // matching their ids' places in openEvent's list.
        for (int i = 0; i < mEvents.size(); i++) {
            GBEvent event = mEvents.get(i);
            LatLng position = positionOf(event);
            if (position == null) continue;
            Marker marker = mMap.addMarker(new MarkerOptions().position(position).title(event.getTitle()).snippet(event.getAddress()));
            if (marker != null) marker.setTag(i);
            bounds.include(position);
            last = position;
            shown++;
        }
        // Bounds around a single point have no size, so one marker gets a fixed zoom of 14
        // instead. Two or more markers are fitted with 120 px of padding. With none, the camera
        // stays where it was.
        if (shown == 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last, SINGLE_EVENT_ZOOM));
        } else if (shown > 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), BOUNDS_PADDING_PX));
        }
    }

    /**
     * Double.parseDouble throws NullPointerException on a null string, so a missing coordinate and
     * a non-numeric one both come back as null.
     */
    private static LatLng positionOf(GBEvent event) {
        try {
            return new LatLng(Double.parseDouble(event.getLatitude()), Double.parseDouble(event.getLongitude()));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private void openEvent(Marker marker) {
        // A marker without an Integer tag, or a tap after the fragment has left its context, does
        // nothing.
        if (!(marker.getTag() instanceof Integer) || getContext() == null) return;
        ArrayList<String> ids = new ArrayList<>();
        for (GBEvent event : mEvents) ids.add(event.getId());
        Intent intent = new Intent(getContext(), EventDetailActivity.class);
        intent.putExtra(DetailSwipeActivity.EXTRA_SECTION_ID, requireArguments().getString(ARG_SECTION_ID));
        intent.putStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS, ids);
        // The tag is the event's index in mEvents, which is also its index in ids.
        intent.putExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, (Integer) marker.getTag());
        startActivity(intent);
    }
}
