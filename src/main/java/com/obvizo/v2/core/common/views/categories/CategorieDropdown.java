/*
 * A section header shows the current subsection's title between left and right arrows, and opens a
 * scrolling list of all subsection titles when tapped. The constructors only inflate the layout.
 * initUI must run next: it reads colors, fonts and titles for the section from Settings and builds
 * one text view per subsection into mItems. The selection lives in mCurrentSubsectionIndex and in
 * the selected flag of the list items, and it changes through list taps, the arrows or
 * selectSubsection. Taps and arrows also report the new index to the SubsectionChangeListener,
 * while selectSubsection does not. Opening and closing animate the list and rotate the center
 * arrow.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieDropdown extends RelativeLayout {
    private final static String TAG = CategorieDropdown.class.getSimpleName();
    /**
     * Every constructor inflates this layout into the view; initUI later looks up its children by
     * id.
     */
    private static final int ID = R.layout.categorie_dropdown;

    private GBTextView mCurrentSubsectionTitle;
    private ScrollView mSubsectionsScrollView;
    private List<TextView> mItems;
    private ImageView mRightArrow, mLeftArrow, mCenteredArrow;
    private RootActivity.SubsectionChangeListener mListener;
    private String mSectionId;
    /**
     * A value of -1 means no subsection is chosen yet; otherwise it is an index into mItems.
     */
    private int mCurrentSubsectionIndex = -1;
    private int mTitleSelectedColor;
    /**
     * The selected color at half opacity, used to dim an arrow that cannot move further.
     */
    private int mTitleSelectedColorWithOpacity;

    /**
     * This is set only at the end of initUI, so callers can tell whether the views and item list
     * exist yet.
     */
    private boolean hasBeenInitialized = false;

    public CategorieDropdown(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public CategorieDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public CategorieDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * initUI must run before any selection or arrow click, because it finds the child views and
     * creates mItems.
     */
    public void initUI(Context context, String sectionId, RootActivity.SubsectionChangeListener listener) {
        mSectionId = sectionId;
        mListener = listener;

        RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.categorie_dropdown_top_container);
        LinearLayout subsectionsContainer = (LinearLayout) findViewById(R.id.categorie_dropdown_subsections_container);
        mSubsectionsScrollView = (ScrollView) findViewById(R.id.categorie_dropdown_scrollview);
        mRightArrow = (ImageView) findViewById(R.id.categorie_dropdown_right_arrow);
        mLeftArrow = (ImageView) findViewById(R.id.categorie_dropdown_left_arrow);
        mCenteredArrow = (ImageView) findViewById(R.id.categorie_dropdown_centered_arrow);
        mCurrentSubsectionTitle = (GBTextView) findViewById(R.id.categorie_dropdown_title);

        GBSettingsFont title = Settings.getGbsettingsSectionsCategoriesDropdownTitlefont(sectionId);
        mTitleSelectedColor = Settings.getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(mSectionId);
        mTitleSelectedColorWithOpacity = UiUtils.addOpacity(mTitleSelectedColor, 0.5f);

        int backgroundColor = Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(mSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionsCategoriesDropdownOpacity(mSectionId);
        // The same translucent color fills the header and the list behind the items.
        int topBackgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);

        topContainer.setBackgroundColor(topBackgroundColor);

        topContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategories();
            }
        });
        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextSubsection();
            }
        });
        // The arrows start in the full selected color; checkArrowsState dims them later depending
        // on the index.
        mRightArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.SRC_IN);
        mLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousSubsection();
            }
        });
        mLeftArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.SRC_IN);
        mCenteredArrow.setColorFilter(mTitleSelectedColor, PorterDuff.Mode.SRC_IN);
        mCurrentSubsectionTitle.setGBSettingsFont(title);
        mCurrentSubsectionTitle.setDisableLineHeightManagement(true);
        mCurrentSubsectionTitle.setTextColor(mTitleSelectedColor);
        subsectionsContainer.setBackgroundColor(topBackgroundColor);
        int subsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
        mItems = new ArrayList<TextView>(subsectionsCount);
        // A selected item takes the selected title color. The empty state set matches every other
        // state and must stay last, because a ColorStateList uses the first entry that matches.
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{},
        };
        int[] colors = new int[]{
                mTitleSelectedColor,
                title.getColor(),
        };
        ColorStateList colorStateList = new ColorStateList(state, colors);

        int paddingSize = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        // Each item's listener captures its own index i, so a tap knows which subsection it stands
        // for without searching mItems.
        for (int i = 0; i < subsectionsCount; i++) {
            GBTextView subsectionTextView = new GBTextView(context);
            subsectionTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            subsectionTextView.setGravity(Gravity.CENTER);
            subsectionTextView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
            subsectionTextView.setGBSettingsFont(title);
            subsectionTextView.setTextColor(colorStateList);
            subsectionTextView.setOnClickListener(new CategorieDropdownClickListener(i, listener));
            subsectionTextView.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
            subsectionsContainer.addView(subsectionTextView);
            mItems.add(subsectionTextView);
        }
        // The list starts closed, and only the header shows until it is tapped.
        mSubsectionsScrollView.setVisibility(View.GONE);

        hasBeenInitialized = true;
    }

    /**
     * This clears every other item's selection, marks position and shows its title, but does not
     * notify the listener. A position outside mItems throws inside the try and is logged as a
     * warning.
     */
    public void selectSubsection(int position) {
        mCurrentSubsectionIndex = position;
        try {
            for (TextView item : mItems) {
                if (item.isSelected())
                    item.setSelected(false);
            }
            mItems.get(position).setSelected(true);

            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position));
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + position);
        }
        // This runs even when selection failed, so the arrows follow the stored index.
        checkArrowsState();
    }

    public boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }

    private class CategorieDropdownClickListener implements OnClickListener {
        int mSubsectionIndex;

        public CategorieDropdownClickListener(int index, RootActivity.SubsectionChangeListener listener) {
            mSubsectionIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Exactly one item ends up selected: the one that was tapped.
            for (TextView item : mItems) {
                item.setSelected(item == v);
            }

            mCurrentSubsectionIndex = mSubsectionIndex;
            // The list closes before the listener hears of the change.
            collapseDropdown();
            checkArrowsState();

            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mSubsectionIndex);
        }
    }

    private void checkArrowsState() {
        // With three items, index 0 dims the left arrow, index 2 dims the right one, and index 1
        // leaves both full. At -1 both stay full, since the left test is for 0 exactly.
        mLeftArrow.setColorFilter(mCurrentSubsectionIndex == 0 ? mTitleSelectedColorWithOpacity : mTitleSelectedColor, PorterDuff.Mode.SRC_IN);
        mRightArrow.setColorFilter(mCurrentSubsectionIndex < (mItems.size() - 1) ? mTitleSelectedColor : mTitleSelectedColorWithOpacity, PorterDuff.Mode.SRC_IN);
    }

    private void goToNextSubsection() {
        // From -1 this moves to the first item, and the inner check avoids deselecting index -1.
        // On the last item nothing changes apart from refreshing the arrows.
        if (mCurrentSubsectionIndex < mItems.size() - 1) {
            if (mCurrentSubsectionIndex >= 0)
                mItems.get(mCurrentSubsectionIndex).setSelected(false);
            mCurrentSubsectionIndex++;
            mItems.get(mCurrentSubsectionIndex).setSelected(true);

            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));

            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    private void goToPreviousSubsection() {
        // Index 0 and -1 both stop here, so the previous arrow never wraps around.
        if (mCurrentSubsectionIndex > 0) {
            mItems.get(mCurrentSubsectionIndex).setSelected(false);
            mCurrentSubsectionIndex--;
            mItems.get(mCurrentSubsectionIndex).setSelected(true);

            mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
            mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
        }
        checkArrowsState();
    }

    private void toggleCategories() {
        // isShown is true only while the list and all its ancestors are visible. During a fade-out
        // the list is still VISIBLE, so a tap at that moment counts as open.
        if (mSubsectionsScrollView.isShown()) {
            collapseDropdown();
        } else {
            expandDropdown();
        }
    }

    protected void expandDropdown() {
        if (!mSubsectionsScrollView.isShown()) {
            mSubsectionsScrollView.setVisibility(View.VISIBLE);
            // The center arrow turns half a turn about its middle over 300 ms, and setFillAfter
            // keeps it turned after the animation ends.
            Animation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            mCenteredArrow.startAnimation(rotate);

            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_in);
            // Any animation still attached, such as an unfinished fade-out, is cleared before the
            // fade-in starts.
            mSubsectionsScrollView.clearAnimation();
            mSubsectionsScrollView.setVisibility(View.VISIBLE);
            mSubsectionsScrollView.startAnimation(fadeIn);
        }
    }

    protected void collapseDropdown() {
        if (mSubsectionsScrollView.isShown()) {
            // This reverses the arrow rotation, from -180 back to 0.
            Animation rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            mCenteredArrow.startAnimation(rotate);

            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility drops to GONE only once the fade-out ends, so the list stays
                    // visible and laid out while it fades.
                    mSubsectionsScrollView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mSubsectionsScrollView.startAnimation(fadeOut);
        }
    }
}
