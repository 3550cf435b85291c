/*
 * Shows the little swipe menu's login row in that menu's own view. The base class chooses from the
 * sign-in state what to show. This class makes the view, styles it for the entry's location and
 * points the base at the view's photo and title.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.BrowsingELoginIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;

/** The login row of the little swipe menu, in its own view (coloured as its header or footer). */
public class LittleSwipeBrowsingELoginIndicator extends BrowsingELoginIndicator<LittleSwipeMenuELoginView, LittleSwipeBaseElementUIParams> {

    /**
     * The mode is fixed to little swipe, and the base passes it back into getUIParameters.
     */
    public LittleSwipeBrowsingELoginIndicator(GBBaseBrowsingElementLogin element) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeMenuELoginView getViewCell(Context pContext, ViewGroup pParent) {
        return new LittleSwipeMenuELoginView(pContext);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> pHolder, LittleSwipeBaseElementUIParams pParams) {
        // The location is passed as well, so a header row and a footer row each take their own
        // area's colours.
        pHolder.getView().initUI(pParams, getObjectData().getBrowsingElementLocation());
    }

    @Override
    protected RoundedImageView getPhotoView(LittleSwipeMenuELoginView view) {
        // The base loads either the member photo or the tinted icon into this image.
        return view.getViewImageProfile();
    }

    @Override
    protected GBTextView getTitleView(LittleSwipeMenuELoginView view) {
        // The base writes the name or the title here and sets its colour.
        return view.getViewTextTitle();
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        // Built anew for the entry's location, which matches the location that initCell passes to
        // the view.
        return new LittleSwipeBaseElementUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }
}
