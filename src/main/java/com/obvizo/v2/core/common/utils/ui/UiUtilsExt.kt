package com.obvizo.v2.core.common.utils.ui

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.data.models.GBWindowInsets

/** Pixels to dp with the application's display density. */
fun Int.getDp(): Int = Math.round(UiUtils.convertPixelsToDp(this.toFloat()))

/** dp to pixels with the application's display density. */
fun Int.getPx(): Int = UiUtils.convertDpToPixel(this.toFloat())

/** dp to pixels with the application's display density. */
val Int.px: Int
    @JvmName("pxValue") get() = UiUtils.convertDpToPixel(this.toFloat())

/** The navbar's height (followed as it changes) becomes the view's top margin. */
fun View.applyNavbarHeightAsMarginTop(navbar: View) {
    followHeight(navbar) { height -> setTopMargin(height) }
}

/** The navbar's height (followed as it changes) becomes the view's top padding. */
fun View.applyNavbarHeightAsPaddingTop(navbar: View) {
    followHeight(navbar) { height -> setPaddingTop(height) }
}

/**
 * The fragment's under-navbar height (navbar plus category band, followed as it changes while its
 * view lives) becomes the view's top padding.
 */
fun View.applyUnderNavbarHeightAsPaddingTop(fragment: SimpleNavbarFragment) {
    fragment.underNavbarHeightLiveData.observe(fragment.viewLifecycleOwner) { height ->
        height?.let { setPaddingTop(it) }
    }
}

/** The system bar insets of the given sides are added to the view's margins, and follow them. */
fun View.applySystemInsetAsMargin(vararg positions: InsetPosition) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    val initialTop = params?.topMargin ?: 0
    val initialBottom = params?.bottomMargin ?: 0
    followSystemInsets { insets ->
        if (InsetPosition.TOP in positions) setTopMargin(initialTop + insets.top)
        if (InsetPosition.BOTTOM in positions) setBottomMargin(initialBottom + insets.bottom)
    }
}

/** The system bar insets of the given sides are added to the view's padding, and follow them. */
fun View.applySystemInsetAsPadding(vararg positions: InsetPosition) {
    val initialTop = paddingTop
    val initialBottom = paddingBottom
    followSystemInsets { insets ->
        if (InsetPosition.TOP in positions) setPaddingTop(initialTop + insets.top)
        if (InsetPosition.BOTTOM in positions) setPaddingBottom(initialBottom + insets.bottom)
    }
}

@JvmName("applySystemInsetAsPaddingOf")
fun applySystemInsetAsPadding(view: View, vararg positions: InsetPosition) =
    view.applySystemInsetAsPadding(*positions)

fun View.setBottomMargin(margin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = margin
    layoutParams = params
}

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

fun View.setPaddingBottom(padding: Int) = setPadding(paddingLeft, paddingTop, paddingRight, padding)

@JvmName("setPaddingBottomOf")
fun setPaddingBottom(view: View, padding: Int) = view.setPaddingBottom(padding)

fun View.setPaddingTop(padding: Int) = setPadding(paddingLeft, padding, paddingRight, paddingBottom)

@JvmName("setPaddingTopOf")
fun setPaddingTop(view: View, padding: Int) = view.setPaddingTop(padding)

fun View.setTopMargin(margin: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = margin
    layoutParams = params
}

@JvmName("setTopMarginOf")
fun setTopMargin(view: View, margin: Int) = view.setTopMargin(margin)

/** Calls apply with the other view's height now (when laid out) and each time it changes. */
private fun followHeight(other: View, apply: (Int) -> Unit) {
    if (other.height > 0) apply(other.height)
    other.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
        if (bottom - top != oldBottom - oldTop) apply(bottom - top)
    }
}

/** Calls apply with the current system insets, then with each new value while the view is attached. */
private fun View.followSystemInsets(apply: (GBWindowInsets) -> Unit) {
    GBApplication.getCurrentSystemAndCutoutInsetsValue()?.let(apply)
    val liveData = GBApplication.getSystemAndCutoutInsetsLiveData()
    val observer = Observer<GBWindowInsets?> { insets -> insets?.let(apply) }
    if (isAttachedToWindow) liveData.observeForever(observer)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = liveData.observeForever(observer)
        override fun onViewDetachedFromWindow(v: View) = liveData.removeObserver(observer)
    })
}
