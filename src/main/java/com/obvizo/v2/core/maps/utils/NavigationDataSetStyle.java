package com.obvizo.v2.core.maps.utils;

/**
 * A style shared by the placemarks of a GeoJSON layer that name it in their "styleUrl": the icon
 * of its points, the colour and width of its lines, the colour of its polygons. Colours are
 * "#RRGGBB" or "#AARRGGBB" strings.
 */
public class NavigationDataSetStyle {

    private final String mId;
    private IconStyle mIconStyle;
    private LineStyle mLineStyle;
    private PolyStyle mPolyStyle;

    public NavigationDataSetStyle(String id) {
        mId = id;
    }

    public String getId() { return mId; }

    public IconStyle getIconStyle() { return mIconStyle; }
    public void setIconStyle(IconStyle iconStyle) { mIconStyle = iconStyle; }

    public LineStyle getLineStyle() { return mLineStyle; }
    public void setLineStyle(LineStyle lineStyle) { mLineStyle = lineStyle; }

    public PolyStyle getPolyStyle() { return mPolyStyle; }
    public void setPolyStyle(PolyStyle polyStyle) { mPolyStyle = polyStyle; }

    public static class IconStyle {
        private final String mColor;
        private final String mUrl;

        public IconStyle(String color, String url) {
            mColor = color;
            mUrl = url;
        }

        public String getIconStyleColor() { return mColor; }
        public String getIconStyleUrl() { return mUrl; }
    }

    public static class LineStyle {
        private final String mColor;
        private final String mWidth;

        public LineStyle(String color, String width) {
            mColor = color;
            mWidth = width;
        }

        public String getLineStyleColor() { return mColor; }
        public String getLineStyleWidth() { return mWidth; }
    }

    public static class PolyStyle {
        private final String mColor;

        public PolyStyle(String color) {
            mColor = color;
        }

        public String getPolyStyleColor() { return mColor; }
    }
}
