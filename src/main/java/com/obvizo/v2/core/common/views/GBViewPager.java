package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the sections that show their subsections side by side. */
public class GBViewPager extends ViewPager {

    public GBViewPager(Context context) {
        super(context);
    }

    public GBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
