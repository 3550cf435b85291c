package com.obvizo.v2.core.widgets.content.photos.views;

import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * Edge-to-edge photo cells: their settings are also those of the photo grid.
 */
public class WPhotoListEdgeToEdgeCell {

    /** The widget's settings; photos are always shown, the infos never (the grid shows pictures only). */
    public static class WPhotoListEdgeToEdgeUIParameters extends WidgetCommonBaseUIParameters {
        @Override
        public WPhotoListEdgeToEdgeUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            mShowThumb = true;
            mShowInfos = false;
            mShouldInterpretShape = WidgetsSettings.getGbsettingsWidgetsShapeOnCell(widgetId);
            return this;
        }
    }
}
