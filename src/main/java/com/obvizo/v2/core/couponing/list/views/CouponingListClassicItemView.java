/*
 * Builds one classic coupon row as a vertical LinearLayout filled from an inflated layout. A
 * caller first applies a section's settings with initUI, then places the thumbnail, fills the
 * texts and paints the card with manageCorners. The nested parameters class reads those settings
 * from Settings for a section id, on top of the inherited base cell fields. initUI has to run
 * before manageCorners, because manageCorners paints the colour that initUI stores.
 */
package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Locale;

/**
 * One coupon of a classic coupon list: thumbnail (left or right), title, shop, infos line and the
 * distance to the shop, on a card whose first and last rows carry the section shape's corners.
 */
public class CouponingListClassicItemView extends LinearLayout {

    private ImageView mThumbnail;
    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private GBTextView mInfos;
    private GBTextView mDistance;
    private View mDistanceContainer;
    private View mBottomSeparator;
    private int mBackgroundColor;

    public CouponingListClassicItemView(Context context) {
        this(context, null);
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this makes the inflated views children of this row, so the findViewById
        // calls below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.couponing_list_classic_item_view, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mThumbnail = findViewById(R.id.ivCouponingListClassicItemThumbnail);
        mTitle = findViewById(R.id.tvCouponingListClassicItemTitle);
        mSubtitle = findViewById(R.id.tvCouponingListClassicItemSubtitle);
        mInfos = findViewById(R.id.tvCouponingListClassicItemInfos);
        mDistance = findViewById(R.id.tvCouponingListClassicItemDistance);
        mDistanceContainer = findViewById(R.id.layoutCouponingListClassicItemDistance);
        mBottomSeparator = findViewById(R.id.ivCouponingListClassicItemBottomSeparator);
    }

    public void initUI(CouponingListClassicItemUIParameters params) {
        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mInfos.setGBSettingsFont(params.mInfosFont);
        mDistance.setGBSettingsFont(params.mInfosFont);
        mBottomSeparator.setBackgroundColor(params.mSeparatorColor);
        mBottomSeparator.setVisibility(View.VISIBLE);
        // Kept for manageCorners, which builds the card background from it; it stays 0
        // (transparent) if initUI was never called.
        mBackgroundColor = params.mCellBackgroundColor;
        // ALIGN_PARENT_START/END and START_OF/END_OF in setupThumbFormat follow this direction, so
        // in RTL a LEFT thumbnail ends up on the right.
        setLayoutDirection(params.mIsRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    /** Shows the thumbnail on the given side, square or in the section's format, or hides it. */
    public void setupThumbFormat(boolean showThumb, SettingsConstants.ThumbPosition position, SettingsConstants.ThumbFormat format) {
        mThumbnail.setVisibility(showThumb ? View.VISIBLE : View.GONE);
        if (!showThumb) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_thumb_size);
        int height = size;
        // The height comes from the square side size. For size 160: WIDE gives 160*9/16 = 90,
        // RATIO_43 gives 120, PORTRAIT gives 160*4/3 = 213 (integer division), and any other
        // format stays 160.
        if (format == SettingsConstants.ThumbFormat.WIDE || format == SettingsConstants.ThumbFormat.RATIO_43) {
            height = format == SettingsConstants.ThumbFormat.WIDE ? size * 9 / 16 : size * 3 / 4;
        } else if (format == SettingsConstants.ThumbFormat.PORTRAIT) {
            height = size * 4 / 3;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(position == SettingsConstants.ThumbPosition.RIGHT ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        mThumbnail.setLayoutParams(params);

        // Both side rules are removed before one is added, so calling again with the other
        // position leaves no conflicting START_OF and END_OF on the texts.
        RelativeLayout.LayoutParams texts = (RelativeLayout.LayoutParams) findViewById(R.id.layoutCouponingListClassicItemTexts).getLayoutParams();
        texts.removeRule(RelativeLayout.END_OF);
        texts.removeRule(RelativeLayout.START_OF);
        texts.addRule(position == SettingsConstants.ThumbPosition.RIGHT ? RelativeLayout.START_OF : RelativeLayout.END_OF, mThumbnail.getId());
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setSubtitleText(String text) {
        mSubtitle.setText(text);
        // Null or empty text hides the line, so the remaining texts close the gap.
        mSubtitle.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setInfosText(String text, boolean show) {
        mInfos.setText(text);
        // Shown only when the caller asks for it and there is text; otherwise the line is hidden.
        mInfos.setVisibility(show && text != null && !text.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Metres under a kilometre, kilometres with one decimal above. */
    public void setDistanceText(double distanceMeters) {
        // A negative value gives empty text; the distance container's visibility is left to the
        // caller.
        if (distanceMeters < 0) {
            mDistance.setText("");
        } else if (distanceMeters < 1000) {
            mDistance.setText(String.format(Locale.getDefault(), "%d m", Math.round(distanceMeters)));
        } else {
            mDistance.setText(String.format(Locale.getDefault(), "%.1f km", distanceMeters / 1000d));
        }
    }

    public View getViewDistanceContainer() {
        return mDistanceContainer;
    }

    public ImageView getViewIvThumbnail() {
        return mThumbnail;
    }

    public View getViewIVBottomSeparator() {
        return mBottomSeparator;
    }

    /** Rounds the top corners of the first row and the bottom ones of the last, as the shape asks. */
    public void manageCorners(GBSettingsShape shape, boolean isFirst, boolean isLast) {
        // A new drawable on each call, so rows recycled at another position don't share corner
        // radii.
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackgroundColor);
        float radius = 0;
        // Null or SHARP gives square corners. ROUNDED with radius 0 uses the dimension resource.
        // Any other radius is in dp and at least 1: radius 8 at density 2 gives 16 px.
        if (shape != null && shape.getType() != GBUIShape.ShapeType.SHARP) {
            radius = shape.getType() == GBUIShape.ShapeType.ROUNDED && shape.getRadius() == 0
                    ? getResources().getDimension(R.dimen.couponing_list_classic_corner_radius)
                    : getResources().getDisplayMetrics().density * Math.max(shape.getRadius(), 1);
        }
        float top = isFirst ? radius : 0;
        float bottom = isLast ? radius : 0;
        // The pairs go top-left, top-right, bottom-right, bottom-left (x then y). Only the first
        // row rounds its top and only the last its bottom, so a single-row list rounds all four
        // corners.
        background.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
        // The colour goes on the inner card view, not on this row, so space outside the card keeps
        // the parent's background.
        findViewById(R.id.layoutCouponingListClassicItemCard).setBackground(background);
        if (!isLast) {
            mBottomSeparator.setVisibility(View.VISIBLE);
        }
    }

    /** The classic coupon list's display settings of a section. */
    public static class CouponingListClassicItemUIParameters extends CommonListCellBaseUIParameters {
        public SettingsConstants.ThumbPosition mThumbPosition;
        public SettingsConstants.ThumbFormat mThumbFormat;
        public String mInfosContenttype;
        public boolean mShowDistance;
        public com.obvizo.v2.core.data.models.settings.GBSettingsFont mInfosFont;
        public int mSeparatorColor;

        @Override
        public CouponingListClassicItemUIParameters generateParameters(String sectionId) {
            // Fills the inherited fields first; initUI reads them (fonts, cell colour, RTL) next
            // to the ones set here.
            super.generateParameters(sectionId);
            mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
            mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
            mInfosContenttype = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, "[ENDDATE]");
            // True only when the value's text is "true" in any case; a null value becomes "null"
            // and so gives false.
            mShowDistance = Boolean.parseBoolean(String.valueOf(Settings.getGbsettingsSectionsShowDistance(sectionId)));
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mSeparatorColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
            // Returns this, so a call can be chained straight into initUI.
            return this;
        }
    }
}
