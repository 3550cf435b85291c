/*
 * Stand-in for the Play services map renderer (the served play-services-maps AAR draws through the
 * Google Play services app, which this host lacks). It does the renderer's work in plain form: keeps
 * the markers, shapes and overlays added until they are removed or the map is cleared, keeps the
 * camera (Web Mercator, 256 dp tiles) and the padding and reports camera changes to the listener,
 * runs the marker click and info window listeners, shows the info window the app's adapter builds,
 * and takes my location from the device's last known location. tapMarker plays the user's finger,
 * getMarkers the user's eyes.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }
    public interface OnGroundOverlayClickListener { void onGroundOverlayClick(GroundOverlay groundOverlay); }
    public interface OnCircleClickListener { void onCircleClick(Circle circle); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    static final float TILE_DP = 256f;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final Context mContext;
    private final MapStandInView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    /** Markers and shapes in the order they were added. */
    private final List<Object> mShapes = new ArrayList<>();
    private final int[] mPadding = new int[4];
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean mCameraChangePending;
    private boolean mMyLocationEnabled;
    private Marker mInfoWindowMarker;

    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnInfoWindowLongClickListener mInfoWindowLongClickListener;
    /**
     * These five listeners are only stored and nothing here calls them, so taps on polylines,
     * polygons, ground overlays and circles, and marker drags, reach no listener; the Maps SDK
     * calls them for clickable shapes and draggable markers.
     */
    private OnMarkerDragListener mMarkerDragListener;
    private OnPolylineClickListener mPolylineClickListener;
    private OnPolygonClickListener mPolygonClickListener;
    private OnGroundOverlayClickListener mGroundOverlayClickListener;
    private OnCircleClickListener mCircleClickListener;
    private OnCameraChangeListener mCameraChangeListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(Context context) {
        mContext = context;
        mView = new MapStandInView(context, this);
    }

    View getView() {
        return mView;
    }

    public Marker addMarker(MarkerOptions options) {
        return added(new Marker(options, mView::invalidate, this::removed));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return added(new Polyline(options, mView::invalidate, this::removed));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return added(new Polygon(options, mView::invalidate, this::removed));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return added(new GroundOverlay(options, mView::invalidate, this::removed));
    }

    public Circle addCircle(CircleOptions options) {
        return added(new Circle(options, mView::invalidate, this::removed));
    }

    private <T> T added(T shape) {
        mShapes.add(shape);
        mView.invalidate();
        return shape;
    }

    private void removed(Object shape) {
        mShapes.remove(shape);
        if (shape == mInfoWindowMarker) hideInfoWindow();
        mView.invalidate();
    }

    /** Removes every marker, shape and overlay. */
    public void clear() {
        mShapes.clear();
        hideInfoWindow();
        mView.invalidate();
    }

    List<Object> getShapes() {
        return mShapes;
    }

    /** The pins on the map, in the order they were added: what the user sees, for a test to read. */
    public List<Marker> getMarkers() {
        // The Maps SDK's GoogleMap has no getMarkers or tapMarker; both exist only in this stub.
        List<Marker> markers = new ArrayList<>();
        for (Object shape : mShapes) {
            if (shape instanceof Marker) markers.add((Marker) shape);
        }
        return markers;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.mMove.from(this);
        mView.requestLayout();
        mView.invalidate();
        if (!mCameraChangePending) {
            // Like the renderer, the listener hears of the move once it is drawn, not inside the call.
            mCameraChangePending = true;
            mHandler.post(() -> {
                mCameraChangePending = false;
                if (mCameraChangeListener != null) mCameraChangeListener.onCameraChange(mCamera);
            });
        }
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, while the Maps SDK animates the move over a default duration.
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        // onFinish comes after durationMs whatever happens meanwhile, and onCancel is never
        // called; the Maps SDK calls onCancel when another camera move interrupts the animation.
        if (callback != null) mHandler.postDelayed(callback::onFinish, durationMs);
    }

    /** Pixels kept clear at the map's edges; the camera target is the centre of what remains. */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mView.requestLayout();
        mView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
        mView.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** The device's most recent last known location, null while my location is off or unknown. */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) return null;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // The Maps SDK takes this from the my-location layer's location source, while here it is
        // the newest last known fix over the enabled LocationManager providers, so no new fix is
        // ever requested.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { mMarkerClickListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { mInfoWindowClickListener = listener; }
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) { mInfoWindowLongClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { mMarkerDragListener = listener; }
    public void setOnPolylineClickListener(OnPolylineClickListener listener) { mPolylineClickListener = listener; }
    public void setOnPolygonClickListener(OnPolygonClickListener listener) { mPolygonClickListener = listener; }
    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) { mGroundOverlayClickListener = listener; }
    public void setOnCircleClickListener(OnCircleClickListener listener) { mCircleClickListener = listener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { mCameraChangeListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { mInfoWindowAdapter = adapter; }

    /**
     * A finger on the marker (the map view calls it for a tap on a pin). Unless the click listener
     * consumes the tap, the camera centres on the marker and its info window shows.
     */
    public void tapMarker(Marker marker) {
        if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) return;
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mCamera.zoom));
        showInfoWindow(marker);
    }

    private void showInfoWindow(Marker marker) {
        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        View contents = window == null && mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoContents(marker) : null;
        if (window == null && contents == null && marker.getTitle() == null) return;
        mInfoWindowMarker = marker;
        mView.showInfoWindow(window != null ? window : mView.frame(contents, marker),
                v -> { if (mInfoWindowClickListener != null) mInfoWindowClickListener.onInfoWindowClick(marker); },
                v -> {
                    if (mInfoWindowLongClickListener == null) return false;
                    mInfoWindowLongClickListener.onInfoWindowLongClick(marker);
                    return true;
                });
    }

    void hideInfoWindow() {
        mInfoWindowMarker = null;
        mView.hideInfoWindow();
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    // --- projection: Web Mercator, the world TILE_DP * 2^zoom dp wide ---

    private float worldSize(float zoom) {
        return (float) (TILE_DP * mView.getResources().getDisplayMetrics().density * Math.pow(2, zoom));
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    private int width() {
        // Before layout this falls back to the display size, so newLatLngBounds works here on a
        // map with no size yet; the Maps SDK throws IllegalStateException for that update before
        // the map is laid out.
        return mView.getWidth() > 0 ? mView.getWidth() : mView.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return mView.getHeight() > 0 ? mView.getHeight() : mView.getResources().getDisplayMetrics().heightPixels;
    }

    /** Where a position shows on the map view. */
    PointF toScreen(LatLng position) {
        float size = worldSize(mCamera.zoom);
        float centreX = mPadding[0] + (width() - mPadding[0] - mPadding[2]) / 2f;
        float centreY = mPadding[1] + (height() - mPadding[1] - mPadding[3]) / 2f;
        return new PointF(centreX + (float) ((worldX(position.longitude) - worldX(mCamera.target.longitude)) * size),
                centreY + (float) ((worldY(position.latitude) - worldY(mCamera.target.latitude)) * size));
    }

    CameraPosition scrolled(float xPixel, float yPixel) {
        float size = worldSize(mCamera.zoom);
        return new CameraPosition(fromWorld(worldX(mCamera.target.longitude) + xPixel / size,
                worldY(mCamera.target.latitude) + yPixel / size), mCamera.zoom, 0, 0);
    }

    CameraPosition fit(LatLngBounds bounds, int padding) {
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        float spaceX = Math.max(1, width() - mPadding[0] - mPadding[2] - 2 * padding);
        float spaceY = Math.max(1, height() - mPadding[1] - mPadding[3] - 2 * padding);
        double unit = worldSize(0);
        double zoom = Math.min(Math.log(spaceX / Math.max(1e-9, (east - west) * unit)),
                Math.log(spaceY / Math.max(1e-9, (south - north) * unit))) / Math.log(2);
        float clamped = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new CameraPosition(fromWorld((west + east) / 2 % 1, (north + south) / 2), clamped, 0, 0);
    }
}
