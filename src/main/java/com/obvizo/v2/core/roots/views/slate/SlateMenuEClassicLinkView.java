package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;

/** Cell of a slate menu text link: one title line. */
public class SlateMenuEClassicLinkView extends FrameLayout {

    private final GBTextView viewTextTitle;

    public SlateMenuEClassicLinkView(Context context) {
        super(context);
        viewTextTitle = new GBTextView(context);
        addView(viewTextTitle, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.browsing_slate_row_height)));
    }

    /** Indents the title by the menu's row padding. */
    public void initUI(SlateBaseElementUIParams params) {
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_slate_row_padding);
        setPadding(padding, 0, padding, 0);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
