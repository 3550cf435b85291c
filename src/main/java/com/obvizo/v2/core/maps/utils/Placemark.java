package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One drawable shape of a GeoJSON layer: a point (or several), a line or a polygon (its outer
 * ring), with the simplestyle properties of its feature ("marker-color", "marker-symbol",
 * "stroke", "stroke-width", "stroke-opacity", "fill", "fill-opacity") and the id of a shared
 * style ("styleUrl"). Values are kept as the strings of the document; the map parses them.
 */
public class Placemark {

    public static final String TYPE_POINT = "point";
    public static final String TYPE_LINE = "line";
    public static final String TYPE_POLYGON = "polygon";

    private String mType = TYPE_POINT;
    private String mTitle;
    private String mStyleUrl;
    private String mMarkercolor;
    private String mMarkersymbol;
    private String mStroke;
    private String mStrokewidth;
    private String mStrokeopacity;
    private String mFill;
    private String mFillOpacity;
    private final ArrayList<LatLng> mPointsList = new ArrayList<>();

    /** "point", "line" or "polygon". */
    public String getType() { return mType; }
    public void setType(String type) { mType = type; }

    public boolean getIsPoint() { return TYPE_POINT.equals(mType); }

    /** A polygon is drawn filled. */
    public boolean getIsFilled() { return TYPE_POLYGON.equals(mType); }

    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }

    public String getStyleUrl() { return mStyleUrl; }
    public void setStyleUrl(String styleUrl) { mStyleUrl = styleUrl; }

    public String getMarkercolor() { return mMarkercolor; }
    public void setMarkercolor(String markercolor) { mMarkercolor = markercolor; }

    public String getMarkersymbol() { return mMarkersymbol; }
    public void setMarkersymbol(String markersymbol) { mMarkersymbol = markersymbol; }

    public String getStroke() { return mStroke; }
    public void setStroke(String stroke) { mStroke = stroke; }

    public String getStrokewidth() { return mStrokewidth; }
    public void setStrokewidth(String strokewidth) { mStrokewidth = strokewidth; }

    public String getStrokeopacity() { return mStrokeopacity; }
    public void setStrokeopacity(String strokeopacity) { mStrokeopacity = strokeopacity; }

    public String getFill() { return mFill; }
    public void setFill(String fill) { mFill = fill; }

    public String getFillOpacity() { return mFillOpacity; }
    public void setFillOpacity(String fillOpacity) { mFillOpacity = fillOpacity; }

    /** The coordinates of the shape, in order. */
    public ArrayList<LatLng> getmPointsList() { return mPointsList; }
}
