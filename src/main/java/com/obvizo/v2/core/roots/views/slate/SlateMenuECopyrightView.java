package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;

/** Cell of the slate menu's copyright line, aligned as its area says. */
public class SlateMenuECopyrightView extends FrameLayout {

    /** Look of the copyright line: the cell parameters of its location. */
    public static class SlateCopyrightUIParams extends SlateBaseElementUIParams {
        /**
         * Overrides only to narrow the return type, so callers get a SlateCopyrightUIParams
         * without a cast.
         */
        @Override
        public SlateCopyrightUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, BrowsingElementLocation location) {
            readParameters(modeType, location);
            return this;
        }
    }

    private final GBTextView viewTextTitle;

    public SlateMenuECopyrightView(Context context) {
        super(context);
        viewTextTitle = new GBTextView(context);
        addView(viewTextTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initUI(SlateCopyrightUIParams params) {
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_slate_row_padding);
        setPadding(padding, padding, padding, padding);
        viewTextTitle.setGravity(params.horizontalAlignGravity);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
