/*
 * Keeps a toolbar action's icon in step with the user's login state, showing the profile photo
 * when signed in and the element icon otherwise. initElementView sets up the base view and calls
 * refreshUI, which subscribes to LiveData instead of reading the state once. Classic V3 follows
 * the user avatar, and other modes follow login events. Each update goes through setAvatar or
 * applyBitmapIcon, and both also set the icon container's padding, so the photo and the icon each
 * keep their own inset.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView.ScaleType;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.GBMedia;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

public class GBToolbarProfileActionView extends GBToolbarActionView {
    public GBToolbarProfileActionView(Context context) {
        super(context);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();
    }

    @Override
    public void initElementView(String sectionUid, GBNavbarElement navbarElement) {
        super.initElementView(sectionUid, navbarElement);
        refreshUI();
    }

    private void refreshUI() {
        // With no image view nothing is observed, so later login changes are not reflected either.
        if (mImageView != null) {

            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                // The view's context is cast to LifecycleOwner, so the view must be created with
                // one (such as an activity) or the cast throws. Any avatar change, whatever its
                // value, reloads from GBAppUser rather than from the emitted media.
                GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserAvatarLiveData().observe(((LifecycleOwner) getContext()), new Observer<GBMedia>() {
                    @Override
                    public void onChanged(GBMedia gbMedia) {
                        setAvatar();
                    }
                });
            } else {
                // Subscribes only when the manager has an event LiveData; LOGGEDIN shows the
                // avatar and every other event restores the element icon.
                if(GBApiUserManager.instance().getUserEventLiveData() != null) {

                    GBApiUserManager.instance().getUserEventLiveData().observe(((LifecycleOwner) getContext()), new Observer<GBApiUserHelper.UserEventType>() {
                        @Override
                        public void onChanged(GBApiUserHelper.UserEventType event) {
                            if (event == GBApiUserHelper.UserEventType.LOGGEDIN)
                                setAvatar();
                            else
                                applyBitmapIcon();
                        }
                    });
                }
            }
        }
    }

    private void setAvatar(){
        mImageView.setColorFilter(null);
        mImageView.setImageRadius(1);
        mImageView.setScaleType(ScaleType.CENTER_CROP);
        // The small navbar margin becomes padding around the photo; if no photo is loaded,
        // applyBitmapIcon replaces it with the icon padding.
        int avatarSize = getResources().getDimensionPixelOffset(R.dimen.navbar_small_margin);
        mIconContainer.setPadding(avatarSize, avatarSize, avatarSize, avatarSize);
        // Classic V3 loads the picture only if its URL is non-empty and skips resizing. The
        // commerce API always falls back to the element icon. Other modes load the URL with the
        // placeholder as default bitmap.
        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            if(Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin())
                        .useCache()
                        .noResize()
                        .displayInto(mImageView)
                        .loadImage();
            }
            else{
                applyBitmapIcon();
            }
        }
        else if(GBApiUserManager.isCommerceAPI())
            applyBitmapIcon();
        else {
            GBImageLoader.Companion.init().url(GBAppUser.instance().getProfilePictureUrl())
                    .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .useCache()
                    .displayInto(mImageView)
                    .loadImage();
        }
    }

    /**
     * Restores the element icon at FIT_CENTER; the padding is set last so it overrides the avatar
     * padding from setAvatar.
     */
    private void applyBitmapIcon(){
        mImageView.setColorFilter(null);
        mImageView.setScaleType(ScaleType.FIT_CENTER);
        setElementIcon();
        int iconPadding = getResources().getDimensionPixelOffset(R.dimen.navbar_common_button_icon_padding);
        mIconContainer.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }
}
