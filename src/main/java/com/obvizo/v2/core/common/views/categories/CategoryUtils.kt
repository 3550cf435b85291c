package com.obvizo.v2.core.common.views.categories

import android.content.Context
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate

object CategoryUtils {

    private val TAG = CategoryUtils::class.java.simpleName

    /**
     * True when the categories template draws no category names of its own (ghost: swiping
     * between categories; pager), so the navbar names the current category.
     */
    fun displayCategoryOnNavbar(template: CategoryTemplate?): Boolean =
        template == CategoryTemplate.GHOST || template == CategoryTemplate.PAGER

    /** Room the tags, labels or filters band takes above an immersive minimal list; 0 for the others. */
    fun getImmersiveMinimalTagTopPadding(context: Context, template: CategoryTemplate?, sectionId: String?): Int {
        val padding = when (template) {
            CategoryTemplate.TAGS, CategoryTemplate.LABELS ->
                context.resources.getDimensionPixelSize(R.dimen.categories_tags_band_height)
            CategoryTemplate.FILTERS -> context.resources.getDimensionPixelSize(R.dimen.categories_filters_band_height)
            else -> 0
        }
        GBLog.v(TAG, "Tag band of section $sectionId: $padding px")
        return padding
    }
}
