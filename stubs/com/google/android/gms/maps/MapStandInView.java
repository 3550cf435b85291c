/*
 * Stand-in for the Play services map renderer: the plain map view. It draws no tiles: a plain
 * ground, the lines and polygons, each pin as its icon or a solid dot of its hue, my location as a
 * blue dot, at positions projected from the camera; it holds the info window over its marker. A
 * tap on a pin runs the map's marker tap, a tap elsewhere closes the info window, and while
 * gestures are on a drag pans the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MapStandInView extends FrameLayout {

    private static final int GROUND = Color.rgb(0xE8, 0xEC, 0xE0);
    private static final float PIN_DP = 24;

    private final GoogleMap mMap;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mInfoWindow;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    MapStandInView(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        mDensity = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        // A flat colour stands where the Maps SDK draws map tiles.
        setBackgroundColor(GROUND);
    }

    /** The app's info contents in the default window: a white box with a grey border. */
    View frame(View contents, Marker marker) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (8 * mDensity);
        box.setPadding(pad, pad, pad, pad);
        if (contents != null) {
            box.addView(contents);
        } else {
            addLine(box, marker.getTitle());
            addLine(box, marker.getSnippet());
        }
        return box;
    }

    private static void addLine(LinearLayout box, String text) {
        if (text == null) return;
        TextView line = new TextView(box.getContext());
        line.setTextColor(Color.BLACK);
        line.setText(text);
        box.addView(line);
    }

    void showInfoWindow(View window, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
        hideInfoWindow();
        mInfoWindow = window;
        window.setOnClickListener(onClick);
        window.setOnLongClickListener(onLongClick);
        // The live view is added to the layout, so its own child views take touches; the Maps SDK
        // draws the info window as a still image, and only the whole window takes clicks.
        addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (mInfoWindow != null) removeView(mInfoWindow);
        mInfoWindow = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = mMap.getInfoWindowMarker();
        if (mInfoWindow == null || marker == null) return;
        // Centred above the marker's icon.
        RectF icon = iconBounds(marker);
        int x = Math.round(icon.centerX() - mInfoWindow.getMeasuredWidth() / 2f);
        int y = Math.round(icon.top - mInfoWindow.getMeasuredHeight());
        mInfoWindow.layout(x, y, x + mInfoWindow.getMeasuredWidth(), y + mInfoWindow.getMeasuredHeight());
    }

    private RectF iconBounds(Marker marker) {
        PointF at = mMap.toScreen(marker.getPosition());
        Bitmap bitmap = marker.getIcon().getBitmap();
        float width = bitmap != null ? bitmap.getWidth() : PIN_DP * mDensity;
        float height = bitmap != null ? bitmap.getHeight() : PIN_DP * mDensity;
        float left = at.x - marker.getAnchorU() * width;
        float top = at.y - marker.getAnchorV() * height;
        return new RectF(left, top, left + width, top + height);
    }

    private List<Object> byZIndex() {
        List<Object> shapes = new ArrayList<>(mMap.getShapes());
        // Non-marker shapes all sort as 0 and keep their adding order, since List.sort is stable,
        // so their own z-index is ignored here; markers always sort above them, as in the Maps
        // SDK.
        shapes.sort(Comparator.comparingDouble(shape -> shape instanceof Marker ? 1e9 + ((Marker) shape).getZIndex() : 0));
        return shapes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Circles and ground overlays are kept in the map's list but never drawn, unlike in the
        // Maps SDK.
        for (Object shape : byZIndex()) {
            if (shape instanceof Polygon && ((Polygon) shape).isVisible()) {
                Polygon polygon = (Polygon) shape;
                Path path = path(polygon.getPoints());
                path.close();
                fill(canvas, path, polygon.getFillColor());
                stroke(canvas, path, polygon.getStrokeColor(), polygon.getStrokeWidth());
            } else if (shape instanceof Polyline && ((Polyline) shape).isVisible()) {
                Polyline line = (Polyline) shape;
                stroke(canvas, path(line.getPoints()), line.getColor(), line.getWidth());
            } else if (shape instanceof Marker && ((Marker) shape).isVisible()) {
                drawPin(canvas, (Marker) shape);
            }
        }
        Location here = mMap.getMyLocation();
        if (here != null) {
            PointF at = mMap.toScreen(new LatLng(here.getLatitude(), here.getLongitude()));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(at.x, at.y, 9 * mDensity, mPaint);
            mPaint.setColor(Color.rgb(0x1A, 0x73, 0xE8));
            canvas.drawCircle(at.x, at.y, 6 * mDensity, mPaint);
        }
    }

    private Path path(List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF at = mMap.toScreen(points.get(i));
            if (i == 0) path.moveTo(at.x, at.y); else path.lineTo(at.x, at.y);
        }
        return path;
    }

    private void fill(Canvas canvas, Path path, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        canvas.drawPath(path, mPaint);
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(width);
        mPaint.setColor(color);
        canvas.drawPath(path, mPaint);
    }

    private void drawPin(Canvas canvas, Marker marker) {
        RectF bounds = iconBounds(marker);
        Bitmap bitmap = marker.getIcon().getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
            return;
        }
        float radius = bounds.width() / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(0x30, 0x30, 0x30));
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, mPaint);
        mPaint.setColor(Color.HSVToColor(new float[] {marker.getIcon().getHue(), 0.85f, 0.9f}));
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius - 2 * mDensity, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                // One-finger panning is the only gesture here; the Maps SDK also zooms, rotates
                // and tilts by gesture.
                if (mDragging && mMap.getUiSettings().areGesturesEnabled()) {
                    mMap.moveCamera(CameraUpdateFactory.scrollBy(mLastX - event.getX(), mLastY - event.getY()));
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) tapAt(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The topmost visible pin under the finger gets the tap; none closes the info window. */
    private void tapAt(float x, float y) {
        List<Object> shapes = byZIndex();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            Object shape = shapes.get(i);
            if (shape instanceof Marker && ((Marker) shape).isVisible() && iconBounds((Marker) shape).contains(x, y)) {
                mMap.tapMarker((Marker) shape);
                return;
            }
        }
        mMap.hideInfoWindow();
    }
}
