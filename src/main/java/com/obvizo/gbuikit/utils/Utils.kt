/*
 * Small helpers for string validity and Android API level checks.
 */
package com.obvizo.gbuikit.utils

import android.os.Build
import androidx.annotation.Keep

@Keep
object Utils {

  fun isStringValid(string: String?): Boolean {
    return string != null && string.isNotEmpty()
  }

  /**
   * Also rejects the text "null" in any case, so "NULL" returns false.
   */
  fun isStringNonNull(string: String): Boolean {
    return isStringValid(string) && !string.equals("null", ignoreCase = true)
  }


  fun hasPie_API28(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
  }
}
