/*
 * A single strip item: a one-line centred label whose text colour follows the pressed or selected
 * state and whose background switches between the band's selected drawable and a transparent one.
 * Its width is the measured title plus padding, but never below a minimum, and is set as
 * LinearLayout params that CircleBand reads.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class CircleBandItem extends GBTextView {

    /**
     * Stays null until initUI runs.
     */
    private Drawable backgroundOn;
    private Drawable backgroundOff;
    
    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#TextView(android.content.Context,
     * android.util.AttributeSet, int)
     */
    public CircleBandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#TextView(android.content.Context,
     * android.util.AttributeSet)
     */
    public CircleBandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#TextView(android.content.Context)
     */
    public CircleBandItem(Context context) {
        super(context);
    }

    public void initUI(String title, Drawable on, Drawable off,
    		int titleOnColor,  GBSettingsFont gbSettingsFont) {

    	backgroundOn = on;
        // Unselected items are always transparent, so the container background shows through.
        backgroundOff = new ColorDrawable(0x0);

        // Add textcolor selector
		int[][] states = new int[][] {
			new int[] { android.R.attr.state_pressed}, 
			new int[] { android.R.attr.state_selected },
		    new int[0] 
		};
		// Colours match the states in order: the first matching state wins, so pressed or selected
		// use titleOnColor, and the empty set, kept last, matches everything else.
		int[] colors = new int[] {
			titleOnColor,
			titleOnColor,
			gbSettingsFont.getColor()
		};
		ColorStateList myList = new ColorStateList(states, colors);
		
        setText(title);
        setGBSettingsFont(gbSettingsFont);
        setTextColor(myList);
        setLines(1);
        setGravity(Gravity.CENTER);
        
        Resources res = getResources();
        
        int padding = res.getDimensionPixelSize(R.dimen.common_padding);
        
        setPadding(padding, padding, padding, padding);

        int minSize = res.getDimensionPixelSize(R.dimen.circlebanditem_minwidth);
        int textSize = 0;
        // The title is measured after the font is applied, with padding on both sides; an invalid
        // title keeps the minimum width.
        if (Utils.isStringValid(title)) {
            textSize = (int) getPaint().measureText(title) + (padding * 2);
        }
        minSize = (textSize > minSize) ? textSize : minSize;

        // initUI must run before the item is added, since CircleBand reads these params for its
        // width sums.
        setLayoutParams(new LinearLayout.LayoutParams(minSize, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The background is chosen on each draw, so selection changes show on the next redraw.
        Drawable b = isSelected() ? backgroundOn : backgroundOff;
        setBackground(b);
        super.onDraw(canvas);
    }

}
