package com.obvizo.v2.core.data.models;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * An icon of the settings: its image and the colour that tints it when the image is not coloured.
 */
public class GBIconImage implements Serializable {

    private GBSettingsImage image;
    private int color;

    public GBIconImage(JsonNode jsonNode) {
        image = new GBSettingsImage(Settings.getObject(jsonNode, "image"));
        color = Settings.getColor(jsonNode, "color", Color.BLACK);
    }

    public GBSettingsImage getImage() {
        return image;
    }

    public int getColor() {
        return color;
    }
}
