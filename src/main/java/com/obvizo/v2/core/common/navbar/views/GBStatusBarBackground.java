package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.v2.GBApplication;

/**
 * The band behind the status bar, above a navbar: as tall as the top system inset, coloured by
 * the navbar that owns it.
 */
public class GBStatusBarBackground extends View {

    public GBStatusBarBackground(Context context) {
        super(context);
    }

    public GBStatusBarBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the current top inset as its height. */
    public void init() {
        setMinimumHeight(GBApplication.getCurrentSystemAndCutoutInsetsValue().getTop());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = GBApplication.getCurrentSystemAndCutoutInsetsValue().getTop();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
