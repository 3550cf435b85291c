/*
 * Describes a border by size and color; other constructors fill size 1 and GBUIColor() and
 * delegate to the two-argument one.
 */
package com.obvizo.gbuikit.styles.v2

import androidx.annotation.Keep
import com.obvizo.gbuikit.styles.GBUIColor
import java.util.Objects

@Keep
open class GBUIBorderStyleV2 {

  constructor() : this(1, GBUIColor())

  var size: Int
  var color: GBUIColor

  constructor(size: Int) : this(size, GBUIColor())

  constructor(color: GBUIColor) : this(1, color)

  constructor(size: Int, color: GBUIColor) {
    this.size = size
    this.color = color
  }

  /**
   * Wraps the source color in a new GBUIColor instead of sharing the reference.
   */
  constructor(borderStyleV2: GBUIBorderStyleV2) : this(borderStyleV2.size, GBUIColor(borderStyleV2.color))

  override fun equals(other: Any?): Boolean {
    if (this === other)
      return true
    // Subclasses pass this check too.
    if (other !is GBUIBorderStyleV2)
      return false
    return this.size == other.size && this.color == other.color
  }

  override fun hashCode(): Int {
    return Objects.hash(size, color)
  }
}
