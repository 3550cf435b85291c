package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.utils.SimplePeriodParser
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

object SubscriptionTokenUtils {
    // Token replaced by the trial period of the subscription
    val TRIAL_ABO_TOKEN = "[TRIAL_ABO]"

    /**
     * @param subscriptionString the string to replace the token
     * @param subscription the data used to replace the tokens
     * @return the string with tokens replaced
     */
    fun replaceTokenInSubscriptionString(subscriptionString: String, subscription: GBProductDetails): String {
        val periodParser = SimplePeriodParser(subscription.subscriptionPeriod)
        // Simple tokens are replaced first; the unit token then depends on whether a number token
        // is also present.
        var toReturn = subscriptionString
            .replace("[TITLE_ABO]", subscription.title)
            .replace("[DESC_ABO]", subscription.description)
            .replace("[PRICE_ABO]", subscription.price)
            .replace("[DURATION_ABO]", getSubscriptionDurationString(periodParser))
        if (toReturn.contains("[DURATION_UNIT_ABO]")) {
            // With a number token the unit agrees with it, e.g. "3" and "months"; alone it is
            // singular, e.g. "month" for a 3-month period.
            toReturn = if (toReturn.contains("[DURATION_NUMBER_ABO]")) {
                toReturn.replace("[DURATION_UNIT_ABO]", getDateUnitAsString(periodParser.duration, periodParser.unit))
            } else {
                toReturn.replace("[DURATION_UNIT_ABO]", getDateUnitAsString(1, periodParser.unit))
            }
        }
        return toReturn
            .replace("[DURATION_NUMBER_ABO]", if (periodParser.duration > 0) periodParser.duration.toString() else "")
            .replace(TRIAL_ABO_TOKEN, getTrialPeriodNumberAsString(subscription.trialPeriod))
    }

    /**
     * @param period the period parser corresponding to the period
     * @return if the period is 1 day: "day", otherwise for example: "3 days"
     */
    private fun getSubscriptionDurationString(period: SimplePeriodParser): String {
        // Duration 1 shows the unit alone ("month"); otherwise number and unit, e.g. "3 months".
        if (period.duration == 0) {
            return ""
        } else if (period.duration == 1) {
            return getDateUnitAsString(period.duration, period.unit)
        }
        return "${period.duration} ${(getDateUnitAsString(period.duration, period.unit))}"
    }

    /**
     * @param trialPeriod the trial period string
     * @return the duration followed by its unit, for example: "2 weeks", or an empty string if there is none
     */
    private fun getTrialPeriodNumberAsString(trialPeriod: String): String {
        // An empty trial period is skipped without building a parser.
        if (trialPeriod.isEmpty()) {
            return ""
        }
        val periodParser = SimplePeriodParser(trialPeriod)
        return when {
            periodParser.duration > 0 -> "${periodParser.duration} ${getDateUnitAsString(periodParser.duration, periodParser.unit)}"
            else -> ""
        }
    }

    /**
     * @param unit the enum of the unit type
     * @param value the value associated with the unit: 1 -> 'day', otherwise 'days', 0 -> empty string
     * @return the translation for the periodUnit enum in the right form for the associated value
     */
    private fun getDateUnitAsString(value: Int, unit: SimplePeriodParser.PeriodUnit): String {
        // A zero value yields an empty string for every unit.
        if (value == 0) {
            return ""
        }
        return when (unit) {
            // Each translation is asserted non-null, so a missing string throws here.
            SimplePeriodParser.PeriodUnit.DAY -> if (value == 1) Languages.getDateDay()!! else Languages.getDateDays()!!
            SimplePeriodParser.PeriodUnit.WEEK -> if (value == 1) Languages.getDateWeek()!! else Languages.getDateWeeks()!!
            SimplePeriodParser.PeriodUnit.MONTH -> if (value == 1) Languages.getDateMonth()!! else Languages.getDateMonths()!!
            SimplePeriodParser.PeriodUnit.YEAR -> if (value == 1) Languages.getDateYear()!! else Languages.getDateYears()!!
            else -> ""
        }
    }

    /**
     * @return the currency, in the case of the preview, or if there is no response from the API
     */
    fun getCurrencyForPreview(): String {
        // Preview only: euro for the listed language codes, dollar for any other, with no exchange
        // or locale formatting.
        return when (Settings.getLang()) {
            "fi", "fr", "it", "nl", "pt", "lt", "si", "es", "el", "de", "ca", "eu" -> "€"
            else -> "$"
        }
    }
}
