/*
 * Builds a premium sticker label whose font, text, background shape and colours are all read from
 * Settings when the view is constructed. Each of the three constructors inflates
 * premium_sticker_view into this layout, finds the text view, styles it, and then picks a
 * background drawable by shape. setAlignment can be called afterwards to move the label and align
 * its text. Settings are read only in the constructors, so a changed setting shows only on a newly
 * created view.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape

class PremiumStickerView : RelativeLayout {

    /**
     * Assigned in every constructor right after inflation, so setAlignment can use it without a
     * check.
     */
    private lateinit var stickerTextView: GBTextView

    constructor(context: Context) : super(context) {
        // With attachToRoot set to true, the layout's children are added directly under this
        // RelativeLayout, so findViewById on this view finds the text view on the next line.
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)
        stickerTextView = findViewById<GBTextView>(R.id.view_premium_sticker_text)
        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.setDisableLineHeightManagement(true)
        stickerTextView.setText(Settings.getGbsettingsRestrictedContentPremiumStickerDetailText())
        // Start alignment is the default, the same as the "left" case of setAlignment.
        stickerTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        val premiumStickerShape: PremiumStickerShape? = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val colorGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val colorSolid = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        // A null or unmatched shape falls through to else, which leaves whatever background the
        // inflated layout gave the text view. SHARP passes a radius of 0 and ROUND passes 25 dp
        // converted to pixels, both to the rectangle helper, while ROUNDED uses a separate helper
        // that takes no radius.
        when (premiumStickerShape) {
            PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(colorGradient, colorSolid, 0)
            PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(colorGradient, colorSolid)
            PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(colorGradient, colorSolid, UiUtils.convertDpToPixel(25.0f))
            else -> {}
        }
    }

    /**
     * Repeats the one-argument constructor step for step and passes attrs only to RelativeLayout,
     * so any styling change must be made in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)
        stickerTextView = findViewById<GBTextView>(R.id.view_premium_sticker_text)
        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.setDisableLineHeightManagement(true)
        stickerTextView.setText(Settings.getGbsettingsRestrictedContentPremiumStickerDetailText())
        stickerTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        val premiumStickerShape: PremiumStickerShape? = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val colorGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val colorSolid = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when (premiumStickerShape) {
            PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(colorGradient, colorSolid, 0)
            PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(colorGradient, colorSolid)
            PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(colorGradient, colorSolid, UiUtils.convertDpToPixel(25.0f))
            else -> {}
        }
    }

    /**
     * defStyleAttr goes only to the superclass, and the label styling still comes from Settings.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.premium_sticker_view, this, true)
        stickerTextView = findViewById<GBTextView>(R.id.view_premium_sticker_text)
        stickerTextView.setGBSettingsFont(Settings.getGbsettingsRestrictedContentPremiumStickerDetailTextFont())
        stickerTextView.setDisableLineHeightManagement(true)
        stickerTextView.setText(Settings.getGbsettingsRestrictedContentPremiumStickerDetailText())
        stickerTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START

        val premiumStickerShape: PremiumStickerShape? = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())
        val colorGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val colorSolid = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when (premiumStickerShape) {
            PremiumStickerShape.SHARP -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(colorGradient, colorSolid, 0)
            PremiumStickerShape.ROUNDED -> stickerTextView.background = UiUtils.generateRoundedGradientBackground(colorGradient, colorSolid)
            PremiumStickerShape.ROUND -> stickerTextView.background = UiUtils.generateRectangleGradientBackground(colorGradient, colorSolid, UiUtils.convertDpToPixel(25.0f))
            else -> {}
        }
    }

    /**
     * Matching is exact and case-sensitive: any other value, such as "Center", leaves gravity and
     * text alignment as they were.
     */
    fun setAlignment(align: String) {
        when (align) {
            "center" -> {
                // Gravity places the text view inside this layout, while textAlignment aligns the
                // lines inside the text view, so both are set.
                gravity = Gravity.CENTER
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            "left" -> {
                gravity = Gravity.START
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            }
            "right" -> {
                // Gravity.END and TEXT_ALIGNMENT_TEXT_END follow layout and text direction, so in
                // a right-to-left layout "right" places the label on the left side.
                gravity = Gravity.END
                stickerTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            }
        }
    }

}
