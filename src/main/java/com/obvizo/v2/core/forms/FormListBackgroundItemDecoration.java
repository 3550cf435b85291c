/*
 * Paints one rectangle under the form's rows. It spans the list's width inside its padding and
 * runs from the highest to the lowest visible row, and a 1-pixel outline is added when the border
 * colour is not zero. onDraw of an item decoration runs before the rows are drawn, so the rows
 * appear on top of the card.
 */
package com.obvizo.v2.core.forms;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The form's card when the list stands off the screen's sides: one background of the list colour
 * behind all the rows, outlined in the border colour (the list itself stays clear around it).
 */
public class FormListBackgroundItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A reused Rect, so drawing each frame does not allocate.
     */
    private final Rect mBounds = new Rect();

    public FormListBackgroundItemDecoration(int backgroundColor, int borderColor) {
        mBackgroundPaint.setColor(backgroundColor);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1f);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // With no rows on screen, nothing is drawn.
        if (childCount == 0) return;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding translationY lets the card follow the rows while they animate.
            top = Math.min(top, mBounds.top + Math.round(child.getTranslationY()));
            bottom = Math.max(bottom, mBounds.bottom + Math.round(child.getTranslationY()));
        }
        // The sides come from the list's padding and not from the rows, so the card stays at full
        // width even over narrow rows.
        float left = parent.getPaddingLeft();
        float right = parent.getWidth() - parent.getPaddingRight();
        canvas.drawRect(left, top, right, bottom, mBackgroundPaint);
        // A border colour of 0 is fully transparent, so the outline is skipped.
        if (mBorderPaint.getColor() != 0) {
            // The stroke is centred on its path, so insetting by half the width (0.5 px) keeps the
            // 1-pixel line inside the filled rectangle.
            float half = mBorderPaint.getStrokeWidth() / 2f;
            canvas.drawRect(left + half, top + half, right - half, bottom - half, mBorderPaint);
        }
    }
}
