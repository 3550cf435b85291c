/*
 * Shows the signed-in user's avatar and name in a bottom sheet cell, or the element's own icon and
 * title when nobody is logged in. iniUI lets the base cell set itself up from the navbar element
 * and then calls refreshUI. refreshUI picks the avatar source from the API mode, sets the title
 * and sizes the icon. applyBitmapIcon is the shared fallback to the element icon.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class GBBottomSheetProfileCell extends GBBottomSheetCell {
    public GBBottomSheetProfileCell(Context context) {
        super(context);
    }

    public GBBottomSheetProfileCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBBottomSheetProfileCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateViews() {
        super.inflateViews();
    }

    @Override
    public void iniUI(GBNavbarElement navbarElement) {
        super.iniUI(navbarElement);
        // Runs after the base setup, so the avatar, name and icon size set here are applied last.
        refreshUI();
    }

    private void refreshUI(){
        // Without an icon view nothing is done, not even the title.
        if(mIconImageView != null) {
            int iconSize = getResources().getDimensionPixelSize(R.dimen.actionsheet_button_icon_size);
            if (GBApiUserManager.instance().isLoggedIn()) {
                // Clears any tint, sets image radius 1 and center-crops for a photo;
                // applyBitmapIcon switches the scale type back to FIT_CENTER when no photo is
                // used.
                mIconImageView.setColorFilter(null);
                mIconImageView.setImageRadius(1);
                mIconImageView.setScaleType(ScaleType.CENTER_CROP);
                // Classic V3 loads the profile picture only when its URL is non-empty and
                // otherwise uses the element icon. The commerce API never loads a photo. Any other
                // mode loads the URL directly, with the placeholder drawable as default bitmap.
                if(GBApiUserHelper.INSTANCE.isClassicV3()) {
                    if(Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                        GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                                .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                                .addImagePlugin(new FadeDisplayImagePlugin())
                                .useCache()
                                .displayInto(mIconImageView)
                                .loadImage();
                    }
                    else{
                        applyBitmapIcon();
                    }
                }
                else if(GBApiUserManager.isCommerceAPI()) {
                    applyBitmapIcon();
                } else {
                    GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                            .addImagePlugin(new FadeDisplayImagePlugin())
                            .useCache()
                            .displayInto(mIconImageView)
                            .loadImage();
                }

                // Classic and classic V3 users show their display name; anyone else is treated as
                // a commerce user and shows the customer's first name, so getCustomer() must
                // return a customer here.
                if (GBAppUser.instance().isValidClassicUser() || GBAppUser.instance().isValidClassicUserV3())
                    mTitleTextView.setText(GBAppUser.instance().getDisplayName());
                else //commerce user
                    mTitleTextView.setText(GBAppUser.instance().getCustomer().getFirstName());

            } else {
                applyBitmapIcon();
                mTitleTextView.setText(mNavbarElement.getTitle());
            }

            // Forces a square from actionsheet_button_icon_size in every branch, so the loaded
            // photo and the fallback icon end up the same size.
            ViewGroup.LayoutParams params = mIconImageView.getLayoutParams();
            params.width = iconSize;
            params.height = iconSize;
            mIconImageView.setLayoutParams(params);
        }
    }

    /**
     * Switches the view back to the element's own icon, undoing the crop set up for a photo.
     */
    private void applyBitmapIcon(){
        mIconImageView.setScaleType(ScaleType.FIT_CENTER);
        mIconImageView.setColorFilter(null);
        setItemIcon();
    }
}
