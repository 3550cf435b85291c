/*
 * Builds the slate menu's logo cell as a frame that stacks a text logo and an image logo, both
 * wrap-width. The image is capped at the logo height dimension and scaled to fit inside it. initUI
 * pads the frame and places both children by the look's horizontal gravity, centred vertically.
 * This class neither fills nor hides either child; that is done through the getters.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;

/** Cell of the slate menu's logo: a title text or an image, aligned as its area says. */
public class SlateMenuELogoView extends FrameLayout {

    private final GBTextView viewTextLogo;
    private final ImageView viewImageLogo;

    public SlateMenuELogoView(Context context) {
        super(context);
        viewTextLogo = new GBTextView(context);
        viewImageLogo = new ImageView(context);
        viewImageLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(viewTextLogo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(viewImageLogo, new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.browsing_slate_logo_height)));
    }

    public void initUI(SlateBaseElementUIParams params) {
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_slate_row_padding);
        setPadding(padding, padding, padding, padding);
        // Both children get the same gravity, written into the FrameLayout.LayoutParams the
        // constructor gave them, so the casts below hold.
        int gravity = params.horizontalAlignGravity | Gravity.CENTER_VERTICAL;
        ((LayoutParams) viewTextLogo.getLayoutParams()).gravity = gravity;
        ((LayoutParams) viewImageLogo.getLayoutParams()).gravity = gravity;
    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}
