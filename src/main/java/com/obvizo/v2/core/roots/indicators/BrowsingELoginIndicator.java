/*
 * Fills a login row each time its cell is bound, from the current sign-in state. A signed-in
 * member gets their display name and profile picture; otherwise the row shows the entry's title
 * and its icon tinted in the entry's colour. Subclasses make the cell view and hand back its photo
 * and title children, which this class fills.
 */
package com.obvizo.v2.core.roots.indicators;

import android.view.View;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

/**
 * The login row of a menu that has its own login view (old grid, little swipe): the signed-in
 * member's photo and name, else the row's icon and title. A click opens the row like any entry.
 */
public abstract class BrowsingELoginIndicator<V extends View, P extends BaseUIParameters>
        extends GBBaseBrowsingElementIndicator<V, GBBaseBrowsingElementLogin, P> {

    /**
     * The mode passed up decides which UI parameters the base class builds, both for list cells
     * and for getStaticView.
     */
    public BrowsingELoginIndicator(GBBaseBrowsingElementLogin element, BrowsingSettings.GBBrowsingModeType modeType) {
        super(element, modeType);
    }

    /**
     * Returns the image child that gets either the member's photo or the entry's icon; it is
     * looked up again on every bind.
     */
    protected abstract RoundedImageView getPhotoView(V view);

    /**
     * Returns the text child that gets either the member's name or the entry's title.
     */
    protected abstract GBTextView getTitleView(V view);

    @Override
    public void refreshCell(GBRecyclerViewHolder<V> pHolder, GBBaseRecyclerAdapter pAdapter, P pParams, int pPositionRows, int pPositionList) {
        // This runs first so the cell keeps reporting clicks to the menu's listener; the content
        // bound below leaves that listener alone.
        super.refreshCell(pHolder, pAdapter, pParams, pPositionRows, pPositionList);
        RoundedImageView photo = getPhotoView(pHolder.getView());
        GBTextView title = getTitleView(pHolder.getView());
        // The sign-in state is read on each bind rather than kept, so refreshing the menu after
        // logging in or out switches the row.
        if (GBApiUserManager.instance().isLoggedIn()) {
            String name = GBAppUser.instance().getDisplayName();
            // When Utils.isStringValid rejects the display name, the entry's title is shown so the
            // row is not left blank.
            title.setText(Utils.isStringValid(name) ? name : getObjectData().getTitle());
            photo.setImageRadius(1);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder bitmap is the default image for the profile picture URL, and the
            // loader may use its cache.
            GBImageLoader.Companion.init()
                    .url(GBAppUser.instance().getProfilePictureUrl())
                    .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                    .useCache().displayInto(photo)
                    .loadImage();
        } else {
            title.setText(getObjectData().getTitle());
            // Both branches set the radius, scale type and image, so a cell bound again after the
            // state changes keeps none of the other branch's look.
            photo.setImageRadius(0);
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The icon is fetched from the settings' bitmaps by its image URL and redrawn in the
            // entry's colour, the same colour the title gets below.
            photo.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor()));
        }
        // This applies in both states, so the name and the title share the entry's colour.
        title.setTextColor(getObjectData().getColor());
    }
}
