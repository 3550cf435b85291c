package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuECopyrightView;

public class SlateBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<SlateMenuECopyrightView, SlateBrowsingElementCopyright, SlateMenuECopyrightView.SlateCopyrightUIParams> {
    public SlateBrowsingECopyrightIndicator(SlateBrowsingElementCopyright element) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuECopyrightView getViewCell(Context pContext, ViewGroup pParent) {
        SlateMenuECopyrightView view;
        view = new SlateMenuECopyrightView(pContext);

        return view;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuECopyrightView> pHolder, SlateMenuECopyrightView.SlateCopyrightUIParams pParams) {
        pHolder.getView().initUI(pParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuECopyrightView> pHolder, GBBaseRecyclerAdapter pAdapter,
                            SlateMenuECopyrightView.SlateCopyrightUIParams pParams, int pPositionRows, int pPositionList) {
        super.refreshCell(pHolder, pAdapter, pParams, pPositionRows, pPositionList);

        // The font always comes from the element, with no override flag and no selected-state
        // coloring. It is set before the text is assigned.
        pHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        pHolder.getView().getViewTextTitle().setDisableLineHeightManagement(true);

        pHolder.getView().getViewTextTitle().setText(getObjectData().getTitle());
    }

    @Override
    public SlateMenuECopyrightView.SlateCopyrightUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        return new SlateMenuECopyrightView.SlateCopyrightUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }
}
