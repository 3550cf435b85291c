package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * This is a single item view of the {@link CategorieIconCircleBand}.
 * <p>
 * Each nested view is initialized inside the {@link CategorieIconCircleBand}
 * object.
 */
public class CategorieIconCircleBandItem extends GBTextView {

    /**
     * The icon shown in the selected state; onDraw picks between this and iconOff.
     */
    private Drawable iconOn;
    private Drawable iconOff;

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#TextView(android.content.Context,
     * android.util.AttributeSet, int)
     */
    public CategorieIconCircleBandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#TextView(android.content.Context,
     * android.util.AttributeSet)
     */
    public CategorieIconCircleBandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#TextView(android.content.Context)
     */
    public CategorieIconCircleBandItem(Context context) {
        super(context);
    }

    /**
     * Inits the ui.
     * 
     * @param title
     * @param iconOn
     * @param iconOff
     * @param textColor
     * @param textSize
     * @param gbSettingsFont
     */
    public void initUI(String title,
                       Drawable iconOn,
                       Drawable iconOff,
                       int textColor,
                       int textSize,
                       GBSettingsFont gbSettingsFont) {
        // Width is a fixed dimension so every item takes the same horizontal space in the band's
        // LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.categorie_circleband_icon_item_width),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.iconOn = iconOn;
        this.iconOff = iconOff;
        setText(title);
        setGBSettingsFont(gbSettingsFont);
        // TextView treats this value as scaled pixels.
        setTextSize(textSize);        
        setTextColor(textColor);
        setSingleLine(true);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Every item starts out selected, so all show the selected icon until the band or a click
        // deselects them.
        setSelected(true); // setSelected(true) is used to start the
        // ellipsize=TextUtils.TruncateAt.MARQUEE on
        // last item if necessary
        setGravity(Gravity.CENTER);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        // No bottom padding, so the label sits close to the bottom edge.
        setPadding(padding, padding, padding, 0);
        setCompoundDrawablePadding(padding);
        // Line-height handling in the base view is turned off for these single-line labels.
        setDisableLineHeightManagement(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // this override switches automatically the on/off
        // icon based on the current view state
        setCompoundDrawablesWithIntrinsicBounds(null, isSelected() ? iconOn : iconOff, null,
                null);
        // The compound drawable is set before the parent draws, so the icon of the current
        // selection state is what gets painted.
        super.onDraw(canvas);
    }

}
