/*
 * Shows a section's users as round photo markers on a Google map, and opens a user's details when
 * that marker's info window is tapped. onResume requests the map asynchronously; once it is ready,
 * the geolocation module gates padding, the my-location layer and the click listener.
 * refreshMapPoints needs that map and rebuilds the markers, the bounds and the marker-to-keeper
 * map. It asks for each photo, and photos arrive through imageRetrieved; icons are decoded on a
 * pool thread and applied on the main thread only if the keeper is still current.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UsersListMapFragment extends SupportMapFragment implements IDataManager.ImageListener, GoogleMap.InfoWindowAdapter {

    /**
     * Tag passed to every GBLog call in this class.
     */
    private static String TAG = MapListFragment.class.getSimpleName();

    /**
     * Bounding-box sentinels: each minimum starts above and each maximum below any real
     * coordinate, so the first marker overwrites all four; refreshMapPoints resets them to these
     * values.
     */
    private float latMin = 160;
    private float lgMin = 180;
    private float latMax = -160;
    private float lgMax = -180;
    private float screenDensity = 1.0f;
    private GoogleMap mMap;

    private static final int ICON_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.user_map_icon_size);

    private static final String EXTRA_SECTIONID = "sectionId";
    private String mSectionId;
    /**
     * Keys are the markers on the map. Insertion order follows the items list, minus skipped
     * users, and the info-window click relies on that order to compute the list position.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
    /**
     * Marker icons must be set on the main thread, so pool-thread work posts back through this
     * handler.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * This method is used to create a new instance of the fragment linked to a sectionId.
     *
     * @param sectionId: the section id linked to the fragment
     * @return the new UsersListMapFragment instance
     */
    public static UsersListMapFragment newInstance (String sectionId) {
        // The section id goes into the arguments bundle so onCreateView can restore it.
        final UsersListMapFragment fragment = new UsersListMapFragment();
        final Bundle args = new Bundle(1);
        args.putString(EXTRA_SECTIONID, sectionId);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state is used when present, otherwise the arguments from newInstance.
        Bundle data = savedInstanceState != null ? savedInstanceState : getArguments();
        recoverBundle(data);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Restores the section id from the given bundle.
     *
     * @param b the saved state or the fragment arguments
     */
    private void recoverBundle(final Bundle b) {
        // With a null bundle the current section id is kept; a bundle without the key sets it to
        // null.
        if (b != null) {
            mSectionId = b.getString(EXTRA_SECTIONID);
        }
    }


    @Override
    public void onResume() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A density whose integer part is 0 is replaced by 1, e.g. 0.75 becomes 1.0.
        screenDensity = metrics.density;
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
        getMapAsync(new OnMapReadyCallback() {
            @SuppressLint("PotentialBehaviorOverride")
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The map is stored before the module checks, so refreshMapPoints can still draw
                // markers when geolocation is off or unpermitted; only padding, my-location and
                // the click listener are skipped.
                mMap = googleMap;
                if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
                    // Enabling the my-location layer needs the foreground location permission, so
                    // the method stops here without it.
                    if (mMap == null || !GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                        GBLog.w(TAG, "Map is null");
                        return;
                    }

                    mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
                    mMap.setMyLocationEnabled(true);
                    // Opens the details screen on the whole marker list, positioned at the tapped
                    // user.
                    mMap.setOnInfoWindowClickListener(marker -> {
                        if (mCurrentMarkers != null) {
                            // Markers not in the map (e.g. after a refresh cleared it) are
                            // ignored.
                            GBMapMarkerKeeper currentItem = mCurrentMarkers.get(marker);
                            if (currentItem != null) {
                                List<GBUser> userList = new ArrayList<>(mCurrentMarkers.size());
                                int currentPosition = 0;
                                int positionInList = 0;
                                // Walks the map in insertion order, collecting every user and the
                                // index of the tapped keeper; e.g. tapping the second of three
                                // markers gives currentPosition 1.
                                for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
                                    GBUser user = (GBUser) entry.getValue().getItem();
                                    userList.add(user);

                                    if (currentItem == entry.getValue()) {
                                        currentPosition = positionInList;
                                    }
                                    positionInList++;
                                }

                                final Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, userList, currentPosition, getActivity());
                                startActivity(intent);
                                NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);

                            }
                        }
                    });

                    // Observed with this fragment as lifecycle owner; each screen-state change
                    // recomputes the bottom padding from the floating-button allowance plus the
                    // section's current inset.
                    InsetsManager.INSTANCE.getScreenState(mSectionId).observe(UsersListMapFragment.this, new Observer<InsetsManager.OnScreenState>() {
                        @Override
                        public void onChanged(InsetsManager.OnScreenState onScreenState) {
                            int bottomPadding = getResources().getDimensionPixelSize(R.dimen.list_with_floating_button_additional_bottom_padding) + InsetsManager.INSTANCE.getInsetValue(mSectionId);
                            mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, bottomPadding);
                        }
                    });


                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });
        super.onResume();
    }


    /**
     * Widens the running bounding box to include this point; e.g. latitudes 10 then 20 give latMin
     * 10 and latMax 20.
     */
    private void setMaxAndMinLatAndLg(float lat, float lg) {
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);
        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }


    /**
     * This method is used to refresh the places entirely.
     */
    public void refreshMapPoints(List<GBItem> items) {
        // Needs the map from onMapReady; calls made earlier draw nothing.
        if (mMap == null) {
            GBLog.w(TAG, "Map is null");
            return;
        }

        // Clears old markers, the keeper map and the bounds before rebuilding, so stale entries
        // never mix with the new list.
        mMap.clear();
        mCurrentMarkers.clear();
        latMin = 160;
        lgMin = 180;
        latMax = -160;
        lgMax = -180;
        // Fallback icon for users without a photo URL; if it is null, those users keep the default
        // marker.
        final Bitmap defaultPin = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));

        if (items != null && !items.isEmpty()) {
            final int l = items.size();
            mMap.setInfoWindowAdapter(this);
            for (int i = 0; i < l; i++) {
                // Every item is cast to GBUser, so the list must contain only users.
                final GBUser entry = (GBUser) items.get(i);

                // The local lat holds the longitude and lg the latitude; both the LatLng and the
                // bounds update take (lg, lat), so latitude comes first.
                float lat = entry.getLongitude();
                float lg = entry.getLatitude();
                // Users with either coordinate exactly 0 get no marker and are left out of the
                // click-through list.
                if (lat != 0 && lg != 0) {
                    LatLng position = new LatLng(lg, lat);
                    //add the point to the map
                    Marker marker = mMap.addMarker(new MarkerOptions().position(position).title(entry.getDisplayName()).snippet(entry.getDescription()));
                    // Keeps the marker, user id, list index and photo URL so image callbacks and
                    // clicks can find the user again.
                    final GBMapMarkerKeeper markerKeeper = new GBMapMarkerKeeper(marker, entry.getId(), i, entry.getUrlPhoto(), 0, items.get(i));
                    mCurrentMarkers.put(marker, markerKeeper);
                    setMaxAndMinLatAndLg(lg, lat);
                    if (Utils.isStringNonNull(entry.getUrlPhoto())) {
                        // Photo loading is asynchronous; the result comes back through
                        // imageRetrieved.
                        DataManager.instance().getItemPhoto(entry.getId(), entry.getUrlPhoto(), this, -1, -1);
                    } else {
                        updateMarker(entry.getId(), defaultPin);
                    }
                }
            }

            //If there is nothing to show, don't move the camera (no pin to center, no bounds to fit)
            if(mCurrentMarkers.isEmpty()) {
                return;
            }

            //Create new bounds with the corners
            final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
            GBLog.d(TAG, "mins: " +  String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));

            // The camera is moved from inside a one-shot camera-change listener, which removes
            // itself after its first call.
            mMap.setOnCameraChangeListener(cameraPosition -> {
                final float lat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                final float lon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                final int zoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

                // A configured default area wins when neither coordinate equals -180; its zoom is
                // clamped to 2..21, e.g. 25 becomes 21 and 0 becomes 2.
                if (lat != -180.0f && lon != -180.0f) {
                    final int z = Math.min(Math.max(2, zoom), 21);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), z));
                } else if (mCurrentMarkers.size() > 1) {
                    final int padding = getResources().getDimensionPixelOffset(R.dimen.map_padding);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                } else {
                    // With one marker the maxima are that marker's own coordinates, so the camera
                    // centers on it at zoom 17.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                }
                mMap.setOnCameraChangeListener(null);
            });

            //Nudge the camera so the listener above gets called
            mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));

        } else {
            GBLog.w(TAG, "No places to draw");
        }
    }

    /**
     * Returning null keeps the map's default info-window frame and makes the map call
     * getInfoContents for the inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Shows only the marker title; the snippet set in refreshMapPoints is not used here.
        final View v = requireActivity().getLayoutInflater().inflate(R.layout.user_map_infos_window, null);
        final TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        final ImageView imageView = (ImageView) v.findViewById(R.id.maps_info_icon);
        title.setText(marker.getTitle());
        imageView.setColorFilter(Color.GRAY);
        return v;
    }

    /**
     * Callback from getItemPhoto with the path of the downloaded photo for a user id.
     */
    @Override
    public void imageRetrieved(String entryID, String imagePath) {
        GBLog.i(TAG, "image retrieved: " + imagePath);
        // May arrive after a refresh; updateMarker ignores ids that are no longer on the map.
        updateMarker(entryID, imagePath);
    }

    /**
     * This method looks for the marker keeper whose place id matches the given id in the current list.
     */
    private GBMapMarkerKeeper findMarkerWithId(String placeID) {
        // Linear scan by id; if ids repeat, the first keeper in insertion order wins.
        if(mCurrentMarkers.isEmpty()) {
            return null;
        }

        for (GBMapMarkerKeeper currentKeeper : mCurrentMarkers.values()) {
            if (placeID.contentEquals(currentKeeper.getPlaceId())) {
                return currentKeeper;
            }
        }
        return null;
    }

    /**
     * This method finds the marker corresponding to the current picture, and updates its content.
     */
    private void updateMarker(final String entryID, final String picturePath) {
        // Does nothing before the map is ready or when no markers exist.
        if (mMap != null && !mCurrentMarkers.isEmpty()) {

            //Retrieve the corresponding marker
            final GBMapMarkerKeeper marker = findMarkerWithId(entryID);

            if (marker != null) {
                // Decoding and scaling run on the pool thread to keep the main thread free.
                GBThreadPoolExecutor.instance().execute(() -> {
                    try {
                        // A missing or unreadable file gives no usable circle bitmap, and then the
                        // marker keeps its current icon.
                        final Bitmap b = BitmapFactory.decodeFile(picturePath);
                        Bitmap b1 = UiUtils.getCircleBitmap(b);
                        if (b1 == null) {
                            return; //No point continuing if we couldn't get a bitmap from picture
                        }

                        final BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromBitmap(createScaledPin(b1));
                        //We need to call the Google API on the main thread
                        mMainHandler.post(() -> {
                            try {
                                //Check the image still corresponds to the current marker
                                if (marker.equals(findMarkerWithId(marker.getPlaceId()))) {
                                    marker.getMarker().setIcon(iconDescriptor);
                                    // Centers the round icon on the position instead of the
                                    // default bottom-center anchor.
                                    marker.getMarker().setAnchor(0.5f, 0.5f);
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, e.getMessage(), e);
                            }
                        });
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                });
            }
        }
    }

    /*
     * Works like the method above, but no need to decode the Bitmap
     */
    private void updateMarker(final String entryID, final Bitmap bitmap) {
        // Same flow as the path overload for the shared default pin; a null pin leaves the marker
        // unchanged.
        if (bitmap != null && mMap != null && !mCurrentMarkers.isEmpty()) {
            final GBMapMarkerKeeper marker = findMarkerWithId(entryID);

            if (marker != null) {
                GBThreadPoolExecutor.instance().execute(() -> {
                    try {
                        Bitmap b1 = UiUtils.getCircleBitmap(bitmap);
                        if (b1 == null) {
                            return; //No point continuing if we couldn't get a bitmap from picture
                        }

                        final BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromBitmap(createScaledPin(b1));
                        //We need to call the Google API on the main thread
                        mMainHandler.post(() -> {
                            try {
                                //Check the image still corresponds to the current marker
                                if (marker.equals(findMarkerWithId(marker.getPlaceId()))) {
                                    marker.getMarker().setIcon(iconDescriptor);
                                    marker.getMarker().setAnchor(0.5f, 0.5f);
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, e.getMessage(), e);
                            }
                        });
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                });
            }
        }
    }

    /**
     * return the circle pin scaled to the map icon size
     */
    private Bitmap createScaledPin(Bitmap b) {
        // Output is always a square ICON_SIZE by ICON_SIZE bitmap with filtering on, whatever the
        // input size.
        return Bitmap.createScaledBitmap(b, ICON_SIZE, ICON_SIZE, true);
    }


}
