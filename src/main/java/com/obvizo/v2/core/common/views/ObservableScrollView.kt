package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * ScrollView that reports its scroll position like [ObservableWebView], and that can be told not
 * to jump to a child taking the focus.
 */
open class ObservableScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val scrollCallbacks = ScrollCallbacks()

    private var disallowChildFocus = false

    fun addOnScrollChangedCallback(callback: ObservableWebView.OnScrollChangedCallback) = scrollCallbacks.add(callback)

    /** From now on a child taking the focus (a web view, a field) no longer scrolls the view. */
    fun setDisallowChildFocus() {
        disallowChildFocus = true
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        if (disallowChildFocus) {
            // Keep the focus change but not the scroll ScrollView makes to show the child.
            val scrollY = scrollY
            super.requestChildFocus(child, focused)
            scrollTo(scrollX, scrollY)
        } else {
            super.requestChildFocus(child, focused)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollCallbacks.notify(l, t)
    }
}
