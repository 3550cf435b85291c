/*
 * Builds the subscription promo banner cell and its parameter object.
 * PromoSubscriptionCellUIparams.generateWidgetParameters reads the widget's settings by widgetId.
 * initUI then applies those fonts and texts to the views that findViews looked up, hiding the
 * subtitle or button when its text is null or empty. The view fields stay null until findViews
 * runs, and every use goes through safe calls.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell

/**
 * The subscription promo banner: a title, a subtitle and a button over an optional background
 * image. The button is shown only with a title.
 */
class WPromoSubscriptionCell(context: Context) : WidgetCommonCell(context) {

    var viewBackgroundImage: GBImageView? = null
    var viewTitle: GBTextView? = null
    var viewSubtitle: GBTextView? = null
    var viewButton: Button? = null

    /**
     * The banner layout is inflated into the base cell's mContent, not into the cell itself.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_promo_subscription_cell, mContent, true)
    }

    override fun findViews() {
        viewBackgroundImage = findViewById(R.id.widget_promo_background_image)
        viewTitle = findViewById(R.id.widget_promo_title)
        viewSubtitle = findViewById(R.id.widget_promo_subtitle)
        viewButton = findViewById(R.id.widget_promo_button)
    }

    /**
     * super.initUI applies the shared widget parameters before the promo texts are set.
     */
    fun initUI(params: PromoSubscriptionCellUIparams) {
        super.initUI(params)
        viewTitle?.setGBSettingsFont(params.mTitleFont)
        viewTitle?.text = params.promoTitle
        viewSubtitle?.setGBSettingsFont(params.mSubtitleFont)
        viewSubtitle?.text = params.promoSubtitle
        // For example, a subtitle of null or "" hides the view. Any other text shows it.
        viewSubtitle?.visibility = if (params.promoSubtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        viewButton?.text = params.actionButtonTitle
        // A title of null or "" hides the button. For example, a settings value of "-1" reaches
        // this line as null, so the button is hidden.
        viewButton?.visibility = if (params.actionButtonTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        viewBackgroundImage?.visibility = View.GONE
    }

    /**
     * The params are filled by generateWidgetParameters and read by initUI. Each field is null
     * until generateWidgetParameters has run.
     */
    class PromoSubscriptionCellUIparams : WidgetCommonBaseUIParameters() {
        var promoTitle: String? = null
        var promoSubtitle: String? = null
        var actionButtonTitle: String? = null
        var backgroundImage: GBSettingsImage? = null

        override fun generateWidgetParameters(sectionId: String?, widgetId: String?): PromoSubscriptionCellUIparams {
            // The base parameters, including the fonts used in initUI, are generated before the
            // promo fields. The method returns this so the call can be chained.
            super.generateWidgetParameters(sectionId, widgetId)
            promoTitle = WidgetsSettings.getGbsettingsWidgetsPromotitle(widgetId)
            promoSubtitle = WidgetsSettings.getGbsettingsWidgetsPromobannerSubtitle(widgetId)
            // "-1" is the settings' value for a button without a title.
            actionButtonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId).takeIf { it != "-1" }
            backgroundImage = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundimage(widgetId)
            return this
        }
    }
}
