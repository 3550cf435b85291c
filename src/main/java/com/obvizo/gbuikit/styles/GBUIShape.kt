/*
 * Holds a corner style and a custom radius, with value equality, a copy constructor and a readable
 * toString. The defaults are ROUNDED with radius 0.
 */
package com.obvizo.gbuikit.styles

class GBUIShape(var shapeType: ShapeType = ShapeType.ROUNDED, var customRadius: Int = 0) {

    enum class ShapeType {
        SHARP,
        ROUNDED,
        ROUND,
        CUSTOM
    }

    constructor(shape: GBUIShape) : this(shape.shapeType, shape.customRadius)

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is GBUIShape -> false
        shapeType != other.shapeType -> false
        customRadius != other.customRadius -> false
        else -> true
    }

    /**
     * Combines the two fields that equals compares, using the usual multiplier of 31.
     */
    override fun hashCode(): Int {
        var result = shapeType.hashCode()
        result = 31 * result + customRadius
        return result
    }

    override fun toString() = "GBUIShape(shapeType=$shapeType, customRadius=$customRadius)"
}
