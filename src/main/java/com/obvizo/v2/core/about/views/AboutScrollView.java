package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll view of the about page: it tells its callbacks where it scrolled to, and moves the header
 * given to {@link #setHeaderToParallax(View)} at half the scroll speed while it is on screen.
 */
public class AboutScrollView extends ScrollView {

    /** Told of every scroll: l and t are the new left and top scroll offsets. */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    private final List<OnScrollChangedCallback> mCallbacks = new ArrayList<>();
    private View mParallaxHeader;

    public AboutScrollView(Context context) {
        super(context);
    }

    public AboutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /** The header that scrolls slower than the content; null stops the effect and puts it back. */
    public void setHeaderToParallax(View header) {
        if (mParallaxHeader != null && mParallaxHeader != header) {
            mParallaxHeader.setTranslationY(0);
        }
        mParallaxHeader = header;
        applyParallax(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applyParallax(t);
        for (OnScrollChangedCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onScroll(l, t);
        }
    }

    private void applyParallax(int scrollY) {
        if (mParallaxHeader == null) return;
        // Past the header's height it is off screen: it stays where it left.
        int y = Math.max(0, Math.min(scrollY, mParallaxHeader.getHeight()));
        mParallaxHeader.setTranslationY(y / 2f);
    }
}
