/*
 * Builds a horizontally scrolling strip of text items, one per subsection of the given section,
 * with colours, background images, font and titles read from Settings by section UID. initUI must
 * run once after construction and before selectSubsection, since it fills the inflated container
 * and creates mItems. Item widths are summed while building, and if the strip is narrower than the
 * screen the items are stretched to fill it. Clicks and selectSubsection both leave exactly one
 * item selected; clicks also notify the listener, and selectSubsection also scrolls.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CircleBand extends HorizontalScrollView {

    private static final String TAG = CircleBand.class.getSimpleName();
    private static final int ID = R.layout.circle_band;

    /**
     * Row inside the inflated layout that holds the items and dividers; null until initUI runs.
     */
    private LinearLayout container;
    
    /**
     * Items in subsection order, so a list index is the subsection index used by the listeners and
     * selectSubsection; dividers are in the container but not here.
     */
    private List<CircleBandItem> mItems;
    
    /**
     * Both drawables are built once in initUI and handed to every item.
     */
    private Drawable drawableBackgroundOff;
    private Drawable drawableBackgroundOn;

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.HorizontalScrollView#HorizontalScrollView(android.content
     * .Context, android.util.AttributeSet, int)
     */
    public CircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.HorizontalScrollView#HorizontalScrollView(android.content
     * .Context, android.util.AttributeSet)
     */
    public CircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.HorizontalScrollView#HorizontalScrollView(android.content
     * .Context)
     */
    public CircleBand(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }
        
    @SuppressLint("NewApi")
	public void initUI(Context ctx,
                       final String sectionUID,
                       final RootActivity.SubsectionChangeListener listener) {
    	
        container = (LinearLayout) findViewById(R.id.circle_band_container);
        this.setFadingEdgeLength(0);        
        // The strip draws into a hardware layer, while each item is set to a software layer
        // further down.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        int bgColorOff = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionUID);
        int borderColor = Settings.getGbsettingsSectionsCategoriesCircleBordercolor(sectionUID);
        
        int overlayColorOff = bgColorOff;
        // The unselected drawable is also the container background, so it shows behind transparent
        // items and around the dividers.
        drawableBackgroundOff = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionUID), overlayColorOff);
        container.setBackground(drawableBackgroundOff);
        
        int bgColorOn = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionUID);
        
        int titleOnColor = Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionUID);
                
        // A selected colour of 0 counts as unset and falls back to the normal colour.
        int overlayColorOn = bgColorOn != 0 ? bgColorOn : overlayColorOff;
        drawableBackgroundOn = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionUID), overlayColorOn);
                
        GBSettingsFont font = Settings.getGbsettingsSectionsCategoriesCircleTitlefont(sectionUID);
        int count = Settings.getGbsettingsSectionsSubsectionsCount(sectionUID);
        mItems = new ArrayList<CircleBandItem>(count);
        int sumWidth = 0;
        
        for (int i = 0; i < count; i++) {
            String label = Settings.getGbsettingsSectionsSubsectionsTitle(sectionUID, i);

            CircleBandItem itemView = new CircleBandItem(ctx);
            itemView.initUI(label, drawableBackgroundOn, drawableBackgroundOff, titleOnColor, font);
            // CircleBandItem.initUI has already set a fixed pixel width, so the width can be read
            // before layout.
            sumWidth += itemView.getLayoutParams().width;

            itemView.setOnClickListener(new CircleClickListener(i, listener));
            
            itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            
            container.addView(itemView);
            mItems.add(itemView);

            // 1px divider between items
            if (i < count - 1) {
                // Only count minus one dividers are added, each 1px, and each adds to sumWidth.
                sumWidth += 1;
                View view = new View(ctx);
                view.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(borderColor);
                container.addView(view);

            }
        }

        // Uses the full display width from the application resources, not this view's measured
        // width.
        DisplayMetrics screen = GBApplication.getAppResources().getDisplayMetrics();
        int screenWidth = screen.widthPixels;

       
        //screen width resizing if necessary
        if (sumWidth < screenWidth && !mItems.isEmpty()) {
            // Integer division leaves a remainder; the last item absorbs it. With count 0,
            // there are no items and this block is skipped.
            int shareWidth = (screenWidth - sumWidth) / mItems.size();
            // Screen width minus the dividers; the last item gets this minus the widths already
            // given. Example: screen 1080, items 200, 250 and 300 give sumWidth 752 and share 109,
            // so the items become 309, 359 and 1078 - 668 = 410, which with 2 divider pixels
            // totals 1080.
            int remainderWidth = (screenWidth - (mItems.size() - 1));
            int remainderWidthShare = 0;
            for (int i = 0; i < mItems.size(); i++) {
                CircleBandItem item = mItems.get(i);
                int itemWidth = item.getLayoutParams().width + shareWidth;
                // count equals mItems.size() here, since one item was added per index.
                if (i == (count - 1)) {
                    itemWidth = remainderWidth - remainderWidthShare;
                }
                remainderWidthShare += itemWidth;
                item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
    
    /**
     * Each instance keeps the index of the item it was created for.
     */
    private class CircleClickListener implements OnClickListener {

        int mSubsectionIndex;
        RootActivity.SubsectionChangeListener mListener;

        public CircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
            mListener = listener;
        }
        
        @Override
        public void onClick(View item) {
            // Compares by identity, so only the clicked item stays selected; the listener is
            // notified after the states change.
            for (CircleBandItem item2 : mItems) {
                item2.setSelected(item2 == item);
            }

            mListener.notifyChangeSubsection(mSubsectionIndex);

        }
    }

    /**
     * Selects without notifying the listener. Failures such as a call before initUI or an
     * out-of-range index are caught and logged; for an out-of-range index every item has already
     * been deselected.
     */
    public void selectSubsection(int index) {

        try {
            for (CircleBandItem item : mItems) {
                if (item.isSelected())
                    item.setSelected(false);
            }

            mItems.get(index).setSelected(true);
            // getLeft is the item's x in the container, so the item ends up that dimension's
            // offset from the strip's left edge.
            this.smoothScrollTo(
            		mItems.get(index).getLeft()
                    - getResources().getDimensionPixelOffset(R.dimen.circleband_animation_left_edge),
                    0);

        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + index);
        }
    }
}
