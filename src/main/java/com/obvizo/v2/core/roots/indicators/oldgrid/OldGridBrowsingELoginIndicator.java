/*
 * Shows the old grid menu's login row in that menu's own view. The base class chooses the content
 * from the sign-in state; this class creates the view, styles it with the old grid parameters and
 * hands back its photo and name children.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.BrowsingELoginIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELoginView;

/** The login row of the old grid menu, in its own view. */
public class OldGridBrowsingELoginIndicator extends BrowsingELoginIndicator<OldGridMenuELoginView, OldGridBaseElementUIParams> {

    public OldGridBrowsingELoginIndicator(GBBaseBrowsingElementLogin element) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuELoginView getViewCell(Context pContext, ViewGroup pParent) {
        return new OldGridMenuELoginView(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuELoginView> pHolder, OldGridBaseElementUIParams pParams) {
        // Unlike the little swipe row, the view receives only the parameters, which
        // getUIParameters has already read for the entry's location.
        pHolder.getView().initUI(pParams);
    }

    @Override
    protected RoundedImageView getPhotoView(OldGridMenuELoginView view) {
        return view.getViewImageProfile();
    }

    @Override
    protected GBTextView getTitleView(OldGridMenuELoginView view) {
        // The profile-name text doubles as the title and shows the entry's title when no one is
        // signed in.
        return view.getViewTextProfileName();
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        // A fresh parameter set is built on each call, for the mode passed in and the entry's
        // location.
        return new OldGridBaseElementUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }
}
