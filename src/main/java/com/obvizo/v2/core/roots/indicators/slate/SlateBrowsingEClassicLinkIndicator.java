/*
 * Binds a slate-mode classic link element to a SlateMenuEClassicLinkView row. getViewCell builds a
 * new view, and initCell passes it the parameters that getUIParameters derives from the browsing
 * mode and the element's location. refreshCell first runs the base refresh, then sets the title
 * text, the font, the selected or normal color and the alignment from the element and those
 * parameters.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;

public class SlateBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEClassicLinkView, SlateBrowsingElementClassicLink, SlateBaseElementUIParams> {
    public SlateBrowsingEClassicLinkIndicator(SlateBrowsingElementClassicLink element) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context pContext, ViewGroup pParent) {
        SlateMenuEClassicLinkView view;
        view = new SlateMenuEClassicLinkView(pContext);

        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> pHolder, SlateBaseElementUIParams pParams) {
        pHolder.getView().initUI(pParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> pHolder, GBBaseRecyclerAdapter pAdapter,
                            SlateBaseElementUIParams pParams, int pPositionRows, int pPositionList) {
        super.refreshCell(pHolder, pAdapter, pParams, pPositionRows, pPositionList);

        // The title is both text and styling target, and line-height management is turned off for
        // it before the font is chosen.
        pHolder.getView().getViewTextTitle().setText(getObjectData().getTitleText());
        pHolder.getView().getViewTextTitle().setDisableLineHeightManagement(true);

        // An overridable element brings its own title font, which takes precedence over the shared
        // font carried in the UI parameters; only non-overridable elements use the parameter font.
        if (getObjectData().isOverridable()) {
            pHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());
        } else {
            pHolder.getView().getViewTextTitle().setGBSettingsFont(pParams.mTitleFont);
        }

        // Both branches set a color, so a reused holder that showed a selected item earlier does
        // not keep its selected color.
        if (isSelectedItem()) {
            pHolder.getView().getViewTextTitle().setSelectedColor();
        } else {
            pHolder.getView().getViewTextTitle().setNormalColor();
        }

        // Horizontal alignment comes from the parameters and is OR-ed with vertical centering; for
        // example, Gravity.START combined with CENTER_VERTICAL gives start-aligned, vertically
        // centered text.
        pHolder.getView().getViewTextTitle().setGravity(pParams.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        // A new parameter object is built on every call, keyed by mode type and by the element's
        // browsing location.
        return new SlateBaseElementUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }
}
