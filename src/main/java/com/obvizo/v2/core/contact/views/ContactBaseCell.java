package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * A row of the contact section: an icon, a title and divider lines; the subclass gives its layout,
 * which holds the views R.id.contact_cell_icon, R.id.contact_cell_title,
 * R.id.contact_cell_divider_top and R.id.contact_cell_divider_bottom.
 */
public abstract class ContactBaseCell extends LinearLayout {

    /** Where the cell draws its divider lines. */
    public enum DividerPosition {
        TOP, BOTTOM
    }

    public final GBTextView titleView;
    private final ImageView mIconView;
    private final View mDividerTop;
    private final View mDividerBottom;

    protected ContactBaseCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        titleView = findViewById(R.id.contact_cell_title);
        mIconView = findViewById(R.id.contact_cell_icon);
        mDividerTop = findViewById(R.id.contact_cell_divider_top);
        mDividerBottom = findViewById(R.id.contact_cell_divider_bottom);
        setClickable(true);
    }

    protected abstract int getLayoutId();

    /** Shows the one divider the position names, in the given colour. */
    public void setDividers(DividerPosition position, int color) {
        mDividerTop.setBackgroundColor(color);
        mDividerBottom.setBackgroundColor(color);
        mDividerTop.setVisibility(position == DividerPosition.TOP ? VISIBLE : GONE);
        mDividerBottom.setVisibility(position == DividerPosition.BOTTOM ? VISIBLE : GONE);
    }

    /**
     * Background in normalColor, and pressedColor while pressed, each framed by a border of the
     * width borderWidthRes gives, in the pressed colour.
     */
    public void setBackgroundColor(int normalColor, int pressedColor, int borderWidthRes) {
        int borderWidth = getResources().getDimensionPixelSize(borderWidthRes);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, framed(pressedColor, pressedColor, borderWidth));
        background.addState(new int[]{}, framed(normalColor, pressedColor, borderWidth));
        setBackground(background);
    }

    public void setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon != null ? VISIBLE : GONE);
    }

    /** Title size in sp. */
    public void setTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private static Drawable framed(int color, int borderColor, int borderWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }
}
