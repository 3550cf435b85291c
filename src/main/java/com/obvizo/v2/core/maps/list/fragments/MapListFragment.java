/*
 * Shows a section's places as pins on a Google map, draws data sets from the GeoJSON task on top,
 * and keeps one pin selected in step with the list. onCreateView reads the paddings, loads the KML
 * text and starts the GeoJSON task, whose result comes back through drawOnMap. onResume waits for
 * the map, wires a MarkerManager collection to the click and info-window handlers, and draws any
 * places stored before the map was ready. refreshMapPoints clears the map, redraws the saved data
 * sets and adds one marker per place; icons that must be downloaded arrive later in
 * imageRetrieved. mCurrentMarkers keeps insertion order, so a marker's position in it equals its
 * item's position in the filtered list, and selection, highlighting and the detail screen all
 * index by that position.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.lifecycle.Observer;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.GMapsUtils;
import com.obvizo.v2.core.maps.utils.MapsUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own info-window adapter, as the image listener for icon downloads and as the draw
 * target of the GeoJSON task.
 */
public class MapListFragment extends SupportMapFragment
        implements GoogleMap.InfoWindowAdapter, IDataManager.ImageListener, GMapsUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener {

	private static String TAG = "MapListFragment";

	private String mSectionId = "";
	/**
	 * Bounding box of the drawn points. Min starts above and max below any real coordinate, so the
	 * first point sets all four values, and min > max means nothing has been drawn yet.
	 */
	private float latMin = 160;
	private float lgMin = 160;
	private float latMax = -160;
	private float lgMax = -160;

	/**
	 * Passed to the detail screen; stays -1 until refreshMapPoints runs with a loaded map.
	 */
	private int mSubsectionIndex = -1;

	private float screenDensity = 1;

	/**
	 * Last filtered list, kept even while the map is not ready so onResume can draw it later.
	 */
	private List<GBItem> mPlacesList = new ArrayList<>();

	/**
	 * Insertion order matches each place's index in mPlacesList, which is why positions are looked
	 * up with keySet().toArray()[index].
	 */
	private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
	private MarkerManager mMarkerManager;
	private MarkerManager.Collection mMarkersCollection;
	private GoogleMap mMap;
	private KmlLayer kmlLayer;
	private String kmlInfo;
	/**
	 * Overlay data saved from the first drawOnMap call and replayed after each mMap.clear() in
	 * refreshMapPoints.
	 */
	private ArrayList<NavigationDataSet> mNavigationDataSets = new ArrayList<>();

	/**
	 * Base map paddings; updatePaddings adds the screen inset to the bottom one.
	 */
	private int mMapPaddingBottom = 0;
	private int mMapPaddingTop = 0;
	private boolean mDisableInsets = false;
	private Observer<InsetsManager.OnScreenState> onScreenStateObserver;

	private OnMapMarkerClicked onMapMarkerClickedListener = null;

	// Element de la liste selectionned
	private int selectedMarkerIndex = -1;
	private boolean isInfoWindowEnabled = true;

	/**
	 * Marker icon bitmaps keyed by file path, plus a suffix for colored or tinted variants; sizeOf
	 * weights each entry in kilobytes.
	 */
	private LruCache<String, Bitmap> mIconsCache;

	protected GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener;

	/**
	 * Shared border and shadow used to frame thumbnail pins.
	 */
	private final Paint mPinBorderPaint = MapsUtils.INSTANCE.getThumbPinBorderPaint();
	private final GBVirtualShadow mPinShadow = MapsUtils.INSTANCE.getThumbPinVirtualShadow();
	/**
	 * Thumbnail-style pin with no image, built on first need and reused for places whose thumbnail
	 * URL is empty.
	 */
	private Bitmap mDefaultThumbBitmap = null;

	/**
	 * Both constructors install the same info-window click handler, which looks up the clicked
	 * marker's keeper and opens the detail screen. A marker that is not in mCurrentMarkers yields
	 * null, and openMapDetails ignores null.
	 */
	public MapListFragment() {
		onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				if (mCurrentMarkers != null) {
					GBMapMarkerKeeper coordinateKeeper = mCurrentMarkers.get(marker);
					openMapDetails(coordinateKeeper);
				}
			}
		};
	}

	/**
	 * Same as the no-argument constructor but scoped to a section id, which keys every Settings
	 * lookup here.
	 */
	public MapListFragment(String mSectionId) {
		this.mSectionId = mSectionId;
		onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				if (mCurrentMarkers != null) {
					GBMapMarkerKeeper coordinateKeeper = mCurrentMarkers.get(marker);
					openMapDetails(coordinateKeeper);
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Keeps map controls clear of a floating button: the button's size plus the common
		// padding.
		mMapPaddingBottom = (int)(getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) + getResources().getDimensionPixelOffset(R.dimen.common_padding));
		mMapPaddingTop = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

		if (Utils.isStringValid(Settings.getGbsettingsSectionsKmlUrl(mSectionId))) {
			// Only the KML text is fetched here; the layer itself can be built only in onResume,
			// once the map exists.
			kmlInfo = DataManager.instance().getKml(Settings.getGbsettingsSectionsKmlUrl(mSectionId));
		}

		if (Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId))) {
			// Runs in the background and calls drawOnMap with the parsed data sets when it
			// finishes.
			new GMapsUtils.LoadGeojsonAsyncTask(mSectionId, this, getActivity()).execute();
		}

		// sizeOf reports kilobytes; for example, a 100x100 ARGB_8888 bitmap is 40000 bytes and
		// counts as 39.
		mIconsCache = new LruCache<String, Bitmap>((int)(1024 * 1024 * 4)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

		return view;
	}

	/**
	 * Opens the detail screen with every marker's place id in map order plus the clicked item's
	 * position, so the detail view can page through all the places starting at the chosen one. A
	 * null keeper does nothing.
	 */
	private void openMapDetails(GBMapMarkerKeeper coordinateKeeper) {

		if (coordinateKeeper != null) {
			Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);
			int size = mCurrentMarkers.size();
			ArrayList<String> items_ids = new ArrayList<String>(size);
			for (Map.Entry<Marker, GBMapMarkerKeeper> entry: mCurrentMarkers.entrySet()){
				items_ids.add(entry.getValue().getPlaceId());
			}
			intent.putStringArrayListExtra("items_ids", items_ids);
			intent.putExtra("subsectionIndex", mSubsectionIndex);
			intent.putExtra("selectedItem", coordinateKeeper.getItemPositionInList());
			// The section id travels under the sectionIndex key.
			intent.putExtra("sectionIndex", mSectionId);
			Activity activity = getActivity();
			GBLog.w(TAG , activity.getClass().getName());
			activity.startActivity(intent);
			NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
		}
	}

	/**
	 * Returns the live map held in the field, so callers see later refreshes.
	 */
	public Map<Marker, GBMapMarkerKeeper> getCurrentMarkers() {
		return mCurrentMarkers;
	}

	/**
	 * Centers the map on the item at that list position, moves the highlight from the previous
	 * selection to it and records the new index. Positions past the last marker are ignored; for
	 * example, with 3 markers, position 3 is skipped.
	 */
	public void selectMarker(int itemPositionInList){
		if (mCurrentMarkers != null && !mCurrentMarkers.isEmpty() && itemPositionInList <= (mCurrentMarkers.size() - 1)){

			Marker selectedMarker = (Marker)mCurrentMarkers.keySet().toArray()[itemPositionInList];
			// The animation lasts 500 ms and keeps the current zoom.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude), mMap.getCameraPosition().zoom), 500, null);

			if (selectedMarkerIndex >= 0) {
				Marker previousMarker = (Marker)mCurrentMarkers.keySet().toArray()[selectedMarkerIndex];
				clearMarkerHighlight(mCurrentMarkers.get(previousMarker).getPlaceId());
			}

			this.selectedMarkerIndex = itemPositionInList;
			highlightMarker(mCurrentMarkers.get(selectedMarker).getPlaceId());
		}
	}

	@Override
	public void onResume() {

		screenDensity  = getResources().getDisplayMetrics().density;
		// A density below 1 would truncate to 0, so, for example, 0.75 is replaced by 1 before
		// being passed to GMapsUtils.generateMarkers.
		screenDensity  = (((int)screenDensity ) == 0) ? 1 : screenDensity ;

		// All map setup waits for the asynchronous map. onResume can run many times, so the
		// one-time steps are guarded.
		this.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;

				if (mMap != null) {

					// The my-location layer is turned on only when the geoloc module is active and
					// foreground location permission is granted.
					if (GBGeolocModuleManager.getInstance().isModuleActivated() &&
								GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
						mMap.setMyLocationEnabled(true);
					}

					// Built once. Every place marker goes into this collection, so the click,
					// info-window and adapter callbacks apply to it.
					if (mMarkersCollection == null) {
						mMarkerManager = new MarkerManager(mMap);
						mMarkersCollection = mMarkerManager.newCollection();
						mMarkersCollection.setOnInfoWindowClickListener(onInfoWindowClickListener);
						mMarkersCollection.setInfoWindowAdapter(MapListFragment.this);
						mMarkersCollection.setOnMarkerClickListener(onMarkerClickListener);
					}
					// Kml
					if (Utils.isStringValid(kmlInfo)) {
						try {
							// The layer shares the MarkerManager and is added to the map in
							// drawOnMap. A parse failure is only logged, and the map shows without
							// KML.
							kmlLayer = new KmlLayer(mMap, new ByteArrayInputStream(kmlInfo.getBytes()), getContext(), mMarkerManager, null, null, null, null);
						} catch (Exception e) {
							GBLog.e(TAG, "Error while loading KML Layer");
						}
					}
					// Draws places handed to refreshMapPoints before the map was ready.
					if (mCurrentMarkers.isEmpty() && !mPlacesList.isEmpty()) {
						refreshMapPoints(mPlacesList, mSubsectionIndex);
					}
					// Registered once and tied to the view lifecycle; each screen-state change
					// reapplies the paddings.
					if (onScreenStateObserver == null) {
						onScreenStateObserver = new Observer<InsetsManager.OnScreenState>() {
							@Override
							public void onChanged(InsetsManager.OnScreenState state) {
								updatePaddings();
							}
						};

						InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), onScreenStateObserver);
					}
				} else {
					GBLog.w(TAG, "Map is null");
				}
			}
		});

		super.onResume();
	}

	/**
	 * Widens the bounding box to include one point.
	 */
	private void evaluateMaxAndMinLatAndLg(float lat, float lg) {
		latMax = Math.max(lat, latMax);
		latMin = Math.min(lat, latMin);
		lgMax = Math.max(lg, lgMax);
		lgMin = Math.min(lg, lgMin);
	}

	private void evaluateMaxAndMinLatAndLg(LatLng latlng) {
		evaluateMaxAndMinLatAndLg((float)latlng.latitude, (float)latlng.longitude);
	}

	/**
	 * Restores the empty-box sentinels so earlier points do not affect framing.
	 */
	private void resetMapBounds()
	{
		latMin = 160;
		lgMin = 160;
		latMax = -160;
		lgMax = -160;
	}

	/**
	 * Same as the three-argument form, with zoom adjustment on.
	 */
	public void refreshMapPoints(List<GBItem> placesList, int subsectionIndex) {
		refreshMapPoints(placesList, subsectionIndex, true);
	}

	/**
	 * Display the points in the map
	 * @param placesList List to draw
	 * @param shouldAdjustZoom True to adjust zoom, false otherweise
	 */
	public void refreshMapPoints(List<GBItem> placesList, int subsectionIndex, boolean shouldAdjustZoom) {

		// Any selection index refers to the old markers, so it is dropped.
		selectedMarkerIndex = -1;

		if (placesList != null) {
			// Copied so the filtering in getMapList does not change the caller's list.
			mPlacesList = new ArrayList<GBItem>(placesList);
		}

		if (mMap != null && placesList != null) {
			// Removes locked items and items without coordinates; the marker positions below refer
			// to this filtered list.
			mPlacesList = getMapList(mPlacesList);

			mSubsectionIndex = subsectionIndex;

			// Clearing the map also removes the overlays, so drawOnMap redraws the saved data sets
			// before the places are added. That call can already move the camera using the overlay
			// points.
			mMap.clear();
			mCurrentMarkers.clear();
			resetMapBounds();

			drawOnMap(mNavigationDataSets);

			if (mPlacesList != null && !mPlacesList.isEmpty()) {

				int size = mPlacesList.size();

				BitmapDescriptor defaultIcon = null;
				Bitmap defaultBitmap = null;
				// Section-wide fallback pin, scaled and tinted with the section color. It stays
				// null when no image is configured or none is returned.
				if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
					defaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
				}

				if (defaultBitmap != null) {
					defaultIcon = BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(createScaledPin(defaultBitmap), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId)));
				}

				if (mDefaultThumbBitmap == null) {
					mDefaultThumbBitmap = MapsUtils.INSTANCE.createCustomThumbPin(null, 135, mPinShadow, mPinBorderPaint);
				}

				BitmapDescriptor defaultThumbIcon = BitmapDescriptorFactory.fromBitmap(mDefaultThumbBitmap);

				// Each GBItem must be a GBMaps. The index i0 is stored in the keeper as the item's
				// list position.
				for (int i0 = 0; i0 < size; i0++) {
					Marker currentMarker;
					GBMapMarkerKeeper keeper;

					GBMaps place = (GBMaps) mPlacesList.get(i0);
					float lg = place.getLongitude();
					float lat = place.getLatitude();
					LatLng coordinate = new LatLng(lat, lg);

					currentMarker = mMarkersCollection.addMarker(new MarkerOptions().position(coordinate).title(place.getTitle()).snippet(place.getAddress()));

					// Icon choice, in order: a thumbnail (downloaded, or the default thumbnail pin
					// when the URL is empty), a pin image, a colored pin image, then the section
					// default pin. If none applies, the marker keeps the map's default icon.
					if (place.getUseThumbAsPinIcon()) {

						String thumbUrl = place.getThumbnail();
						keeper = new GBMapMarkerKeeper(currentMarker, place.getId(), i0, thumbUrl, null);

						if (Utils.isStringValid(thumbUrl)) {
							// The pending flag lets updateMarker match the download to this
							// marker; the icon is set when imageRetrieved fires.
							keeper.setIsPendingIcon(true);
							DataManager.instance().getItemPhoto(place.getId(), thumbUrl, this, -1, -1);
						} else {
							currentMarker.setIcon(defaultThumbIcon);
							currentMarker.setAnchor(0.5f, 0.5f);
						}
					} else {
						keeper = new GBMapMarkerKeeper(currentMarker, place.getId(), i0, place.getPinIconUrl(), place.getPinIconColor(), null);

						if (Utils.isStringValid(place.getPinIconUrl())) {
							keeper.setIsPendingIcon(true);
							DataManager.instance().getItemPhoto(place.getId(), place.getPinIconUrl(), this, -1, -1);
						} else if (Utils.isStringValid(place.getPinIconColoredUrl())) {
							// The colored flag makes updateMarker keep the image's own colors
							// instead of tinting it.
							keeper.setIsIconColored(true).setPinIconUrl(place.getPinIconColoredUrl());
							keeper.setIsPendingIcon(true);
							DataManager.instance().getItemPhoto(place.getId(), place.getPinIconColoredUrl(), this, -1, -1);
						} else if (defaultIcon != null) {
							currentMarker.setIcon(defaultIcon);
							currentMarker.setAnchor(0.5f, 0.5f);
						}
					}

					mCurrentMarkers.put(currentMarker, keeper);

					// adjustZoom runs after each marker with the total count, and each call
					// replaces the camera listener set by the previous call.
					evaluateMaxAndMinLatAndLg(lat, lg);
					if (shouldAdjustZoom) {
						adjustZoom(size);
					}
				}

			} else {
				GBLog.w(TAG, "No places to draw");
			}
		}
		else {
			GBLog.w(TAG, "Map is null");
		}
	}

	/**
	 * Filters in place. It drops items that need a subscription but are not the full version, and
	 * items at exactly (0, 0). After a removal, i steps back so the item shifted into slot i is
	 * checked: removing B from [A, B, C] at i = 1 moves C to slot 1, and i-- followed by ++ tests
	 * it.
	 */
	private List<GBItem> getMapList(List<GBItem> placesList) {

		if (!placesList.isEmpty()) {
			for (int i = 0; i < placesList.size(); i++) {
				// A place without coordinates (read as 0, 0) gets no pin either.
				if ((placesList.get(i).isAvailableForSubscription() && !placesList.get(i).isFullVersion()) || !hasCoordinates(placesList.get(i))) {
					placesList.remove(i);
					i--;
				}
			}
		}

		return placesList;
	}

	/**
	 * Only the exact point (0, 0) counts as missing; (0, 5) is kept. The cast requires a GBMaps.
	 */
	private static boolean hasCoordinates(GBItem place) {
		return ((GBMaps) place).getLatitude() != 0 || ((GBMaps) place).getLongitude() != 0;
	}

	/**
	 * Used because getInfoWindow returns null: the map supplies the window frame, and this view
	 * fills it with the marker's title, its snippet (the place address) and a grey icon.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		View infos = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);
		TextView tv0 = (TextView) infos.findViewById(R.id.maps_info_title);
		TextView tv1 = (TextView) infos.findViewById(R.id.maps_info_subtitle);
		ImageView iv = (ImageView) infos.findViewById(R.id.maps_info_icon);
		tv0.setText(marker.getTitle());
		tv1.setText(marker.getSnippet());
		iv.setColorFilter(Color.GRAY);
		return infos;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * Download callback for getItemPhoto; id is the place id and path the local file.
	 */
	@Override
	public void imageRetrieved(String id, String path) {
		GBLog.i(TAG, "image retrieved: " + path);
		updateMarker(id, path);
	}

	/**
	 * Update the icon of a marker.
	 * An internal cache and the pending state of each marker icon are kept,
	 * so icons can be switched easily when an item gets selected.
	 * @param id - Item id
	 * @param path - Bitmap path
	 */
	private void updateMarker(String id, String path) {
		if (mMap != null && !mCurrentMarkers.isEmpty()) {
			GBMapMarkerKeeper mapCoordinate = null;
			boolean find = false;

			// Stops at the first marker for that place that is still waiting for an icon. Markers
			// that already have their icon are skipped, so each callback serves one waiting
			// marker.
			for (Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator(); it.hasNext() && !find; ) {
				mapCoordinate = it.next();
				if (id.contentEquals(mapCoordinate.getPlaceId()) && mapCoordinate.isIsPendingIcon()) {
					find = true;
				}
			}

			if (find) {
				// The cache key starts as the file path. The colored and tinted branches append a
				// suffix, so the same file tinted with two colors is cached twice, under
				// path+color.
				String cacheKey = path;

				try {
					Bitmap bmp = null;

					// Thumbnail pins are framed with the shared border and shadow, colored pins
					// keep their own colors, and plain pins are tinted when their color is
					// non-zero.
					if (Utils.isStringValid(mapCoordinate.getThumbUrl())) {
						bmp = getBitmapFromMemCache(cacheKey);
						if (bmp == null) {
							bmp = MapsUtils.INSTANCE.createCustomThumbPin(BitmapFactory.decodeFile(cacheKey), 135, mPinShadow, mPinBorderPaint);
							addBitmapToMemoryCache(cacheKey, bmp);
						}
					} else if (mapCoordinate.getIsIconColored()) {
						cacheKey += "colored";
						bmp = getBitmapFromMemCache(cacheKey);
						if (bmp == null) {
							bmp = createScaledPin(BitmapFactory.decodeFile(path));
							addBitmapToMemoryCache(cacheKey, bmp);
						}
					} else {
						cacheKey += mapCoordinate.getPinIconColor();
						bmp = getBitmapFromMemCache(cacheKey);
						if (bmp == null) {
							if (mapCoordinate.getPinIconColor() != 0) {
								bmp = UiUtils.createColoredBitmap(createScaledPin(BitmapFactory.decodeFile(path)), mapCoordinate.getPinIconColor());
							} else {
								bmp = createScaledPin(BitmapFactory.decodeFile(path));
							}

							addBitmapToMemoryCache(cacheKey, bmp);
						}
					}

					mapCoordinate.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
					// The key is stored so getMarkerBitmap can later rebuild this icon for
					// highlighting.
					mapCoordinate.setMarkerCacheKey(cacheKey);
					// Centers the custom icon on the coordinate.
					mapCoordinate.getMarker().setAnchor(0.5f, 0.5f);
					mapCoordinate.setIsPendingIcon(false);

				} catch (Exception e) {
					// A failure leaves the marker pending and on its previous icon.
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Rebuilds a marker's normal icon as a fresh bitmap, so highlightMarker can scale it and
	 * clearMarkerHighlight can restore it. Downloaded icons come from the cache under the stored
	 * key. If that entry is gone, the copy throws, the error is logged and null is returned, and
	 * callers then leave the icon unchanged.
	 */
	private Bitmap getMarkerBitmap(GBMapMarkerKeeper mapCoordinate) {
		Bitmap bmp = null;

		if (mapCoordinate.getUseThumbAsPinIcon()) {
			if (Utils.isStringValid(mapCoordinate.getThumbUrl())) {
				try {
					Bitmap bmpCached = getBitmapFromMemCache(mapCoordinate.getMarkerCacheKey());
					bmp = bmpCached.copy(bmpCached.getConfig(), true);
				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			} else {
				// Thumbnail places without a URL use the shared default thumbnail pin.
				bmp = mDefaultThumbBitmap.copy(mDefaultThumbBitmap.getConfig(), true);
			}
		} else {
			if (Utils.isStringValid(mapCoordinate.getPinIconUrl())) {
				try {
					Bitmap bmpCached = getBitmapFromMemCache(mapCoordinate.getMarkerCacheKey());
					bmp = bmpCached.copy(Bitmap.Config.ARGB_8888, true);
				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			} else {
				// The same section default pin as in refreshMapPoints, rebuilt from a mutable
				// copy.
				Bitmap defaultMapPinBitmap = null;
				if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
					defaultMapPinBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
					if (defaultMapPinBitmap != null) {
						defaultMapPinBitmap = defaultMapPinBitmap.copy(Bitmap.Config.ARGB_8888, true);
					}
				}
				if (defaultMapPinBitmap != null) {
					bmp = UiUtils.createColoredBitmap(createScaledPin(defaultMapPinBitmap), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId));
				}
			}
		}

		return bmp;
	}

	/**
	 * Restores the normal icon and bottom z-order for the first marker with that place id.
	 */
	private void clearMarkerHighlight(String id) {
		if (mMap != null && !mCurrentMarkers.isEmpty()) {
			GBMapMarkerKeeper mapCoordinate;

			for (Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator(); it.hasNext();) {
				mapCoordinate = it.next();
				if (id.contentEquals(mapCoordinate.getPlaceId())) {
					Bitmap markerBitmap = getMarkerBitmap(mapCoordinate);
					if (markerBitmap != null) {
						mapCoordinate.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
						mapCoordinate.getMarker().setZIndex(0);
					}
					break;
				}
			}
		}
	}

	/**
	 * Enlarges the first marker with that place id by 1.4x and draws it above all others; for
	 * example, a 90x110 icon becomes 126x154.
	 */
	private void highlightMarker(String id) {
		if (mMap != null && !mCurrentMarkers.isEmpty()) {
			GBMapMarkerKeeper mapCoordinate;

			for (Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator(); it.hasNext();) {
				mapCoordinate = it.next();
				if (id.contentEquals(mapCoordinate.getPlaceId())) {
					Bitmap markerBitmap = getMarkerBitmap(mapCoordinate);

					if (markerBitmap != null) {
						Bitmap highlightedMarkerBitmap = UiUtils.resizeScaledBitmap(markerBitmap, (int)(markerBitmap.getWidth() * 1.4), (int)(markerBitmap.getHeight() * 1.4));
						mapCoordinate.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(highlightedMarkerBitmap));
						mapCoordinate.getMarker().setZIndex(Float.MAX_VALUE);
						highlightedMarkerBitmap.recycle();
					}
					break;
				}
			}
		}
	}

	/**
	 * Adds a bitmap to memory cache. Does not overrites old bitmaps
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Keeps the first bitmap stored under a key; later puts for that key are ignored.
		if (getBitmapFromMemCache(key) == null) {
			mIconsCache.put(key, bitmap);
		}
	}

	/**
	 * Returns a bitmap from memory cache if exists
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		// A hit also marks the entry as recently used, which delays its eviction.
		return mIconsCache.get(key);
	}

	/**
	 * Scales a pin icon
	 */
	private Bitmap createScaledPin(Bitmap src) {
		// Shrinks each side to 90%, truncating; for example, 50x71 becomes 45x63.
		return Bitmap.createScaledBitmap(src, (int) (.9 * src.getWidth()), (int) (.9 * src.getHeight()), true);

	}

	/**
	 * Draws the data sets: markers for points, polygons for filled shapes and polylines otherwise.
	 * Each placemark is styled from the data set's named style when it references one, otherwise
	 * from its own properties, with section settings as fallback. Only point markers widen the
	 * bounding box and count toward the zoom. refreshMapPoints also calls this to redraw the saved
	 * sets after clearing the map.
	 */
	@Override
	public void drawOnMap(ArrayList<NavigationDataSet> dataSetList) {

		if (mMap == null){
			return;
		}

		if (dataSetList != null && dataSetList.size() != 0) {

			int nbPoints = 0;
			for (int i = 0, lj = dataSetList.size(); i < lj; i++) {

				NavigationDataSet navigationDataSet = dataSetList.get(i);
				if (navigationDataSet.getPlacemarks() == null)
					continue;
				if (navigationDataSet.getPlacemarks().size() == 0)
					continue;

				ArrayList<Placemark> placemarks = navigationDataSet.getPlacemarks();

				// Section defaults, carried over between the placemarks of this data set
				int defaultMarkerColor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
				int defaultStrokeColor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
				int defaultStrokeWidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
				float defaultStrokeOpacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
				int defaultFillColor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
				float defaultFillOpacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);

				for (int j = 0, lk = placemarks.size(); j < lk; j++) {

					Placemark placemark = placemarks.get(j);
					if (placemark == null){
						continue;
					}
					// Style
					String style = "";
					// A styleUrl with a matching entry in the style map takes precedence over the
					// placemark's own properties.
					if (Utils.isStringValid(placemark.getStyleUrl()) && navigationDataSet.getStyleMap().get(placemark.getStyleUrl()) != null) {
						NavigationDataSetStyle nStyle = navigationDataSet.getStyleMap().get(placemark.getStyleUrl());
						if (nStyle != null) {
							switch (placemark.getType()) {
								case "point":
									// A markersymbol on the placemark still overrides the style's
									// icon URL.
									defaultMarkerColor =  (nStyle.getIconStyle() != null && Utils.isStringValid(nStyle.getIconStyle().getIconStyleColor())) ?
											                      Color.parseColor(nStyle.getIconStyle().getIconStyleColor()) : Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
									style = (nStyle.getIconStyle() != null && Utils.isStringValid(nStyle.getIconStyle().getIconStyleUrl())) ? nStyle.getIconStyle().getIconStyleUrl() : "";
									style = Utils.isStringValid(placemark.getMarkersymbol())?  placemark.getMarkersymbol() : style;
									break;
								case "polygon":
									defaultFillColor =  (nStyle != null && nStyle.getPolyStyle() != null && Utils.isStringValid(nStyle.getPolyStyle().getPolyStyleColor())) ?
											                    Color.parseColor(nStyle.getPolyStyle().getPolyStyleColor()) : Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
									// Opacity comes from the alpha of the parsed color, so
									// #80FF0000 gives 128/255, about 0.5.
									defaultFillOpacity = (nStyle != null && nStyle.getPolyStyle() != null && Utils.isStringValid(nStyle.getPolyStyle().getPolyStyleColor())) ?
											                     Color.alpha(defaultFillColor) / 255f : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
									break;
								case "line":
									defaultStrokeColor =  (nStyle != null && nStyle.getLineStyle() != null && Utils.isStringValid(nStyle.getLineStyle().getLineStyleColor())) ?
											                      Color.parseColor(nStyle.getLineStyle().getLineStyleColor()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
									// Width strings are rounded; for example, 2.6 becomes 3.
									defaultStrokeWidth =  (nStyle != null && nStyle.getLineStyle() != null && Utils.isStringValid(nStyle.getLineStyle().getLineStyleWidth())) ?
											                      (int) Math.round(Double.valueOf(nStyle.getLineStyle().getLineStyleWidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
									defaultStrokeOpacity = (nStyle != null && nStyle.getLineStyle() != null && Utils.isStringValid(nStyle.getLineStyle().getLineStyleColor())) ?
											                       Color.alpha(defaultStrokeColor) / 255f : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
									break;
							}
						}
					} else {
						// Without a usable style, the placemark's own color, fill, stroke and
						// opacity strings are used, each falling back to the section setting.
						switch (placemark.getType()) {
							case "point":
								defaultMarkerColor = Utils.isStringValid(placemark.getMarkercolor()) ? Color.parseColor(placemark.getMarkercolor()) : Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
								style = Utils.isStringValid(placemark.getMarkersymbol()) ? placemark.getMarkersymbol() : style;
								break;
							case "polygon":
								defaultFillColor = Utils.isStringValid(placemark.getFill()) ? Color.parseColor(placemark.getFill()) : Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
								defaultFillOpacity = Utils.isStringValid(placemark.getFillOpacity()) ? Float.valueOf(placemark.getFillOpacity()) : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
								// a polygon also takes the stroke style of the line case
							case "line":
								defaultStrokeColor = Utils.isStringValid(placemark.getStroke()) ? Color.parseColor(placemark.getStroke()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
								defaultStrokeWidth = Utils.isStringValid(placemark.getStrokewidth()) ? (int) Math.round(Double.valueOf(placemark.getStrokewidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
								defaultStrokeOpacity = Utils.isStringValid(placemark.getStrokeopacity()) ? Float.valueOf(placemark.getStrokeopacity()) : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
								break;
						}

					}


					try {
						// Polylines get their width converted from dp to pixels; polygons receive
						// the width as is.
						if (placemark.getIsFilled() || placemark.getIsPoint()) {

							if (placemark.getIsPoint()) {
								ArrayList<MarkerOptions> markers = GMapsUtils.generateMarkers(placemark.getmPointsList(), defaultMarkerColor, style, placemark.getTitle(), "", screenDensity);
								int markerSize = markers.size();
								for(int li = 0; li < markerSize; li++){
									mMap.addMarker(markers.get(li));
									nbPoints ++;
									evaluateMaxAndMinLatAndLg(markers.get(li).getPosition());
								}
							} else {
								mMap.addPolygon(GMapsUtils.generatePolygon(placemark.getmPointsList(), defaultStrokeColor, defaultStrokeOpacity, defaultStrokeWidth, defaultFillColor, defaultFillOpacity));
							}
						} else {
							mMap.addPolyline(GMapsUtils.generatePolyline(placemark.getmPointsList(), defaultStrokeColor, UiUtils.convertDpToPixel(defaultStrokeWidth, getActivity()), defaultStrokeOpacity));
						}
					} catch (Exception ex){
						// A placemark that fails to build is logged and skipped, so the rest still
						// draw.
						GBLog.e(TAG, ex.toString());
					}
				}
			}

			// Saved only on the first call, so later redraws can pass the same list back in
			// without duplicating it.
			if (mNavigationDataSets.isEmpty()){
				mNavigationDataSets.addAll(dataSetList);
			}

			if (nbPoints > 0 && (mCurrentMarkers != null || mCurrentMarkers.size() == 0)) {
				adjustZoom(nbPoints);
			}
		}

		// The KML layer is re-added after every draw because refreshMapPoints clears the map
		// first.
		if (kmlLayer != null){
			kmlLayer.addLayerToMap();
		}
	}

	/**
	 * Moves the camera once through a one-shot listener: the 1-pixel scroll triggers a camera
	 * change, and the listener then picks a view and removes itself. It uses the section's
	 * configured area when both lat and lon differ from -180, with zoom clamped to 2..21 (25 gives
	 * 21). Otherwise it fits the bounding box when there is more than one point, or else zooms to
	 * 17 on the single point.
	 */
	private void adjustZoom(int nbPoints) {
		// An empty box, with the sentinels untouched, leaves nothing to frame.
		if (latMin > latMax || lgMin > lgMax) {
			return;
		}

		// bounds is captured now, so later widening of the box does not change this call's
		// framing.
		final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
		GBLog.d(TAG, "mins: " + latMin + " " + lgMin + " maxs: " + latMax + " " + lgMax);
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				float defaultMapCenterLat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId),
						defaultMapCenterLon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
				int defaultMapZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

				if (defaultMapCenterLat != -180.0F && defaultMapCenterLon != -180.0F) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultMapCenterLat, defaultMapCenterLon), Math.min(Math.max(2, defaultMapZoom), 21)));

				} else if (nbPoints > 1) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelOffset(R.dimen.map_padding)));

				} else {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
				}

				mMap.setOnCameraChangeListener(null);
			}
		});

		mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
	}

	/**
	 * Returns the camera center; with no map, it returns a Location left at its default
	 * coordinates.
	 */
	public Location getDisplayedLocation() {
		Location loc = new Location("");
		if (mMap != null) {
			loc.setLatitude(mMap.getCameraPosition().target.latitude);
			loc.setLongitude(mMap.getCameraPosition().target.longitude);
		}

		return loc;
	}

	/**
	 * After this call, updatePaddings ignores the screen inset from the next padding update on.
	 */
	public void disableInsetsManagment() {
		mDisableInsets = true;
	}

	public void setMapPaddingBottom(int paddingBottom) {
		mMapPaddingBottom = paddingBottom;
		updatePaddings();
	}

	public void setMapPaddingTop(int paddingTop) {
		mMapPaddingTop = paddingTop;
		updatePaddings();
	}

	/**
	 * Bottom padding is the base plus the section's inset, for example 200 + 48 = 248 px. Nothing
	 * happens until the map exists.
	 */
	private void updatePaddings() {
		if (mMap != null) {
			int insetBottom = mDisableInsets ? 0 : InsetsManager.INSTANCE.getInsetValue(mSectionId);
			mMap.setPadding(0, mMapPaddingTop, 0, mMapPaddingBottom + insetBottom);
		}
	}

	public void setOnMapMarkerClickedListener(OnMapMarkerClicked onMapMarkerClickedListener) {
		this.onMapMarkerClickedListener = onMapMarkerClickedListener;
	}

	public boolean hasPointSelected() {
		return selectedMarkerIndex != -1;
	}

	/**
	 * Handles clicks on place markers. It moves the highlight to the clicked marker and reports
	 * its position; a second click on the selected marker clears it and reports -1. Returning
	 * false lets the map show the info window and recenter by default. With info windows disabled,
	 * it only recenters at the current zoom and consumes the event.
	 */
	protected GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Selection changes only when a listener is set.
			if (mCurrentMarkers != null && onMapMarkerClickedListener != null) {
				GBMapMarkerKeeper coordinateKeeper = mCurrentMarkers.get(marker);

				if (selectedMarkerIndex >= 0) {
					Marker previousMarker = (Marker) mCurrentMarkers.keySet().toArray()[selectedMarkerIndex];
					clearMarkerHighlight(mCurrentMarkers.get(previousMarker).getPlaceId());
				}

				highlightMarker(coordinateKeeper.getPlaceId());

				// Clicking the selected marker again turns the selection off. The highlight just
				// applied is undone, and returning true suppresses the info window.
				if (coordinateKeeper.getItemPositionInList() == selectedMarkerIndex) {
					clearMarkerHighlight(coordinateKeeper.getPlaceId());
					selectedMarkerIndex = -1;
					onMapMarkerClickedListener.onMarkerClick(-1);
					return true;
				} else {
					selectedMarkerIndex = coordinateKeeper.getItemPositionInList();
					onMapMarkerClickedListener.onMarkerClick(selectedMarkerIndex);
				}
			}
			if (isInfoWindowEnabled) {
				return false;
			} else {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
				return true;
			}
		}
	};

	/**
	 * Receives the clicked item's list position, or -1 when the selection was cleared.
	 */
	interface OnMapMarkerClicked {
		void onMarkerClick(int itemPositionInList);
	}

	public void setInfoWindowEnabled(boolean isInfoWindowEnabled) {
		this.isInfoWindowEnabled = isInfoWindowEnabled;
	}
}
