/*
 * Builds a title row from a text view and an optional square icon that sits in front of the first
 * line of text. Each constructor inflates the row's layout and binds both child views. A
 * title-only call hides the icon. The premium overloads size, fill and shape the icon from
 * settings, and configureCustomItem uses a caller's bitmap. Both then hand off to
 * positionIconAndText, which reserves room for the icon and moves it into place once the text has
 * been laid out.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.PremiumStickerShape

class ItemTitleView : GBRelativeLayout {

    /**
     * Fallback icon size in dp, used when the computed sticker size comes out at zero or less.
     */
    private var defaultIconSize = 14

    lateinit var titleView : GBTextView
        private set

    /**
     * Sized, filled and shown by the configure methods; the title-only overloads set it to GONE.
     */
    internal lateinit var iconView : GBImageView

    /**
     * All three constructors do the same thing: they inflate into this view and bind both
     * children, so titleView and iconView are set before any other method runs.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title) as GBTextView
        iconView = findViewById(R.id.view_icon) as GBImageView
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title) as GBTextView
        iconView = findViewById(R.id.view_icon) as GBImageView
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_title_view, this, true)
        titleView = findViewById(R.id.view_title) as GBTextView
        iconView = findViewById(R.id.view_icon) as GBImageView
    }

    /**
     * Applies the section's right-to-left setting before titleView is told to fit its width;
     * initWidgetUI does the same with the widget's setting.
     */
    fun initUI(sectionId : String) {
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))
        titleView.setWidthToFit(true)
    }

    fun initWidgetUI(widgetId: String) {
        setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId))
        titleView.setWidthToFit(true)
    }

    fun configurePremiumItem(title: String?) {
        configurePremiumItem(title, false)
    }

    /**
     * Null titles become the empty string.
     */
    fun configurePremiumItem(title: String?, fitMaxLinesAvailable: Boolean) {
        iconView.visibility = View.GONE
        setTitle(title.orEmpty(), fitMaxLinesAvailable)
    }

    /**
     * Lays out the title and icon in one of two ways, chosen by this view's layout direction. Both
     * ways finish in a one-shot pre-draw callback, because the icon position depends on measured
     * sizes and on the text layout.
     */
    private fun positionIconAndText(title: String, iconSize: Int, fitMaxLinesAvailable: Boolean) {
        // Gap between icon and text, in dp, converted to pixels on the next line.
        val marginEndResId = 3

        val margin = UiUtils.convertDpToPixel(marginEndResId.toFloat())

        // Right-to-left: a layout rule puts the title after the icon, with a start margin. The
        // callback then only keeps the icon from sitting above the top edge.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            val titleViewLayoutParams = titleView.layoutParams as RelativeLayout.LayoutParams
            titleViewLayoutParams.addRule(RelativeLayout.END_OF, iconView.id)
            titleViewLayoutParams.marginStart = margin
            titleView.layoutParams = titleViewLayoutParams
            setTitle(title, fitMaxLinesAvailable)
            OneShotPreDrawListener.add(titleView, object : Runnable {
                override fun run() {
                    if (measuredWidth > 0) {
                        adjustIconPositionY(iconView)
                    }
                }
            })
        } else {
            // The leading span reserves room for the icon in front of the first line
            val spanSize = iconSize + margin
            val text = SpannableString(title)
            text.setSpan(GBLeadingMaringSpan(1, spanSize), 0, title.length, 0)
            setTitle(text, fitMaxLinesAvailable)
            OneShotPreDrawListener.add(titleView, object : Runnable {
                override fun run() {
                    // Skipped if the view has not been measured yet or the text has no layout.
                    if ((measuredWidth > 0) && (titleView.layout != null)) {

                        // The x of the first character falls just after the span's reserved room,
                        // so subtracting spanSize puts the icon at the start of that room. For
                        // example, x = 60 and spanSize = 50 give iconView.x = 10, while x = 40
                        // clamps to 0.
                        val x = titleView.layout.getPrimaryHorizontal(0)

                        if (x - spanSize > 0) {
                            iconView.x = x - spanSize
                        } else {
                            iconView.x = 0f
                        }

                        // Single-line titles are cut with an ellipsis to the width left after the
                        // icon and the gap. For example, width 300, icon 40 and margin 8 leave 252
                        // px.
                        if (titleView.maxLines == 1) {
                            val ellipsized = SpannableString(TextUtils.ellipsize(titleView.text, titleView.paint, (width - iconView.width - margin) * titleView.maxLines.toFloat(), TextUtils.TruncateAt.END))
                            titleView.text = ellipsized
                        }

                        adjustIconPositionY(iconView)
                    }
                }
            })
        }
    }

    fun configurePremiumItem(iconSize : Int , title: String?) {
        configurePremiumItem(iconSize, title, false)
    }

    fun configurePremiumItem(iconSize: Int, title: String?, fitMaxLinesAvailable: Boolean) {
        val premiumStickerShape = Settings.getPremiumStickerShape(Settings.getGbsettingsRestrictedContentPremiumStickerShape())!!
        // The same value sets both width and height, so the sticker is square. It is also passed
        // on as the room reserved in front of the text.
        val scaledSize = calculateIconSizeForShape(iconSize, premiumStickerShape)

        val params = iconView.layoutParams
        params.width = scaledSize
        params.height = scaledSize
        iconView.layoutParams = params
        iconView.visibility = View.VISIBLE

        // Sticker icon or logo
        if (Settings.getGbsettingsRestrictedContentPremiumStickerShowIcon()) {
            val bitmap = UiUtils.generateSettingsImageBitmap(Settings.getGbsettingsRestrictedContentPremiumStickerIcon().image,
                    Settings.getGbsettingsRestrictedContentPremiumStickerIconColorGradient(),
                    Settings.getGbsettingsRestrictedContentPremiumStickerIconColor())
            iconView.setImageBitmap(bitmap)
        } else {
            iconView.setImageBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsRestrictedContentPremiumStickerLogoUrl()))
        }

        // The background and padding for the shape are set before positioning, which reads the
        // icon's width in its callback.
        styleIconWithShape(premiumStickerShape, scaledSize)
        positionIconAndText(title.orEmpty(), scaledSize, fitMaxLinesAvailable)
    }

    fun configureCustomItem(iconSize: Int, icon : Bitmap, title : String) {
        // iconSize is in dp. The resulting pixel size is used both for the icon and for the room
        // reserved in front of the text.
        val sizePixel = UiUtils.convertDpToPixel(iconSize.toFloat())
        val params = iconView.layoutParams as ViewGroup.MarginLayoutParams

        params.width = (sizePixel)
        params.height = (sizePixel)
        iconView.visibility = View.VISIBLE
        iconView.setPadding(0, 0, 0, 0)
        iconView.setImageBitmap(icon)

        // textSize is in pixels. When the icon is taller than the text, the title is aligned to
        // the icon's baseline instead of the icon to the title's.
        if (titleView.textSize < sizePixel) {
            (iconView.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_BASELINE)
            (titleView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_BASELINE, iconView.id)
        }

        positionIconAndText(title, sizePixel, false)
    }

    /**
     * Only moves the icon down when its y is negative; positive values are left as they are.
     */
    internal fun adjustIconPositionY(iconView: GBImageView) {
        if (iconView.y < 0) {
            iconView.y = 0f
        }
    }

    /**
     * Kotlin picks this overload for String arguments and the CharSequence one below for spanned
     * text. Both either fit the text to the available lines or set it directly.
     */
    private fun setTitle(title : String, fitMaxLinesAvailable: Boolean) {
        if (fitMaxLinesAvailable) {
            titleView.setTextWithMaxAvailableLines(title)
        } else {
            titleView.text = title
        }
    }

    private fun setTitle(title : CharSequence, fitMaxLinesAvailable: Boolean) {
        if (fitMaxLinesAvailable) {
            titleView.setTextWithMaxAvailableLines(title)
        } else {
            titleView.text = title
        }
    }

    private fun calculateIconSizeForShape(iconSize: Int, premiumStickerShape: PremiumStickerShape): Int {
        // Adds 4 dp to the requested size before converting. Each shape then shrinks the result by
        // its own fraction. For example, if 24 dp converts to 48 px: SHARP gives 36, ROUNDED gives
        // 38 (38.4 truncated), ROUND gives 40 (40.8 truncated), and any other shape keeps 48.
        var scaledSize = UiUtils.convertDpToPixel(iconSize + 4f)

        // Zero or negative sizes fall back to defaultIconSize, without the extra 4 dp.
        if (scaledSize <= 0) {
            scaledSize = UiUtils.convertDpToPixel(defaultIconSize.toFloat())
        }

        val scaleFactor = when (premiumStickerShape) {
            PremiumStickerShape.SHARP -> 0.25f
            PremiumStickerShape.ROUNDED -> 0.2f
            PremiumStickerShape.ROUND -> 0.15f
            else -> 0.0f
        }

        return (scaledSize - scaleFactor * scaledSize).toInt()
    }

    private fun styleIconWithShape(premiumStickerShape: PremiumStickerShape, scaledSize: Int) {
        val backgroundGradient = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient()
        val backgroundColor = Settings.getGbsettingsRestrictedContentPremiumStickerBackgroundColor()

        when (premiumStickerShape) {
            PremiumStickerShape.SHARP -> iconView.background = UiUtils.generateRectangleGradientBackground(backgroundGradient, backgroundColor, 0)
            PremiumStickerShape.ROUNDED -> iconView.background = UiUtils.generateRoundedGradientBackground(backgroundGradient, backgroundColor)
            // ROUND uses a rectangle with a 25 dp corner radius and insets the image by 20% of its
            // size on each side, for example 8 px for a 40 px icon.
            PremiumStickerShape.ROUND -> {
                iconView.background = UiUtils.generateRectangleGradientBackground(backgroundGradient, backgroundColor, UiUtils.convertDpToPixel(25f))

                val padding = (scaledSize * 0.2).toInt()
                iconView.setPadding(padding, padding, padding, padding)
            }
            else -> {
            }
        }

        // With no background colour and the gradient disabled, the padding is removed, even the
        // ROUND padding set above, so the image fills the whole icon.
        if (backgroundColor == 0 && !backgroundGradient.isEnabled) {
            iconView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Passes the font straight to titleView; the icon is not affected.
     */
    fun setGBSettingsFont(gbSettingsFont: GBSettingsFont) {
        titleView.setGBSettingsFont(gbSettingsFont)
    }
}
