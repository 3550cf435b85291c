/*
 * Draws one profile list row with a tinted icon, a styled title, a separator and an optional count
 * badge, all colored from the section's Settings. One initUI overload must run first: the two
 * shorter ones fill in defaults and the section's edit-button colors, then call the full overload.
 * The full overload binds the child views, builds the pressed background and the badge
 * backgrounds, and mirrors the layout for right-to-left sections. Afterwards refreshUIWithBullet
 * or refreshBulletUIText show or hide the badge, refreshBulletUIColores recolors it, and
 * mBulletType decides whether the circle or the rounded-rectangle badge is used.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ProfileAccountCell extends CommonCell2 {

    private static final String TAG = "ProfileAccountCell";
    private static final int ID = R.layout.profile_account_cell;

    private GBTextView mTitleView;
    private ImageView mThumbnailView;

    private ViewGroup mBulletContainer;
    /**
     * Defaults to CIRCLE, so the refresh methods use the circle badge until initUI sets another
     * type.
     */
    private BulletBgType mBulletType = BulletBgType.CIRCLE;
    private GBTextView mBulletCircle;
    private GBTextView mBulletRectangle;

    private String mSectionId;
    
    /**
     * Picks which of the two badge views is shown and which background shape both views get.
     */
    public enum BulletBgType {
        CIRCLE,
        RECTANGLE_ROUNDED
    }

    public ProfileAccountCell(Context context) {
        super(context);
        // Attaches the row layout to CommonCell2's mContent container.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ProfileAccountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ProfileAccountCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public void initUI(final String sectionId, final GBSettingsFont titleStyle,
                       final String title, final int drawableResId) {
        // Uses the circle badge by default.
        initUI(sectionId, titleStyle, title, drawableResId, BulletBgType.CIRCLE);
    }

    public void initUI(final String sectionId, final GBSettingsFont titleStyle,
                       final String title, final int drawableResId, final BulletBgType bulletType) {
        // Uses the section's edit-button background color and title color as the badge background
        // and badge text colors; the full overload takes titleStyle before sectionId.
        initUI(
                titleStyle,
                sectionId,
                title,
                drawableResId,
                bulletType,
                Settings.getGbsettingsSectionsEditbutton(sectionId).getBackground().getColor(),
                Settings.getGbsettingsSectionsEditbutton(sectionId).getTitleColor());
    }

    public void initUI(final GBSettingsFont titleStyle, final String sectionId,
                       final String title, final int drawableResId, final BulletBgType bulletType,
                       final int bgColor, final int bgTextColor) {
        mSectionId = sectionId;
        mBulletType = bulletType;

        // Title Style
        int finalTitleColor = titleStyle.getColor();

        // Background
        ColorDrawable pressedColorDrawable = new ColorDrawable();
        // The pressed color is the section's list background with its opacity applied, then
        // darkened by UiUtils, so a press shows a darker shade of the list color.
        int bgColorWithOpacity = UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(sectionId));
        int darkenBgColor = UiUtils.getDarkenColor(bgColorWithOpacity);
        pressedColorDrawable.setColor(darkenBgColor);

        // To make sure pressedColorDrawable is applied correctly, we need to create the a
        // StateListDrawable with our pressedColorDrawable and not return it as pressed color drawable
        // as it won't work
        // We then have to set it as our background. By default, all the other states will be set
        // to their default value (in this case the view will be colored transparent)
        StateListDrawable bgStateListDrawable = new StateListDrawable();
        bgStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedColorDrawable);
        setBackground(bgStateListDrawable);

        // Title
        mTitleView = (GBTextView) findViewById(R.id.profile_account_cell_title);
        mTitleView.setGBSettingsFont(titleStyle);
        mTitleView.setTextColor(finalTitleColor);
        mTitleView.setText(title);

        // Thumbnail
        mThumbnailView = (ImageView) findViewById(R.id.profile_account_cell_thumb);
        // The vector resource is turned into a bitmap and recolored with the title color, so the
        // icon and the title share one color.
        Drawable drawableThumb = DataManager.getVectorDrawableFromResource(drawableResId);
        Bitmap bitmap = UiUtils.drawableToBitmap(drawableThumb);
        bitmap = UiUtils.createColoredBitmap(bitmap, finalTitleColor);
        mThumbnailView.setImageBitmap(bitmap);

        // Separator
        View separator = findViewById(R.id.profile_account_cell_separator);
        separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));

        // Bullets row
        mBulletContainer = (ViewGroup) findViewById(R.id.profile_account_cell_bullet_container);
        mBulletCircle = (GBTextView) findViewById(R.id.profile_account_cell_bullet_circle);
        mBulletRectangle = (GBTextView) findViewById(R.id.profile_account_cell_bullet_rectangle);
        // Both badge views get the text color because refreshBulletUIText may show either one
        // later.
        mBulletCircle.setTextColor(bgTextColor);
        mBulletRectangle.setTextColor(bgTextColor);

        // Bullets background
        GradientDrawable bulletBackground = null;
        // CIRCLE and any unlisted value use the oval. RECTANGLE_ROUNDED uses a rounded background
        // with bgColor for both color arguments, plus a bold form of the title typeface for the
        // badge text.
        switch (mBulletType) {
            case CIRCLE:
            default:
                bulletBackground = UiUtils.createOvalBackground(bgColor);
                break;
            case RECTANGLE_ROUNDED:
                bulletBackground = UiUtils.createRoundedBackground(bgColor, bgColor, true);
                mBulletRectangle.setTypeface(titleStyle.getTypeFace(), Typeface.BOLD);
                break;
        }
        if (bulletBackground != null) {
            mBulletCircle.setBackground(bulletBackground);
            mBulletRectangle.setBackground(bulletBackground);
        }
        
        // Runs last because it changes the layout params of the thumbnail, badge container and
        // title looked up above.
        setLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId));
    }

    /**
     * Shows the count as badge text: 3 becomes "3", and 0 still shows a badge reading "0".
     */
    public void refreshUIWithBullet(int size){
        refreshBulletUIText(String.valueOf(size));
    }

    public void refreshBulletUIColores(String backgroundColor, String textColor){
        try {
            // Looked up again here, so colors can be set even before initUI; the badge shape still
            // follows mBulletType.
            mBulletCircle = (GBTextView) findViewById(R.id.profile_account_cell_bullet_circle);
            mBulletRectangle = (GBTextView) findViewById(R.id.profile_account_cell_bullet_rectangle);

            if (Utils.isStringValid(textColor)) {
                // Color strings go through Utils.getFinalColorString and then Color.parseColor,
                // which throws on an unknown color. The catch below logs it, and a text color
                // already applied stays applied.
                int finalTextColor = Color.parseColor(Utils.getFinalColorString(textColor));
                mBulletCircle.setTextColor(finalTextColor);
                mBulletRectangle.setTextColor(finalTextColor);
            }

            if (Utils.isStringValid(backgroundColor)) {
                int finalBackgroundColor = Color.parseColor(Utils.getFinalColorString(backgroundColor));
                GradientDrawable bulletBackground = null;
                switch (mBulletType) {
                    case CIRCLE:
                    default:
                        bulletBackground = UiUtils.createOvalBackground(finalBackgroundColor);
                        break;
                    case RECTANGLE_ROUNDED:
                        bulletBackground = UiUtils.createRoundedBackground(finalBackgroundColor, finalBackgroundColor, true);
                        break;
                }

                if (bulletBackground != null) {
                    mBulletCircle.setBackground(bulletBackground);
                    mBulletRectangle.setBackground(bulletBackground);
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Needs initUI first, since the badge views and mBulletContainer are assigned there. Non-null
     * text shows only the badge that matches mBulletType and hides the other; null hides the whole
     * container, while an empty string still shows an empty badge.
     */
    public void refreshBulletUIText(final String bulletText) {

        if(bulletText != null) {
            // Text
            switch (mBulletType) {
                case RECTANGLE_ROUNDED:
                    mBulletRectangle.setText(bulletText);
                    mBulletRectangle.setVisibility(View.VISIBLE);
                    mBulletCircle.setVisibility(View.GONE);
                    break;
                case CIRCLE:
                default:
                    mBulletCircle.setText(bulletText);
                    mBulletCircle.setVisibility(View.VISIBLE);
                    mBulletRectangle.setVisibility(View.GONE);
                    break;
            }

            mBulletContainer.setVisibility(View.VISIBLE);
        } else {
            mBulletContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the row by swapping parent alignments: with isRTL the thumbnail goes to the parent's
     * end and the badge container to its start, otherwise the reverse. addRule with 0 removes the
     * opposite rule, so the two alignments never both hold.
     */
    private void setLayoutDirection(boolean isRTL) {
        // Container of the thumbnail
        RelativeLayout.LayoutParams paramsThumbnailContainer =
                (RelativeLayout.LayoutParams) mThumbnailView.getLayoutParams();
        paramsThumbnailContainer.addRule(isRTL ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        paramsThumbnailContainer.addRule(!isRTL ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START, 0);
        mThumbnailView.setLayoutParams(paramsThumbnailContainer);

        // Bullet cell
        RelativeLayout.LayoutParams paramsBulletViewParams =
                (RelativeLayout.LayoutParams) mBulletContainer.getLayoutParams();
        paramsBulletViewParams.addRule(isRTL ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
        paramsBulletViewParams.addRule(isRTL ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START, 0);
        mBulletContainer.setLayoutParams(paramsBulletViewParams);

        // Title
        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        // Keeps the title between badge and thumbnail: right of the badge and left of the
        // thumbnail for RTL, left of the badge and right of the thumbnail otherwise.
        paramsTitle.addRule(isRTL ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.profile_account_cell_bullet_container);
        paramsTitle.addRule(!isRTL ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.profile_account_cell_thumb);
        mTitleView.setLayoutParams(paramsTitle);
        // Absolute gravity, independent of the view's resolved direction: right for RTL sections,
        // left otherwise.
        mTitleView.setGravity(isRTL ?
                Gravity.RIGHT :
                Gravity.LEFT);

        // Redraws and re-measures the row after the rule changes.
        invalidate();
        requestLayout();
    }
}
