package com.obvizo.gbuikit.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Unit conversions, text measuring, shapes and colours used by the UI kit.
 */
object GBUiUtils {

    fun convertDpToPixel(dp: Int, context: Context): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    fun convertPxToSp(context: Context, px: Int): Float = px / context.resources.displayMetrics.scaledDensity

    /**
     * Size of [text] drawn with [font], wrapped at [maxWidth] pixels.
     */
    fun getTextDimensions(context: Context, text: String, font: GBUIFont, maxWidth: Int = Int.MAX_VALUE): GBUIDimension {
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            typeface = font.typeface
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, font.size, context.resources.displayMetrics)
            letterSpacing = font.letterSpacingEm
        }
        val width = max(1, min(maxWidth, ceil(StaticLayout.getDesiredWidth(text, paint)).toInt()))
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).setIncludePad(false).build()
        return GBUIDimension(layout.width, layout.height)
    }

    /**
     * The font a text view currently draws with.
     */
    fun getAppliedFont(textView: TextView): GBUIFont {
        val size = convertPxToSp(textView.context, textView.textSize.toInt())
        return GBUIFont(textView.typeface, GBUIColor(textView.currentTextColor), size, -1f, textView.letterSpacing * size)
    }

    /**
     * A text view showing [lines] lines with [font], [width] pixels wide (unbounded when not
     * positive).
     */
    fun generateTextView(context: Context, font: GBUIFont, width: Int, lines: Int): TextView =
        TextView(context).apply {
            typeface = font.typeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            letterSpacing = font.letterSpacingEm
            includeFontPadding = false
            setLines(max(1, lines))
            if (width > 0) this.width = width
        }

    fun getTextViewDimension(textView: TextView): GBUIDimension {
        val widthSpec = if (textView.width > 0) View.MeasureSpec.makeMeasureSpec(textView.width, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }

    /**
     * Turns clipping of children and padding on or off for every ancestor of [view].
     */
    fun setAllParentsClips(view: View, enabled: Boolean) {
        var parent = view.parent
        while (parent is ViewGroup) {
            parent.clipChildren = enabled
            parent.clipToPadding = enabled
            parent = parent.parent
        }
    }

    fun removeAllParentsFocus(view: View) {
        var parent = view.parent
        while (parent is ViewGroup) {
            parent.clearFocus()
            parent = parent.parent
        }
    }

    fun hideSoftKeyboard(activity: Activity) {
        val token = (activity.currentFocus ?: activity.window.decorView).windowToken
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }

    fun getRealScreenHeight(context: Context): Int {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Corner radius in pixels of [shape]: none when sharp, the kit's radii when rounded or round,
     * the custom radius (dp) otherwise.
     */
    fun getRadiusForShape(context: Context, shape: GBUIShape): Float = when (shape.shapeType) {
        GBUIShape.ShapeType.SHARP -> 0f
        GBUIShape.ShapeType.ROUNDED -> context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
        GBUIShape.ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
        GBUIShape.ShapeType.CUSTOM -> convertDpToPixel(shape.customRadius, context).toFloat()
    }

    /**
     * Radius of the area inside a border of [borderWidth] pixels.
     */
    fun getInnerRadiusForShape(context: Context, shape: GBUIShape, borderWidth: Float): Float =
        max(0f, getRadiusForShape(context, shape) - borderWidth)

    /**
     * An outline with the corners of [shape]. A side whose flag is false is left straight: both
     * corners touching it are square.
     */
    fun createShapeOutlineProvider(context: Context, shape: GBUIShape, onLeft: Boolean = true, onTop: Boolean = true,
                                   onRight: Boolean = true, onBottom: Boolean = true): ViewOutlineProvider {
        val radius = getRadiusForShape(context, shape)
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val r = min(radius, min(view.width, view.height) / 2f)
                // A straight side is made by pushing the rounded rectangle past that edge.
                val extra = ceil(r).toInt()
                outline.setRoundRect(if (onLeft) 0 else -extra, if (onTop) 0 else -extra,
                        view.width + if (onRight) 0 else extra, view.height + if (onBottom) 0 else extra, r)
            }
        }
    }

    fun createRectangleBackground(color: Int, radius: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        cornerRadius = radius.toFloat()
    }

    /**
     * The colour with its brightness lowered by a fifth.
     */
    fun getDarkenColor(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.8f
        return Color.HSVToColor(Color.alpha(color), hsv)
    }

    /**
     * The colour with its alpha multiplied by [opacity] (0..1).
     */
    fun addOpacityOnColor(color: GBUIColor, opacity: Float): GBUIColor {
        val c = color.toInt()
        val alpha = (Color.alpha(c) * opacity.coerceIn(0f, 1f)).roundToInt()
        return GBUIColor(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c)))
    }
}

/**
 * This number of dp in pixels, on the device's screen density.
 */
val Int.dpToPx: Int
    @JvmName("intDpToPx") get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

fun getDpToPx(dp: Int): Int = dp.dpToPx
