/*
 * Shows one section's recent searches as a scrollable list, built in code as a vertical
 * LinearLayout of TextViews inside the ScrollView. initUI stores the section id, sets the
 * background from section settings, picks black or white text by brightness and fills the list.
 * setVisibility refills the list whenever the view turns visible from another state, once a
 * section is known. Each row passes its keyword to the listener on tap.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The section's recent searches, newest first, shown over the results while the search field has
 * focus; tapping one searches it again. The list is read again each time the view shows.
 */
public class RecentSearchContainerView extends ScrollView {

    /** Told which recent search was tapped. */
    public interface OnRecentSearchSelectedListener {
        void onRecentSearchClick(String keyword);
    }

    /**
     * Holds the header and the rows; emptied and rebuilt on each refresh.
     */
    private final LinearLayout mList;
    private String mSectionId;
    private OnRecentSearchSelectedListener mListener;
    /**
     * Black until initUI picks a colour from the section background.
     */
    private int mTextColor = Color.BLACK;

    public RecentSearchContainerView(Context context) {
        this(context, null);
    }

    public RecentSearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With clipping off, rows still draw inside the bottom padding set by
        // setRecentSearchBottomInset while scrolling.
        setClipToPadding(false);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initUI(String sectionId) {
        mSectionId = sectionId;
        // OR with 0xFF000000 forces full alpha, so a translucent setting colour never lets content
        // behind the list show through.
        setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId) | 0xFF000000);
        // Brightness weights red, green and blue by 299, 587 and 114 per mille, ignoring alpha;
        // e.g. pure red gives 255*299/1000 = 76, not above 128, so white text, while yellow gives
        // (76245+149685)/1000 = 225, so black text.
        int background = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        // Dark text on a light background, light text on a dark one.
        mTextColor = (Color.red(background) * 299 + Color.green(background) * 587 + Color.blue(background) * 114) / 1000 > 128
                ? Color.BLACK : Color.WHITE;
        refreshRecentSearches();
    }

    public void setOnRecentSearchSelectedListener(OnRecentSearchSelectedListener listener) {
        mListener = listener;
    }

    /** Room kept under the list for the system bars. */
    public void setRecentSearchBottomInset(int bottom) {
        // Only the bottom padding changes; left, top and right are kept.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
    }

    @Override
    public void setVisibility(int visibility) {
        // Rebuilds only on a change to VISIBLE, so repeated calls do not redo the rows, and only
        // after initUI has set the section id; the rows are ready before the view appears.
        if (visibility == VISIBLE && getVisibility() != VISIBLE && mSectionId != null) {
            refreshRecentSearches();
        }
        super.setVisibility(visibility);
    }

    /** Rebuilds the rows from the stored recent searches. */
    public void refreshRecentSearches() {
        mList.removeAllViews();
        List<String> searches = RecentSearchManager.getInstance().getRecentSearches(mSectionId);
        int padding = getResources().getDimensionPixelSize(R.dimen.search_recent_row_padding);
        // Header only when at least one search exists, so an empty history leaves the list blank.
        if (!searches.isEmpty()) {
            TextView header = new TextView(getContext());
            header.setText(R.string.search_recent_title);
            header.setTextColor(mTextColor);
            // Header uses the same text colour dimmed to 60% alpha.
            header.setAlpha(0.6f);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Half the bottom padding keeps the header close to the first row; e.g. 16px padding
            // gives 8px.
            header.setPadding(padding, padding, padding, padding / 2);
            mList.addView(header);
        }
        for (final String keyword : searches) {
            TextView row = new TextView(getContext());
            row.setText(keyword);
            row.setTextColor(mTextColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(v -> {
                // Each lambda keeps its own keyword, and the listener field is read at tap time,
                // so a listener set after the refresh still receives taps.
                if (mListener != null) mListener.onRecentSearchClick(keyword);
            });
            mList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
