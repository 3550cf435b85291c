/*
 * Renders a slate login element, choosing between two layouts for the photo and title and then
 * filling them from the signed-in user or from the element's own icon and title. When the
 * alignment is centered and the element sits in the header, the container is vertical with the
 * photo above the title. Any other case gives a horizontal row with the title beside the photo.
 * Login state, read from the user manager singleton, decides the photo size, whether the title is
 * shown, the photo source and the title text. The private applyBitmapIcon helper supplies the
 * fallback image.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

public class SlateBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELoginView, GBBaseBrowsingElementLogin, SlateBaseElementUIParams> {
    public SlateBrowsingELoginIndicator(GBBaseBrowsingElementLogin element) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuELoginView getViewCell(Context pContext, ViewGroup pParent) {
        SlateMenuELoginView view;
        view = new SlateMenuELoginView(pContext);

        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELoginView> pHolder, SlateBaseElementUIParams pParams) {
        pHolder.getView().initUI(pParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELoginView> pHolder, GBBaseRecyclerAdapter pAdapter,
                            SlateBaseElementUIParams pParams, int pPositionRows, int pPositionList) {
        super.refreshCell(pHolder, pAdapter, pParams, pPositionRows, pPositionList);

        // Both conditions are required for the stacked layout. A centered element in any location
        // other than HEADER, or a header element with any other gravity, takes the row branch.
        if (pParams.horizontalAlignGravity == Gravity.CENTER_HORIZONTAL &&
                getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            // In the stacked layout, a signed-in user sees only the photo; the title is hidden.
            // Signed-out users see the title.
            if (GBApiUserManager.instance().isLoggedIn()) {
                pHolder.getView().getViewTextTitle().setVisibility(View.GONE);
            }
            else {
                pHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
            }

            View viewPhoto = pHolder.getView().getViewImagePhoto();
            ViewGroup.LayoutParams lp = viewPhoto.getLayoutParams();
            // The logged-in photo uses the bigger size here, while the row branch uses the smaller
            // size. The not-logged size is the same in both branches.
            if (GBApiUserManager.instance().isLoggedIn()) {
                lp.width =  lp.height = viewPhoto.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_bigger_size);
            } else {
                lp.width =  lp.height = viewPhoto.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            // Reassigning the mutated params requests a new layout, so the size change takes
            // effect.
            viewPhoto.setLayoutParams(lp);

            pHolder.getView().getViewContainer().setOrientation(LinearLayout.VERTICAL);

            // The cast assumes the title's parent is a LinearLayout. The title gap becomes a top
            // margin and the left margin is zeroed. The row branch does the reverse, so a reused
            // view never carries the other layout's margin.
            LinearLayout.LayoutParams lpTitle = (LinearLayout.LayoutParams) pHolder.getView().getViewTextTitle().getLayoutParams();
            lpTitle.topMargin = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            lpTitle.leftMargin = 0;
            pHolder.getView().getViewTextTitle().setLayoutParams(lpTitle);
        }
        else {
            // The row layout always shows the title, undoing a GONE left by the stacked branch on
            // a reused holder.
            pHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);

            View viewPhoto = pHolder.getView().getViewImagePhoto();
            ViewGroup.LayoutParams lp = viewPhoto.getLayoutParams();
            if (GBApiUserManager.instance().isLoggedIn()) {
                lp.width =  lp.height = viewPhoto.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_smaller_size);
            } else {
                lp.width =  lp.height = viewPhoto.getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_not_logged_photo_smaller_size);
            }
            viewPhoto.setLayoutParams(lp);

            pHolder.getView().getViewContainer().setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams lpTitle = (LinearLayout.LayoutParams) pHolder.getView().getViewTextTitle().getLayoutParams();
            lpTitle.leftMargin = pHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_title_margin);
            lpTitle.topMargin = 0;
            pHolder.getView().getViewTextTitle().setLayoutParams(lpTitle);
        }

        // A profile photo gets radius 1 and CENTER_CROP, while applyBitmapIcon resets these to
        // radius 0 and FIT_CENTER. Each path therefore sets both, whatever the holder showed
        // before.
        if (GBApiUserManager.instance().isLoggedIn()) { // Logged
            pHolder.getView().getViewImagePhoto().setImageRadius(1);
            pHolder.getView().getViewImagePhoto().setScaleType(ImageView.ScaleType.CENTER_CROP);

            // When the display name fails the validity check, the element's own title is used
            // instead.
            if (Utils.isStringValid(GBAppUser.instance().getDisplayName())) {
                pHolder.getView().getViewTextTitle().setText(GBAppUser.instance().getDisplayName());
            } else {
                pHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
            }

            // The photo source depends on the API type. Classic V3 loads the profile URL only if
            // it is non-null and otherwise shows the icon. Commerce always shows the icon. Any
            // other API loads the URL unconditionally, with the placeholder as the default bitmap,
            // a fade-in plugin and caching.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                if (Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                    GBImageLoader.Companion.init()
                            .url(GBAppUser.instance().getProfilePictureUrl())
                            .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                            .addImagePlugin(new FadeDisplayImagePlugin())
                            .useCache().displayInto(pHolder.getView().getViewImagePhoto())
                            .loadImage();
                }
                else {
                    applyBitmapIcon(pHolder.getView().getViewImagePhoto());
                }
            } else if (GBApiUserManager.isCommerceAPI()) {
                applyBitmapIcon(pHolder.getView().getViewImagePhoto());
            } else {
                GBImageLoader.Companion.init()
                        .url(GBAppUser.instance().getProfilePictureUrl())
                        .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                        .addImagePlugin(new FadeDisplayImagePlugin())
                        .useCache().displayInto(pHolder.getView().getViewImagePhoto())
                        .loadImage();
            }
        }
        else { // Not logged
            applyBitmapIcon(pHolder.getView().getViewImagePhoto());
            pHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
        }

        // The element color is applied to the title after both login branches, so it holds in
        // every state; applyBitmapIcon tints the icon with the same color.
        pHolder.getView().getViewTextTitle().setTextColor(getObjectData().getColor());
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        return new SlateBaseElementUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }

    /**
     * The icon becomes the photo view's image. A colored icon is used as loaded from the settings
     * bitmaps, while an uncolored one is tinted with the element color through
     * createColoredBitmap.
     */
    private void applyBitmapIcon(RoundedImageView imageView) {
        imageView.setImageRadius(0);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(getObjectData().getIcon().isColored() ? DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()) : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor()));
    }
}
