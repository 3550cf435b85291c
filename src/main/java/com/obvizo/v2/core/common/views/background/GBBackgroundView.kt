/*
 * Builds the UI kit's background from an ARGB color int and a shape from a settings shape's type
 * and radius, then passes both to the inherited setBackground.
 */
package com.obvizo.v2.core.common.views.background

import android.content.Context
import android.util.AttributeSet

import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.v2.core.data.models.settings.GBSettingsShape

class GBBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GBUIBorderBackgroundViewV2(context, attrs, defStyleAttr) {

    /**
     * Passes color 0, which as an ARGB int is fully transparent, so only the shape is applied.
     */
    fun setSettingsShape(shape: GBSettingsShape) = setSettingsShape(shape, 0)

    @JvmName("setSettingsShape")
    fun setSettingsShape(shape: GBSettingsShape, backgroundColor: Int) {
        val bg = GBUIBackgroundV2(GBUIColor(backgroundColor))
        val uiShape = GBUIShape(shape.type, shape.radius)
        setBackground(bg, uiShape)
    }
}
