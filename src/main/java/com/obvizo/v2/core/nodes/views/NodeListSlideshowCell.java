/*
 * Shows one full-width slideshow cell made of a background bitmap, an optional icon and a section
 * title, with an optional gradient or tinted band behind the title. The constructors inflate the
 * layout, and initUI then looks up the child views, stores the alignment and effect settings, and
 * places the title and band. instantiateCell later loads the title text and bitmaps and applies
 * the stored effect. initUI must run before instantiateCell, because the view fields and
 * mEffectImage are only assigned there. The title and the band share one gravity value built by
 * getTitleAlign.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshowCell extends RelativeLayout {

    protected ImageView mIcon;
    protected GBTextView mTitle;
    protected ImageView mBackground;
    /**
     * Coloured band behind the title, used only by the BLUR effect; every other effect hides it.
     */
    private GBTextView mBandOverlay;
    private View mGradient;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private String mSectionId;
    /**
     * Read by the switch in instantiateCell, so it must be non-null by then.
     */
    private SettingsConstants.EffectImage mEffectImage;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;


    /**
     * Each constructor inflates the layout with attachToRoot true, so the layout's views become
     * direct children of this cell and findViewById can reach them.
     */
    public NodeListSlideshowCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public NodeListSlideshowCell(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public NodeListSlideshowCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);

    }

    /**
     * The Boolean flags are unboxed into primitive fields, so a null showIcon or showTitle throws
     * here. verticalAlign is dereferenced below, so it must also be non-null.
     */
    public void initUI(String sectionId, Boolean showIcon, Boolean showTitle, final SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, GBSettingsFont font, SettingsConstants.EffectImage effectImage) {
        mSectionId = sectionId;
        mEffectImage = effectImage;
        mVerticalAlign = verticalAlign;
        mHorizontalAlign = horizontalAlign;

        mShowIcon = showIcon;
        mShowTitle = showTitle;

        // View lookups happen here rather than in the constructors, so these fields stay null
        // until initUI runs.
        mBackground = (ImageView) findViewById(R.id.node_list_slideshow_cell_background);
        mIcon = (ImageView) findViewById(R.id.node_list_slideshow_cell_icon);
        mTitle = (GBTextView) findViewById(R.id.node_list_slideshow_cell_title);
        mBandOverlay = (GBTextView) findViewById(R.id.node_list_slideshow_band);
        mGradient = (View) findViewById(R.id.node_list_slideshow_gradient);

        mTitle.setGBSettingsFont(font);

        mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        mBandOverlay.setGravity(getTitleAlign(verticalAlign, horizontalAlign));

        // The section's template string and its pager flag decide whether a bottom-aligned title
        // is lifted off the bottom edge.
        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
        boolean displayDots = Settings.getGbsettingsSectionsTemplatetokenShowpager(sectionId, template);

        // For TOP, the band's top margin is set to the collapsed navbar height. For BOTTOM, the
        // bottom margin is set the same way, but only when pager dots are shown. CENTER leaves
        // both views at their layout positions.
        if (verticalAlign.equals(SettingsConstants.VerticalAlign.TOP)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mBandOverlay.getLayoutParams());
            int top = NavbarUtils.getCollapsedNavbarHeight(sectionId);
            params.setMargins(0, top, 0, 0);
            mBandOverlay.setLayoutParams(params);
        } else if (verticalAlign.equals(SettingsConstants.VerticalAlign.BOTTOM) && displayDots) {
            // The cast selects the RelativeLayout copy constructor, so the title keeps its layout
            // rules and only its margins change.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (RelativeLayout.LayoutParams) mTitle.getLayoutParams() );
            int bottom = NavbarUtils.getCollapsedNavbarHeight(sectionId);
            params.setMargins(0, 0, 0, bottom);
            mTitle.setLayoutParams(params);
        }

        // A hidden title is made INVISIBLE, so it still takes its space, and the band is hidden
        // with it. A hidden icon is made GONE and takes no space.
        if (mShowTitle){
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.INVISIBLE);
        }
        if (mShowIcon){
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

    }

    /**
     * effectColor and effectOpacity matter only for the BLUR effect. Both bitmaps are fetched from
     * DataManager by their settings keys.
     */
    public void instantiateCell(String sectionId, Context context, String backgroundKey, String iconKey, final int effectColor, final float effectOpacity) {
        String text = Settings.getGbsettingsSectionsPrettytitle(sectionId);
        mTitle.setText(text);

        mBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(backgroundKey));
        mIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(iconKey));

        // GRADIENT shows the gradient. BLUR shows a coloured band but leaves its visibility as
        // initUI set it. NONE and any other value hide both overlays.
        switch (mEffectImage) {
            case GRADIENT:
                mBandOverlay.setVisibility(INVISIBLE);
                mGradient.setVisibility(VISIBLE);
                mGradient.setClipToOutline(true);
                // The gradient reuses the background's outline provider, so clipping gives it the
                // same shape as the background.
                mGradient.setOutlineProvider(mBackground.getOutlineProvider());
                break;
            case BLUR:
                mGradient.setVisibility(INVISIBLE);
                setBlurParams(mVerticalAlign, effectColor, effectOpacity);
                break;
            case NONE:
                mBandOverlay.setVisibility(INVISIBLE);
                mGradient.setVisibility(INVISIBLE);
                break;
            default:
                mBandOverlay.setVisibility(INVISIBLE);
                mGradient.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * ORs one vertical and one horizontal Gravity flag. For example, CENTER with RIGHT gives
     * CENTER_VERTICAL|END. An unlisted vertical value falls back to BOTTOM, and LEFT or an
     * unlisted horizontal value gives START. START and END follow the layout direction.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign) {
        int align;
        switch (verticalAlign) {
            case TOP:
                align = Gravity.TOP;
                break;
            case BOTTOM:
                align = Gravity.BOTTOM;
                break;
            case CENTER:
                align = Gravity.CENTER_VERTICAL;
                break;
            default:
                align = Gravity.BOTTOM;
                break;
        }
        switch (horizontalAlign) {
            case RIGHT:
                align |= Gravity.END;
                break;
            case CENTER:
                align |= Gravity.CENTER_HORIZONTAL;
                break;
            case LEFT:
            default:
                align |= Gravity.START;
                break;
        }

        return align;
    }

    /**
     * Changes the band's existing params in place rather than copying them, then adds one
     * parent-alignment rule (-1 is RelativeLayout.TRUE). An unlisted alignment pins the band to
     * the bottom. setLayoutParams makes the new rule take effect, and the band colour gets its
     * alpha from effectOpacity.
     */
    private void setBlurParams(SettingsConstants.VerticalAlign verticalAlign, final int effectColor, final float effectOpacity) {
        RelativeLayout.LayoutParams params = (LayoutParams) mBandOverlay.getLayoutParams();
        switch (verticalAlign) {
            case TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                break;
            case BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                break;
            case CENTER:
                params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                break;
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                break;
        }
        mBandOverlay.setLayoutParams(params);
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(effectColor, effectOpacity));
    }

}
