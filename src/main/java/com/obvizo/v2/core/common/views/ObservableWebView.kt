package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that reports its scroll position to every registered callback (the navbar follows it
 * to collapse or hide).
 */
open class ObservableWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /** Told the horizontal (l) and vertical (t) scroll position after each change. */
    fun interface OnScrollChangedCallback {
        fun onScroll(l: Int, t: Int)
    }

    private val scrollCallbacks = ScrollCallbacks()

    fun addOnScrollChangedCallback(callback: OnScrollChangedCallback) = scrollCallbacks.add(callback)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollCallbacks.notify(l, t)
    }
}

/** The callbacks of one scrolling view, each told once per scroll change. */
internal class ScrollCallbacks {
    private val callbacks = LinkedHashSet<ObservableWebView.OnScrollChangedCallback>()

    fun add(callback: ObservableWebView.OnScrollChangedCallback) {
        callbacks.add(callback)
    }

    fun notify(l: Int, t: Int) {
        callbacks.toList().forEach { it.onScroll(l, t) }
    }
}
