package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * Cell of the slate menu's login row: the user's photo (or the login icon) and a title, side by
 * side or stacked as the indicator sets the container's orientation.
 */
public class SlateMenuELoginView extends FrameLayout {

    private final LinearLayout viewContainer;
    private final RoundedImageView viewImagePhoto;
    private final GBTextView viewTextTitle;

    public SlateMenuELoginView(Context context) {
        super(context);
        viewContainer = new LinearLayout(context);
        viewImagePhoto = new RoundedImageView(context);
        viewTextTitle = new GBTextView(context);
        int photoSize = getResources().getDimensionPixelSize(R.dimen.browsing_slate_login_photo_smaller_size);
        viewContainer.addView(viewImagePhoto, new LinearLayout.LayoutParams(photoSize, photoSize));
        viewContainer.addView(viewTextTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(viewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Aligns the row as its area says and indents it by the menu's row padding. */
    public void initUI(SlateBaseElementUIParams params) {
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_slate_row_padding);
        setPadding(padding, padding, padding, padding);
        viewContainer.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
        viewTextTitle.setGBSettingsFont(params.mTitleFont);
    }

    public LinearLayout getViewContainer() {
        return viewContainer;
    }

    public RoundedImageView getViewImagePhoto() {
        return viewImagePhoto;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
