package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings

import java.io.Serializable

/**
 * This is an object that represent a shape from the JSON.
 */
class GBSettingsShape : Serializable {
    /**
     * Keys read from the shape JSON object.
     */
    private val JSON_TYPE = "type"
    private val JSON_RADIUS = "radius"

    /**
     * Accepted values for "type"; unmatched strings, including the empty string, map to ROUNDED.
     */
    private val SHAPE_TYPE_SHARP = "sharp"
    private val SHAPE_TYPE_ROUNDED = "rounded"
    private val SHAPE_TYPE_ROUND = "round"
    private val SHAPE_TYPE_CUSTOM = "custom"

    var type: ShapeType = ShapeType.ROUNDED
    var radius: Int = 0

    constructor()

    /**
     * The type default is "". It matches no known value, so a shape JSON without "type" becomes
     * ROUNDED. A null node keeps ROUNDED with radius 0.
     */
    constructor (jsonShape: JsonNode?) {
        if (jsonShape != null) {
            // Get the shape type.
            val shapeType = Settings.getString(jsonShape, JSON_TYPE, "")
            type = getShapeTypeFromString(shapeType)

            radius = Settings.getInt(jsonShape, JSON_RADIUS, 0)
        }
    }

    /**
     * Create an object from a json and a default value.
     *
     * @param jsonShape the json of the shape.
     * @param defaultType the default value if the json shape is null.
     */
    constructor(jsonShape: JsonNode?, defaultType: ShapeType) {
        // When the JSON exists but has no "type", this constructor uses "sharp", so the result is
        // SHARP. The other JSON constructors give ROUNDED in that case. defaultType is used only
        // when the whole node is null.
        if (jsonShape != null) {
            // Get the shape type.
            val shapeType = Settings.getString(jsonShape, JSON_TYPE, SHAPE_TYPE_SHARP)
            type = getShapeTypeFromString(shapeType)
            radius = Settings.getInt(jsonShape, JSON_RADIUS, 0)
        } else {
            type = defaultType
            radius = 0
        }
    }

    /**
     * Create an object from a json and a default GBSettingsShape.
     *
     * @param jsonShape the json of the shape.
     * @param defaultGBettingsShape the default GBSettingsShape if the json shape is null.
     */
    constructor(jsonShape: JsonNode?, defaultGBettingsShape: GBSettingsShape) {
        // The default shape is used only when the node is null. A present node without "type"
        // becomes ROUNDED and does not inherit defaultGBettingsShape.type.
        if (jsonShape != null) {
            // Get the shape type.
            val shapeType = Settings.getString(jsonShape, JSON_TYPE, "")
            type = getShapeTypeFromString(shapeType)
            radius = Settings.getInt(jsonShape, JSON_RADIUS, 0)
        } else {
            type = defaultGBettingsShape.type
            radius = defaultGBettingsShape.radius
        }
    }

    /**
     * Create an object with another GBSettingsShape
     *
     * @param gbSettingsShape : the object to copy the values.
     */
    constructor(gbSettingsShape: GBSettingsShape) {
        type = gbSettingsShape.type
        radius = gbSettingsShape.radius
    }

    /**
     * Return the shape type from string.
     *
     * @param shape the shape type string from json file.
     * @return the shape type. @see ShapeType.
     */
    fun getShapeTypeFromString(shape: String): ShapeType {
        // The result starts as ROUNDED, so an unknown string returns ROUNDED.
        var type = ShapeType.ROUNDED
        if (shape == SHAPE_TYPE_SHARP) {
            type = ShapeType.SHARP
        } else if (shape == SHAPE_TYPE_ROUNDED) {
            type = ShapeType.ROUNDED
        } else if (shape == SHAPE_TYPE_ROUND) {
            type = ShapeType.ROUND
        } else if (shape == SHAPE_TYPE_CUSTOM) {
            type = ShapeType.CUSTOM
        }

        return type
    }

    /**
     * Get the radius based on the shape type.
     *
     * @param convertToDp: indicate if the radius is converted from pixels to dp.
     * @return the radius for the shape type.
     */
    fun getRadiusBasedOnType(convertToDp: Boolean): Int {
        // Both branches compute the radius from the application context and this shape's type and
        // radius. convertToDp only decides whether the pixel value is converted to dp before
        // truncation to Int.
        return if (convertToDp) {
            UiUtils.convertPixelsToDp(GBUiUtils.getRadiusForShape(GBApplication.getAppContext(), GBUISettingsHelper.buildGBUIShape(this))).toInt()
        } else {
            GBUiUtils.getRadiusForShape(GBApplication.getAppContext(), GBUISettingsHelper.buildGBUIShape(this)).toInt()
        }

    }
}
