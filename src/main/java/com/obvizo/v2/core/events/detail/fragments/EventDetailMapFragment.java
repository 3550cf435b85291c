package com.obvizo.v2.core.events.detail.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;

/**
 * The map under an event's page: the event's place, marked and centred, with the event's title
 * and address on the marker. The page scrolls over it, so the map itself does not move.
 */
public class EventDetailMapFragment extends SupportMapFragment {

    private static final String TAG = EventDetailMapFragment.class.getSimpleName();
    private static final String ARG_EVENT = "event";
    private static final float ZOOM = 15f;

    public static EventDetailMapFragment newInstance(GBEvent event) {
        EventDetailMapFragment fragment = new EventDetailMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GBEvent event = requireArguments().getParcelable(ARG_EVENT);
        getMapAsync(map -> showEvent(map, event));
    }

    private void showEvent(@NonNull GoogleMap map, GBEvent event) {
        LatLng position = positionOf(event);
        if (position == null) {
            GBLog.w(TAG, "Event without a usable position");
            return;
        }
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(true);
        map.addMarker(new MarkerOptions().position(position).title(event.getTitle()).snippet(event.getAddress()));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
    }

    /** The event's latitude and longitude, null when either is missing or not a number. */
    static LatLng positionOf(GBEvent event) {
        if (event == null || event.getLatitude() == null || event.getLongitude() == null) return null;
        try {
            return new LatLng(Double.parseDouble(event.getLatitude()), Double.parseDouble(event.getLongitude()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
