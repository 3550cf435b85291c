/*
 * Renders a slate logo element as either styled text or an image, and refreshCell toggles which of
 * the view's two children is visible based on the element's isShowTitle flag. getViewCell creates
 * the view and initCell applies the parameters that getUIParameters builds from the mode and
 * location. The text path sets the font, line-height flag and title, plus a gradient when one is
 * enabled. The image path loads a settings bitmap by the image's URL.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELogoView;

public class SlateBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELogoView, SlateBrowsingElementLogo, SlateBaseElementUIParams> {
    public SlateBrowsingELogoIndicator(SlateBrowsingElementLogo element) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELogoView> pHolder, SlateBaseElementUIParams pParams) {
        pHolder.getView().initUI(pParams);
    }

    @Override
    public SlateMenuELogoView getViewCell(Context pContext, ViewGroup pParent) {
        SlateMenuELogoView view;
        view = new SlateMenuELogoView(pContext);

        return view;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELogoView> pHolder, GBBaseRecyclerAdapter pAdapter,
                            SlateBaseElementUIParams pParams, int pPositionRows, int pPositionList) {
        super.refreshCell(pHolder, pAdapter, pParams, pPositionRows, pPositionList);

        // Each branch sets the visibility of both children, so exactly one of them is shown even
        // on a reused holder.
        if (getObjectData().isShowTitle()) {
            pHolder.getView().getViewTextLogo().setVisibility(View.VISIBLE);
            pHolder.getView().getViewImageLogo().setVisibility(View.GONE);

            // The font and line-height flag are set before the text, matching the order the other
            // slate indicators use for titles.
            pHolder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
            pHolder.getView().getViewTextLogo().setDisableLineHeightManagement(true);

            pHolder.getView().getViewTextLogo().setText(getObjectData().getTitleText());

            // The gradient is applied only when the element's gradient reports itself enabled;
            // otherwise the text keeps the styling from the font alone.
            if (getObjectData().getColorGradient().isEnabled()) {
                pHolder.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
            }
        }
        else {
            pHolder.getView().getViewTextLogo().setVisibility(View.GONE);
            pHolder.getView().getViewImageLogo().setVisibility(View.VISIBLE);

            // The bitmap is looked up from the settings store by the element image's URL, rather
            // than through the asynchronous image loader the login indicator uses.
            pHolder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
        }
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        // The parameters come from the mode type and the element's browsing location.
        return new SlateBaseElementUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }
}
