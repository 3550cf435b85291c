/*
 * Reads a background from a settings node on top of a default background. The default is copied
 * first, and then only the keys present in the node replace its values. The Builder gathers the
 * defaults (colour, opacity, or a whole background) and passes them to the same constructor. The
 * copy constructor gives each background its own image object but shares the gradient.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A background of the settings: colour, opacity, gradient and image. Keys missing from the node
 * keep the default background's values.
 */
public class GBSettingsBackground implements Serializable {

    /**
     * These starting values are the defaults when no default background is given: transparent,
     * fully opaque, and an empty gradient and image.
     */
    private int color = Color.TRANSPARENT;
    private float opacity = 1f;
    private GBSettingsGradient gradient = new GBSettingsGradient();
    private GBSettingsImage image = new GBSettingsImage();

    public GBSettingsBackground() {
    }

    public GBSettingsBackground(JsonNode jsonNode) {
        this(jsonNode, new GBSettingsBackground());
    }

    public GBSettingsBackground(JsonNode jsonNode, GBSettingsBackground defaultBackground) {
        // Copying the defaults first means a null node yields a plain copy of the defaults.
        this(defaultBackground);
        if (jsonNode != null) {
            // The default's values are passed in so that missing keys keep them.
            color = Settings.getColor(jsonNode, "color", defaultBackground.color);
            opacity = Settings.getFloat(jsonNode, "opacity", defaultBackground.opacity);
            JsonNode gradientNode = Settings.getObject(jsonNode, "gradient");
            // A gradient or image object in the node replaces the default's as a whole; its keys
            // are not merged with the default's.
            if (gradientNode != null) gradient = new GBSettingsGradient(gradientNode);
            JsonNode imageNode = Settings.getObject(jsonNode, "image");
            if (imageNode != null) image = new GBSettingsImage(imageNode);
        }
    }

    /** A copy: the image is copied, the gradient (never changed after reading) is shared. */
    public GBSettingsBackground(GBSettingsBackground background) {
        color = background.color;
        opacity = background.opacity;
        gradient = background.gradient;
        // A new image, so that setters called on this copy's image don't change the source's.
        image = new GBSettingsImage();
        image.setImageUrl(background.image.getImageUrl());
        image.setColored(background.image.isColored());
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public GBSettingsGradient getGradient() {
        return gradient;
    }

    public GBSettingsImage getImage() {
        return image;
    }

    public void setImage(GBSettingsImage image) {
        this.image = image;
    }

    /**
     * A static factory with the class's own name: call it as GBSettingsBackground.Builder(node).
     */
    public static Builder Builder(JsonNode jsonNode) {
        return new Builder(jsonNode);
    }

    /** Builds a background from a node over defaults set one by one or as a whole object. */
    public static class Builder {
        private final JsonNode jsonNode;
        private final GBSettingsBackground defaults = new GBSettingsBackground();

        private Builder(JsonNode jsonNode) {
            this.jsonNode = jsonNode;
        }

        public Builder setDefaultColor(int color) {
            defaults.color = color;
            return this;
        }

        public Builder setDefaultOpacity(float opacity) {
            defaults.opacity = opacity;
            return this;
        }

        public Builder setDefaultBackgroundObject(GBSettingsBackground background) {
            // The background is copied first, so later changes to the passed background's image
            // don't reach these defaults.
            GBSettingsBackground copy = new GBSettingsBackground(background);
            defaults.color = copy.color;
            defaults.opacity = copy.opacity;
            defaults.gradient = copy.gradient;
            defaults.image = copy.image;
            return this;
        }

        public GBSettingsBackground build() {
            // The constructor copies the defaults, so each call to build gets its own image
            // object.
            return new GBSettingsBackground(jsonNode, defaults);
        }
    }
}
