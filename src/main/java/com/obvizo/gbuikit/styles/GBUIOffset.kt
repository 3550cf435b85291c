/*
 * An integer x/y displacement with value equality. x defaults to 0 but y does not, so callers must
 * always pass y.
 */
package com.obvizo.gbuikit.styles

import java.util.Objects

class GBUIOffset(val x: Int = 0, val y: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (other !is GBUIOffset) return false;

        return (x == other.x
                && y == other.y)
    }

    override fun hashCode(): Int {
        return Objects.hash(x, y)
    }
}
