package com.obvizo.v2.core.common.views;

import android.view.View;

/** Told when a pager settles on a page and when a swipe goes past half a page. */
public interface PagerEffectListener {

    void onPageChanged(View view, int position);

    void onPageHalfScrolled(View view);
}
