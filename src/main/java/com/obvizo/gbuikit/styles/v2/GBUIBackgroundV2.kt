/*
 * Describes a background by color, opacity, optional gradient and optional image, comparing and
 * hashing all four.
 */
package com.obvizo.gbuikit.styles.v2

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIImage
import java.util.Objects

data class GBUIBackgroundV2 (val color : GBUIColor =  GBUIColor(0xFFFFFFFF.toInt()),
                                val opacity: Float = 1f,
                                var gradient: GBUIGradient? = null,
                                val image : GBUIImage? = null) {

  override fun equals(other: Any?): Boolean {
    if (this === other)
      return true
    if (other !is GBUIBackgroundV2)
      return false
    return color == other.color && opacity == other.opacity && gradient == other.gradient && image == other.image
  }

  /**
   * Only gradient is mutable, so reassigning it alters equality and hash; don't do so while the
   * object is a hash key.
   */
  override fun hashCode(): Int {
    return Objects.hash(color, opacity, gradient, image)
  }
}
