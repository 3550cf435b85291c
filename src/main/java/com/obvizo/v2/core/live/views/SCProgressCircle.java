package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around a play button: a filled disc, its rim, and an arc that turns while the sound is
 * loading (spin) until stopSpinning.
 */
public class SCProgressCircle extends View {

    private static final int ARC_SWEEP_DEGREES = 90;
    private static final int DEGREES_PER_FRAME = 6;

    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mSpinning;
    private int mArcStart;

    public SCProgressCircle(Context context) {
        this(context, null);
    }

    public SCProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Colours of the disc, the rim and the turning arc, and the width of rim and arc in pixels. */
    public void initUI(int innerColor, int rimColor, int barColor, int barWidth) {
        mInnerPaint.setColor(innerColor);
        mRimPaint.setColor(rimColor);
        mRimPaint.setStrokeWidth(barWidth);
        mBarPaint.setColor(barColor);
        mBarPaint.setStrokeWidth(barWidth);
        invalidate();
    }

    public void spin() {
        mSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        mSpinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return mSpinning;
    }

    /** The arc starts again from the top. */
    public void resetSpin() {
        mArcStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRimPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mBounds, mInnerPaint);
        canvas.drawOval(mBounds, mRimPaint);
        if (mSpinning) {
            canvas.drawArc(mBounds, mArcStart - 90, ARC_SWEEP_DEGREES, false, mBarPaint);
            mArcStart = (mArcStart + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
