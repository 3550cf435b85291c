package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The band view that contains a circle icon for each subsection of the current
 * section.
 */
public class CategorieIconCircleBand extends RelativeLayout {

    private static final String TAG = CategorieIconCircleBand.class.getSimpleName();
    private static final int ID = R.layout.categorie_icon_circle_band;

    private List<CategorieIconCircleBandItem> mItems;
    private boolean hasBeenInitialized = false;

    /**
     * Use {@link #initUI(Context, String, RootActivity.SubsectionChangeListener)} method to
     * initialize this view with all the sub-sections relative data.
     * 
     * @param context
     */
    public CategorieIconCircleBand(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Use {@link #initUI(Context, String, RootActivity.SubsectionChangeListener)} method to
     * initialize this view with all the sub-sections relative data.
     * 
     * @param context
     * @param attrs
     */
    public CategorieIconCircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Use {@link #initUI(Context, String, RootActivity.SubsectionChangeListener)} method to
     * initialize this view with all the sub-sections relative data.
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CategorieIconCircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Initialize this view and the nested item views with all the data needed
     * to display the correct behavior (colours, icons ...).
     * 
     * @param context
     * @param statsSectionUID
     * @param listener
     */
    public void initUI(Context context,
                       String statsSectionUID,
                       final RootActivity.SubsectionChangeListener listener) {
        // Set before any view lookup, so the flag reads true even if a later step in this method
        // throws.
        hasBeenInitialized = true;
        LinearLayout container = (LinearLayout) findViewById(R.id.categorie_iconcircleband_container);
        // Background, title font and title text all come from the section's icon-circle settings,
        // keyed by statsSectionUID.
        setBackgroundColor(Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(statsSectionUID));
        GBTextView tv = ((GBTextView) findViewById(R.id.categorie_iconcircleband_title));
        tv.setGBSettingsFont(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefont(statsSectionUID));
        tv.setText(Settings.getGbsettingsSectionsCategoriesIconcircleTitle(statsSectionUID));

        // Fetched again rather than reused from the title view; every item label below gets this
        // same font.
        GBSettingsFont titleFont = Settings.getGbsettingsSectionsCategoriesIconcircleTitlefont(statsSectionUID);
        
        Drawable draw = null;
        // With a count of zero no items are added and the band shows only its title.
        int count = Settings.getGbsettingsSectionsSubsectionsCount(statsSectionUID);

        // Items are kept in subsection order, so an index into mItems matches the subsection index
        // passed to the listener.
        mItems = new ArrayList<CategorieIconCircleBandItem>(count);
        Bitmap bmp = null;

        // One square size, used for both width and height of every icon request below.
        int singleIconSize = getResources().getDimensionPixelSize(
                R.dimen.categorie_iconcircleband_icon_height);

        for (int i = 0; i < count; i++) {

            String label = Settings.getGbsettingsSectionsSubsectionsTitle(statsSectionUID, i);
            String iconNormalPerso = Settings.getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(statsSectionUID, i);
            String iconSelectedPerso = Settings.getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(statsSectionUID, i);
            
            Drawable normal = null;
            Drawable selected = null;
                        
            // A custom normal icon is used as provided; only the fallback shared icon is tinted
            // with the normal icon colour.
            if (Utils.isStringValid(iconNormalPerso)) {
                normal = DataManager.instance().getSettingsDrawable(
                        iconNormalPerso, singleIconSize, singleIconSize);
        
            } else {
                // The fallback reads the same shared icon URL for normal and selected, so the two
                // states differ only by tint colour.
                String iconNormalUrl = Settings.getGbsettingsSectionsSubsectionsIconImageurl(statsSectionUID, i);
                bmp = DataManager.instance().getSettingsBitmap(iconNormalUrl, singleIconSize, singleIconSize);
                bmp = UiUtils.createColoredBitmap(bmp,
                        Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(statsSectionUID));
                draw = new BitmapDrawable(getResources(), bmp);
                normal = draw;
            }
            
            // Same rule as the normal icon: a custom selected image is not tinted, the fallback
            // gets the selected icon colour.
            if (Utils.isStringValid(iconSelectedPerso)) { 
                selected = DataManager.instance().getSettingsDrawable(iconSelectedPerso, singleIconSize, singleIconSize);
        
            } else {
                String iconSelectedUrl = Settings.getGbsettingsSectionsSubsectionsIconImageurl(statsSectionUID, i); 
                bmp = DataManager.instance().getSettingsBitmap(iconSelectedUrl, singleIconSize, singleIconSize);                             
                bmp = UiUtils.createColoredBitmap(bmp,
                        Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(statsSectionUID));
                draw = new BitmapDrawable(getResources(), bmp);
                selected = draw;
            }
           
            CategorieIconCircleBandItem itemView = new CategorieIconCircleBandItem(context);
            // Selected is passed before normal, matching the item's iconOn then iconOff order; -1
            // is the text colour and 8 the text size.
            itemView.initUI(label, selected, normal, -1, 8, titleFont);

            // Each listener captures its own index i, so clicks report the subsection of the
            // tapped item.
            itemView.setOnClickListener(new IconCircleClickListener(i, listener));

            container.addView(itemView);
            mItems.add(itemView);
        }
    }

    /**
     * IconCircleClickListener.
     * <p>
     * This implementation of {@link OnClickListener} interface, allows to
     * correctly manage clicks on items.
     * Basically, when a new item is clicked, the previous is reset and the new
     * appropriately configured.
     */
    private class IconCircleClickListener implements OnClickListener {

        RootActivity.SubsectionChangeListener mListener;
        int mSubsectionIndex;

        /**
         * Instantiates a new icon circle click listener.
         * 
         * @param subsectionIndex the subsection index
         * @param listener the listener
         */
        public IconCircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = subsectionIndex;
            mListener = listener;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View item) {
            // Exactly one item ends selected: the clicked view is matched by reference against the
            // items list.
            for (CategorieIconCircleBandItem item2 : mItems) {
                item2.setSelected(item2 == item);
            }

            // The listener is called on every click, including a repeat click on the already
            // selected item.
            mListener.notifyChangeSubsection(mSubsectionIndex);
        }
    }

    /**
     * Method to select the correct item (decided by the <b>index</b> param)
     * on this band.
     * 
     * @param index the index
     */
    public void selectSubsection(int index) {

        // A null mItems before initUI or an out-of-range index throws here; either case is only
        // logged, and items already deselected stay deselected.
        try {
            for (CategorieIconCircleBandItem item : mItems) {
                if (item.isSelected())
                    item.setSelected(false);
            }

            // Selecting an item makes its onDraw switch to the selected icon.
            mItems.get(index).setSelected(true);

        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + index);
        }
    }

    /**
     * Checks whether initUI has been called.
     * 
     * @return true, if initialized
     */
    public boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }

}
