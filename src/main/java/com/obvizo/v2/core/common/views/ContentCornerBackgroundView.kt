package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

/**
 * Band at the top of a detail's content whose top corners are rounded like the section's shape,
 * in the content's background colour. Behind the corners it shows either what lies under it (the
 * cover picture: [hideBackground]) or the navbar's colour, once the content is scrolled under the
 * navbar ([displayBackground]).
 */
class ContentCornerBackgroundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val behindCorners = ColorDrawable()

    fun initUI(sectionId: String?) {
        val radius = GBUiUtils.getRadiusForShape(context, GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(sectionId)))
        val content = GradientDrawable().apply {
            setColor(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId))
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        behindCorners.color = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId)
        background = LayerDrawable(arrayOf(behindCorners, content))
        hideBackground()
    }

    /**
     * For content laid out as a card with side margins (pixels): the rounded band is inset by them,
     * what lies behind the corners still spans the whole width.
     */
    fun initUI(sectionId: String?, marginLeft: Int, marginRight: Int) {
        initUI(sectionId)
        (background as LayerDrawable).setLayerInset(1, marginLeft, 0, marginRight, 0)
    }

    fun displayBackground() {
        behindCorners.alpha = 255
    }

    fun hideBackground() {
        behindCorners.alpha = 0
    }
}
