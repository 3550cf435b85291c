/*
 * Draws a blurred, rounded shadow shape behind its first child and reserves room for it as
 * padding. setShadow turns the blur and offset, in pixels, into four margins, applies them as
 * padding and sets up the paint's shadow layer. onDraw then fills a rounded rectangle at the
 * child's bounds with that paint, so the blur spills into the padding.
 */
package com.obvizo.gbuikit.components.shadow.externalshadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.gbuikit.styles.GBUIShadow;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;

/**
 * Wraps a view and draws its outer shadow. The shadow needs room around the view: the shadow
 * margins (blur spread moved by the offset) are kept as padding, so the wrapped view sits inside.
 */
public class GBUIExternalShadow extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GBUIShadow shadow;
    private GBUIShape shape = new GBUIShape();
    private int borderSize;
    private int shadowMarginLeft;
    private int shadowMarginTop;
    private int shadowMarginRight;
    private int shadowMarginBottom;

    public GBUIExternalShadow(Context context) {
        this(context, null);
    }

    public GBUIExternalShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBUIExternalShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; this enables it so the shadow is painted.
        setWillNotDraw(false);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the shadow to draw around the wrapped view; null, disabled or inner shadows draw none.
     * borderSize (px) widens the shadow's corners to the outside of the border.
     */
    public void setShadow(GBUIShadow shadow, GBUIShape shape, int borderSize) {
        this.shadow = shadow;
        this.shape = shape;
        this.borderSize = borderSize;
        if (isDrawn()) {
            Context context = getContext();
            int blur = GBUiUtils.INSTANCE.convertDpToPixel(shadow.getBlur(), context);
            int dx = shadow.getOffset() != null ? GBUiUtils.INSTANCE.convertDpToPixel(shadow.getOffset().getX(), context) : 0;
            int dy = shadow.getOffset() != null ? GBUiUtils.INSTANCE.convertDpToPixel(shadow.getOffset().getY(), context) : 0;
            // Each side reserves the blur minus the offset toward it, floored at zero. For
            // example, a blur of 8 px and a dx of 3 px give left 5 and right 11.
            shadowMarginLeft = Math.max(0, blur - dx);
            shadowMarginRight = Math.max(0, blur + dx);
            shadowMarginTop = Math.max(0, blur - dy);
            shadowMarginBottom = Math.max(0, blur + dy);
            int color = GBUiUtils.INSTANCE.addOpacityOnColor(shadow.getColor(), shadow.getOpacity()).toInt();
            // A radius of 0 would remove the shadow layer, so at least 1 px is used.
            shadowPaint.setShadowLayer(Math.max(blur, 1), dx, dy, color);
            // The fill also takes the shadow colour, so the shape itself is painted, not only its
            // blur.
            shadowPaint.setColor(color);
        } else {
            // No shadow is drawn: the margins drop to zero, so the padding below gives the space
            // back.
            shadowMarginLeft = 0;
            shadowMarginRight = 0;
            shadowMarginTop = 0;
            shadowMarginBottom = 0;
            shadowPaint.clearShadowLayer();
        }
        setPadding(shadowMarginLeft, shadowMarginTop, shadowMarginRight, shadowMarginBottom);
        invalidate();
    }

    private boolean isDrawn() {
        return shadow != null && shadow.getEnabled() && shadow.getPosition() == GBUIShadow.ShadowPosition.EXTERNAL;
    }

    public boolean hasMargins() {
        return shadowMarginLeft > 0 || shadowMarginTop > 0 || shadowMarginRight > 0 || shadowMarginBottom > 0;
    }

    public int getShadowMarginLeft() {
        return shadowMarginLeft;
    }

    public int getShadowMarginTop() {
        return shadowMarginTop;
    }

    public int getShadowMarginRight() {
        return shadowMarginRight;
    }

    public int getShadowMarginBottom() {
        return shadowMarginBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDrawn() || getChildCount() == 0) {
            return;
        }
        // Only the first child is shadowed; its bounds are already inset by the padding.
        View child = getChildAt(0);
        float radius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), shape);
        // A radius of 12 px with a 4 px border gives 14 px, while a radius of 0 stays 0 and keeps
        // the corners square.
        if (radius > 0) {
            radius += borderSize / 2f;
        }
        Path path = GBUIShadowShapeUtils.roundedRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), radius);
        canvas.drawPath(path, shadowPaint);
    }
}
