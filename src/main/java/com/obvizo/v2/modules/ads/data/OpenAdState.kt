/*
 * Outcomes an app open ad can report, from display to timeout.
 */
package com.obvizo.v2.modules.ads.data

enum class OpenAdState {
    DISPLAYED,
    DISMISSED,
    LOAD_FAILED,
    TIMEOUT,
    UNKNOWN
}
