/*
 * Turns a subscription period string into a unit and a count. It first reads the string as an ISO
 * 8601 duration such as P2W. If that yields nothing, it reads a leading day count and folds it
 * into the largest whole unit.
 */
package com.obvizo.v2.classicV3.core.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

class SimplePeriodParser(periodString: String) {

    enum class PeriodUnit {
        DAY, WEEK, MONTH, YEAR, UNKNOWN
    }

    private val PERIOD_REGEX = "P((\\d+)*Y)?((\\d+)*M)?((\\d+)*W)?((\\d+)*D)?"

    /**
     * UNKNOWN together with a duration of -1 means neither format produced a value.
     */
    var unit : PeriodUnit = PeriodUnit.UNKNOWN
        private set
    var duration = -1
        private set

    init {
        // ISO_8601 format: P2W
        val p: Pattern = Pattern.compile(PERIOD_REGEX)
        val m: Matcher = p.matcher(periodString)
        // The pattern is searched anywhere in the string. For P2W, groups 5 and 6 hold 2W and 2,
        // which gives WEEK and 2.
        while (m.find()) {
            if ((m.group(1) != null) && (m.group(2) != null)) {
                duration = Integer.valueOf(m.group(2)).toInt()
                unit = PeriodUnit.YEAR
                break
            }
            if ((m.group(3) != null) && (m.group(4) != null)) {
                duration = Integer.valueOf(m.group(4)).toInt()
                unit = PeriodUnit.MONTH
            }
            if ((m.group(5) != null) && (m.group(6) != null)) {
                duration = Integer.valueOf(m.group(6)).toInt()
                unit = PeriodUnit.WEEK
                break
            }
            if ((m.group(7) != null) && (m.group(8) != null)) {
                duration = Integer.valueOf(m.group(8)).toInt()
                unit = PeriodUnit.DAY
                break
            }
        }

        // Fallback: the first space-separated token is a number of days, e.g. "14 days"
        try {
            if (unit == PeriodUnit.UNKNOWN && duration == -1) {
                // Integer division truncates: 14 gives WEEK 2, 45 gives MONTH 1 and 400 gives YEAR
                // 1. Text whose first token is not a number throws, and the exception is swallowed
                // below, leaving UNKNOWN and -1.
                val daycount = periodString.split(" ")[0].toInt()
                if (daycount >= 365) {
                    unit = PeriodUnit.YEAR
                    duration = daycount/365
                } else if (daycount >= 30) {
                    unit = PeriodUnit.MONTH
                    duration = daycount/30
                } else if (daycount >= 7) {
                    unit = PeriodUnit.WEEK
                    duration = daycount/7
                } else {
                    unit = PeriodUnit.DAY
                    duration = daycount
                }
            }
        } catch (_: Exception) {}

    }
}
