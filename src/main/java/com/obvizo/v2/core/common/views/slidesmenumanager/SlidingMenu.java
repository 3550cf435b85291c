/*
 * Builds a two-layer FrameLayout: mBehind holds the menu, and mAbove, drawn on top, holds the
 * activity's content, which attachToActivity moves in. Opening and closing move mAbove by
 * translationX between 0 and openTranslation, either animated by slideTo or set directly by a drag
 * in onTouchEvent. Each change runs applyOpenFraction, which derives the menu's alpha and
 * visibility from how far the content has moved. onInterceptTouchEvent decides when a horizontal
 * move becomes a drag, and dispatchDraw adds the edge shadow. With a behind width of zero the
 * content cannot move, and the menu stays invisible.
 */
package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Side menu laid behind an activity's content: the content slides aside to uncover it, by a
 * swipe that starts at the content's edge or by {@link #showMenu()}. While it opens the menu
 * fades in; a shadow marks the content's edge. A tap or swipe on the open content closes it.
 */
public class SlidingMenu extends FrameLayout {

    private static final String TAG = SlidingMenu.class.getSimpleName();

    /** Menu side given to {@link #setMode}. */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /** Touch mode of the content: a swipe opens the menu only when it starts at the edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** attachToActivity style: slide the activity's content (under its action bar). */
    public static final int SLIDING_CONTENT = 1;

    /**
     * The edge zone for TOUCHMODE_MARGIN. At density 3 it is 144 px, so with a closed left menu a
     * drag must start at x ≤ 144.
     */
    private static final int EDGE_MARGIN_DP = 48;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Menu width in pixels, which is also how far the content travels to open; it is 0 until
     * setBehindWidthRes.
     */
    private int mBehindWidth;
    private int mShadowWidth;
    private Drawable mShadow;
    private float mFadeDegree;
    private float mDownX;
    /**
     * The content's translation when the finger went down, so a drag moves relative to where the
     * content already was.
     */
    private float mDownTranslation;
    private boolean mDragging;

    public SlidingMenu(Activity activity) {
        super(activity);
        mBehind = new FrameLayout(activity);
        mAbove = new FrameLayout(activity);
        // mBehind is added first, so mAbove draws over it and covers the menu until it slides
        // away.
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    public void setMode(int mode) {
        mMode = mode;
        placeBehind();
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadow = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        placeBehind();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        applyOpenFraction();
    }

    /** Moves the activity's content into the sliding part and puts this menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        if (slideStyle != SLIDING_CONTENT) {
            GBLog.w(TAG, "Only the content slides; style " + slideStyle + " taken as content");
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Always takes child 0 until none is left, which keeps the children's order inside mAbove;
        // this menu then becomes the content view's only child.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Brings the new menu's alpha and visibility into line with the current position of the
        // content.
        applyOpenFraction();
    }

    /** The menu lets the content's own background show (a drag layout draws behind it). */
    public void setTransparentBackground() {
        setBackgroundColor(Color.TRANSPARENT);
        mAbove.setBackgroundColor(Color.TRANSPARENT);
        mBehind.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showMenu() {
        slideTo(openTranslation());
    }

    private void showContent() {
        slideTo(0f);
    }

    private boolean isMenuShowing() {
        // True for any non-zero offset, including partway through a drag or animation.
        return mAbove.getTranslationX() != 0f;
    }

    private float openTranslation() {
        return mMode == RIGHT ? -mBehindWidth : mBehindWidth;
    }

    private void placeBehind() {
        // A width of 0 makes the menu fill the parent; the gravity puts it on the side that the
        // moving content uncovers.
        LayoutParams params = new LayoutParams(mBehindWidth > 0 ? mBehindWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = mMode == RIGHT ? android.view.Gravity.END : android.view.Gravity.START;
        mBehind.setLayoutParams(params);
    }

    private void slideTo(float translation) {
        // A 250 ms animation; the listener reruns applyOpenFraction on every frame, so the fade
        // follows the content.
        mAbove.animate().translationX(translation).setDuration(250)
                .setUpdateListener(animation -> applyOpenFraction()).start();
    }

    private void applyOpenFraction() {
        // For example, with fade 0.35, width 300 and content at 150: open is 0.5 and alpha is 1 −
        // 0.35 × 0.5 = 0.825, while fully open gives 1. At 0 the menu is INVISIBLE, so it never
        // shows while closed.
        float open = mBehindWidth == 0 ? 0f : Math.abs(mAbove.getTranslationX()) / mBehindWidth;
        mBehind.setAlpha(1f - mFadeDegree * (1f - open));
        mBehind.setVisibility(open > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN is never intercepted, so the content's children still get taps; it only
        // records the start and clears the drag flag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownTranslation = mAbove.getTranslationX();
            mDragging = false;
            return false;
        }
        // A drag starts once horizontal travel from the down point passes the touch slop and
        // canStartDrag allows it; from then on this returns true and the gesture's events go to
        // onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && canStartDrag()
                && Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mDragging = true;
        }
        return mDragging;
    }

    private boolean canStartDrag() {
        // With the menu open, or a touch mode other than margin, a drag may start anywhere.
        if (isMenuShowing() || mTouchModeAbove != TOUCHMODE_MARGIN) {
            return true;
        }
        float edge = EDGE_MARGIN_DP * getResources().getDisplayMetrics().density;
        return mMode == RIGHT ? mDownX >= getWidth() - edge : mDownX <= edge;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float open = openTranslation();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down. Claiming it only while the menu shows lets
                // a touch on the open content close it on release, while a closed menu leaves the
                // rest of the gesture alone.
                return isMenuShowing();
            case MotionEvent.ACTION_MOVE:
                float translation = mDownTranslation + event.getX() - mDownX;
                // Clamped between closed and open. Left menu, width 300, down at x 10 with content
                // at 0: the finger at 130 gives 120, and at 400 gives 300. A right menu clamps to
                // −300..0.
                mAbove.setTranslationX(open < 0 ? Math.max(open, Math.min(0f, translation)) : Math.min(open, Math.max(0f, translation)));
                applyOpenFraction();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean tap = !mDragging;
                mDragging = false;
                // A release without a drag counts as a tap and closes. Otherwise under half the
                // width closes: with width 300, releasing at 140 closes and at 160 opens.
                if (tap || Math.abs(mAbove.getTranslationX()) < mBehindWidth / 2f) {
                    showContent();
                } else {
                    showMenu();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children, just outside the content's moved edge. For a
        // left menu with shadow width 20 and content at 300, it covers x 280..300, over the menu.
        super.dispatchDraw(canvas);
        if (mShadow != null && mShadowWidth > 0 && isMenuShowing()) {
            int edge = (int) (mMode == RIGHT ? mAbove.getRight() + mAbove.getTranslationX() : mAbove.getLeft() + mAbove.getTranslationX());
            int left = mMode == RIGHT ? edge : edge - mShadowWidth;
            mShadow.setBounds(left, 0, left + mShadowWidth, getHeight());
            mShadow.draw(canvas);
        }
    }
}
