/*
 * Turns a map section's GeoJSON layer into drawable map options. parseGeojson first reads the
 * shared styles into a NavigationDataSet, then walks the features. addGeometry dispatches each
 * geometry type, recursing for collections, and turns it into one or more Placemarks whose
 * coordinates come from points and whose properties come from placemark. LoadGeojsonAsyncTask
 * downloads the layer off the main thread, parses it and delivers the result to a listener on the
 * main thread. The generate methods build Google Maps options from point lists: markers with an
 * icon or a tinted default pin, and polygons and polylines whose colours get their alpha from an
 * opacity via withOpacity.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Google Maps helpers of the map section: reads the section's GeoJSON layer (a FeatureCollection
 * whose features carry simplestyle properties, with an optional "styles" object of shared styles
 * by id) into {@link NavigationDataSet}s, and turns placemarks into markers, polygons and lines.
 */
public class GMapsUtils {

    private static final String TAG = GMapsUtils.class.getSimpleName();

    private GMapsUtils() {
    }

    /** One marker per point, coloured with markerColor unless style names an icon already loaded. */
    public static ArrayList<MarkerOptions> generateMarkers(ArrayList<LatLng> points, int markerColor, String style,
                                                           String title, String snippet, float screenDensity) {
        // This stays null unless the style names a bitmap that the data manager returns, and then
        // the colour branch below is used.
        BitmapDescriptor icon = null;
        if (Utils.isStringValid(style)) {
            Bitmap bitmap = DataManager.instance().getSettingsBitmap(DataManager.instance().getItemsAbsoluteUrl(style));
            if (bitmap != null) {
                // Icons are drawn at 32 dp, whatever their file size.
                int size = (int) (32 * screenDensity);
                // The width is fixed and the height keeps the aspect ratio. For example, at
                // density 2 the size is 64, so a 100x150 bitmap becomes 64x96. Math.max guards a
                // zero width against division by zero.
                icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, size, size * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true));
            }
        }
        if (icon == null) {
            float[] hsv = new float[3];
            // Only the hue of markerColor is kept, because the default pin can only be tinted by
            // hue. For example, 0xFFFF0000 gives hue 0, and its saturation and brightness are
            // dropped.
            Color.colorToHSV(markerColor, hsv);
            icon = BitmapDescriptorFactory.defaultMarker(hsv[0]);
        }
        // Every marker shares the one icon and the same title and snippet; only the position
        // differs.
        ArrayList<MarkerOptions> markers = new ArrayList<>(points.size());
        for (LatLng point : points) {
            markers.add(new MarkerOptions().position(point).title(title).snippet(snippet).icon(icon));
        }
        return markers;
    }

    /** A polygon over points; the stroke width is in dp, the opacities from 0 to 1. */
    public static PolygonOptions generatePolygon(ArrayList<LatLng> points, int strokeColor, float strokeOpacity, int strokeWidth,
                                                 int fillColor, float fillOpacity) {
        // The stroke width is converted from dp to px here, unlike the polyline width, which is
        // passed through as px.
        return new PolygonOptions()
                .addAll(points)
                .strokeColor(withOpacity(strokeColor, strokeOpacity))
                .strokeWidth(UiUtils.convertDpToPixel(strokeWidth))
                .fillColor(withOpacity(fillColor, fillOpacity));
    }

    /** A line through points; width in px, opacity from 0 to 1. */
    public static PolylineOptions generatePolyline(ArrayList<LatLng> points, int color, float width, float opacity) {
        return new PolylineOptions()
                .addAll(points)
                .color(withOpacity(color, opacity))
                .width(width);
    }

    private static int withOpacity(int color, float opacity) {
        // The opacity is clamped to 0 to 1, then replaces the colour's own alpha. For example, 0.5
        // gives Math.round(127.5) = 128, and 1.7 is clamped to 1, which gives 255.
        float clamped = Math.max(0f, Math.min(1f, opacity));
        return Color.argb(Math.round(clamped * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Reads a GeoJSON document into one data set (its features' shapes and its shared styles). */
    public static NavigationDataSet parseGeojson(String geojson) throws JSONException {
        NavigationDataSet dataSet = new NavigationDataSet();
        JSONObject root = new JSONObject(geojson);

        // Styles are read before the features, and a later style with the same id replaces the
        // earlier one in the data set's map. A style value that is not an object throws, and that
        // makes the whole parse fail.
        JSONObject styles = root.optJSONObject("styles");
        if (styles != null) {
            for (Iterator<String> it = styles.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject json = styles.getJSONObject(id);
                NavigationDataSetStyle style = new NavigationDataSetStyle(id);
                JSONObject icon = json.optJSONObject("iconStyle");
                if (icon != null) style.setIconStyle(new NavigationDataSetStyle.IconStyle(optString(icon, "color"), optString(icon, "url")));
                JSONObject line = json.optJSONObject("lineStyle");
                if (line != null) style.setLineStyle(new NavigationDataSetStyle.LineStyle(optString(line, "color"), optString(line, "width")));
                JSONObject poly = json.optJSONObject("polyStyle");
                if (poly != null) style.setPolyStyle(new NavigationDataSetStyle.PolyStyle(optString(poly, "color")));
                dataSet.addStyle(style);
            }
        }

        // A root that is itself a Feature is wrapped in a one-element array, so it takes the same
        // loop as a FeatureCollection.
        JSONArray features = "Feature".equals(root.optString("type")) ? new JSONArray().put(root) : root.optJSONArray("features");
        // Without features, the data set is returned holding only its styles.
        if (features == null) return dataSet;
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            // Entries that are not objects, or have no geometry, are skipped without failing the
            // layer.
            if (feature == null) continue;
            JSONObject geometry = feature.optJSONObject("geometry");
            if (geometry == null) continue;
            JSONObject properties = feature.optJSONObject("properties");
            // An empty object stands in for missing properties, so every placemark field reads as
            // null.
            if (properties == null) properties = new JSONObject();
            addGeometry(dataSet, geometry, properties);
        }
        return dataSet;
    }

    private static void addGeometry(NavigationDataSet dataSet, JSONObject geometry, JSONObject properties) throws JSONException {
        // optString gives "" for a missing type, which falls to the default case and is only
        // logged.
        String type = geometry.optString("type");
        JSONArray coordinates = geometry.optJSONArray("coordinates");
        switch (type) {
            case "Point":
                // A Point holds one position, so it is wrapped in an array to be read like a list
                // of positions.
                dataSet.addPlacemark(placemark(Placemark.TYPE_POINT, properties, points(new JSONArray().put(coordinates))));
                break;
            case "MultiPoint":
                dataSet.addPlacemark(placemark(Placemark.TYPE_POINT, properties, points(coordinates)));
                break;
            case "LineString":
                dataSet.addPlacemark(placemark(Placemark.TYPE_LINE, properties, points(coordinates)));
                break;
            case "MultiLineString":
                // Each line becomes its own placemark, and all of them share the feature's
                // properties.
                for (int i = 0; i < coordinates.length(); i++) {
                    dataSet.addPlacemark(placemark(Placemark.TYPE_LINE, properties, points(coordinates.getJSONArray(i))));
                }
                break;
            case "Polygon":
                // The outer ring; holes are not drawn.
                dataSet.addPlacemark(placemark(Placemark.TYPE_POLYGON, properties, points(coordinates.getJSONArray(0))));
                break;
            case "MultiPolygon":
                for (int i = 0; i < coordinates.length(); i++) {
                    // Index 0 of each polygon is its outer ring. For example, a MultiPolygon of
                    // three polygons adds three placemarks.
                    dataSet.addPlacemark(placemark(Placemark.TYPE_POLYGON, properties, points(coordinates.getJSONArray(i).getJSONArray(0))));
                }
                break;
            case "GeometryCollection":
                JSONArray geometries = geometry.optJSONArray("geometries");
                for (int i = 0; geometries != null && i < geometries.length(); i++) {
                    // Child geometries take the enclosing feature's properties, since a collection
                    // has none of its own.
                    addGeometry(dataSet, geometries.getJSONObject(i), properties);
                }
                break;
            default:
                GBLog.w(TAG, "GeoJSON geometry not drawn: " + type);
        }
    }

    /** GeoJSON positions are [longitude, latitude]. */
    private static ArrayList<LatLng> points(JSONArray positions) throws JSONException {
        ArrayList<LatLng> points = new ArrayList<>(positions.length());
        for (int i = 0; i < positions.length(); i++) {
            JSONArray position = positions.getJSONArray(i);
            // The order is swapped for LatLng: [2.35, 48.85] becomes latitude 48.85 and longitude
            // 2.35. Any third value, such as altitude, is ignored.
            points.add(new LatLng(position.getDouble(1), position.getDouble(0)));
        }
        return points;
    }

    private static Placemark placemark(String type, JSONObject properties, ArrayList<LatLng> points) {
        Placemark placemark = new Placemark();
        placemark.setType(type);
        // "title" is preferred; "name" is used when the title fails Utils.isStringValid.
        placemark.setTitle(Utils.isStringValid(optString(properties, "title")) ? optString(properties, "title") : optString(properties, "name"));
        placemark.setStyleUrl(optString(properties, "styleUrl"));
        placemark.setMarkercolor(optString(properties, "marker-color"));
        placemark.setMarkersymbol(optString(properties, "marker-symbol"));
        placemark.setStroke(optString(properties, "stroke"));
        placemark.setStrokewidth(optString(properties, "stroke-width"));
        placemark.setStrokeopacity(optString(properties, "stroke-opacity"));
        placemark.setFill(optString(properties, "fill"));
        placemark.setFillOpacity(optString(properties, "fill-opacity"));
        // The points are copied into the placemark's own list, so the list passed in is not kept.
        placemark.getmPointsList().addAll(points);
        return placemark;
    }

    /** The value as a string, null when absent (JSON numbers come back as their text). */
    private static String optString(JSONObject json, String key) {
        // An explicit JSON null also gives null rather than the text of the null value, so callers
        // see only one absent case.
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    /**
     * Downloads the GeoJSON layer of a map section off the main thread and hands its data sets to
     * the map, unless the screen is gone by then.
     */
    public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {

        public interface OnReadyToDrawListener {
            void drawOnMap(ArrayList<NavigationDataSet> dataSetList);
        }

        private final String mSectionId;
        /**
         * The listener and activity are held weakly, so a pending download does not keep the
         * screen alive.
         */
        private final WeakReference<OnReadyToDrawListener> mListener;
        private final WeakReference<Activity> mActivity;

        public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener listener, Activity activity) {
            mSectionId = sectionId;
            mListener = new WeakReference<>(listener);
            mActivity = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<NavigationDataSet> doInBackground(Void... voids) {
            ArrayList<NavigationDataSet> dataSets = new ArrayList<>();
            // The section's GeoJSON url setting is resolved to an absolute url before the request.
            String url = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionGeojsonurl(mSectionId));
            try {
                HttpResult result = GBNetworkManager.instance().get(url, null);
                if (result == null || !result.is2XX()) {
                    GBLog.w(TAG, "GeoJSON layer not loaded: " + url);
                    // A missing or non-2xx response yields an empty list rather than an error.
                    return dataSets;
                }
                // The data set is added only after parsing succeeds, so the list holds one data
                // set on success and none on any failure.
                dataSets.add(parseGeojson(Utils.getTextFromStream(result.getDownloadStream())));
            } catch (Exception e) {
                // Any failure, whether network, stream or JSON, is logged, and the empty list is
                // still delivered.
                GBLog.e(TAG, "GeoJSON layer unreadable: " + url, e);
            }
            return dataSets;
        }

        @Override
        protected void onPostExecute(ArrayList<NavigationDataSet> dataSets) {
            Activity activity = mActivity.get();
            OnReadyToDrawListener listener = mListener.get();
            // Drawing is skipped when either reference was collected or the activity is finishing.
            // Otherwise the listener gets the list, even when it is empty.
            if (listener == null || activity == null || activity.isFinishing()) return;
            listener.drawOnMap(dataSets);
        }
    }
}
