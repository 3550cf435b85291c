/*
 * Base for form fields: a vertical linear layout, full width and wrap-content height, that keeps
 * the right-to-left and last-field flags and the shadow data that ShadowDecorator requires.
 * Subclasses inflate their own layout in their constructors and call super.initField before their
 * own setup, so orientation and mIsRtl are set when they read them. They supply the error, normal
 * and last-field hooks. setIsLastField stores the flag before calling manageLastField, so a
 * subclass sees the new value inside that hook. processErrorTranslateAnimationWithView is a shared
 * horizontal shake helper.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo;
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator;
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow;
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;

public abstract class GBFieldCommon extends GBLinearLayout implements ShadowDecorator
{
    protected boolean mIsRtl = false;
    /**
     * Written only by setIsLastField and read by subclasses in manageLastField.
     */
    protected boolean mIsLastField;

    private GBVirtualShadow mGlobalVirtualShadow;
    private ShadowListAbstract mShadowListInfo;

    public GBFieldCommon(Context context) {
        super(context);
        // Each constructor gives the field default params that fill the parent's width and wrap
        // its content's height.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public GBFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public GBFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void initField(GBFieldObjectSettings fieldParameters, FormUIParameters uiParameters) {
        setOrientation(GBLinearLayout.VERTICAL);
        // The flag goes to the GBLinearLayout base and is also copied to mIsRtl for subclasses to
        // read after super.initField returns.
        setIsRtl(uiParameters.isRtl());
        mIsRtl = uiParameters.isRtl();
    }

    public abstract void setErrorState();

    public abstract void setNormalState();

    protected abstract void manageLastField();

    protected void processErrorTranslateAnimationWithView(View target) {
        // The shake amplitude is 40 dp, converted to pixels for the current screen.
        final int nbPx = UiUtils.convertDpToPixel(40F, getContext());
        // Each step lasts XDuration, 100 ms, and startOffsetMultiplier of 1 leaves the timings
        // unscaled.
        final int XDuration = 100;
        // true makes every step in the set share the set's interpolator.
        AnimationSet animSet = new AnimationSet(true);
        final int startOffsetMultiplier = 1;
        // Five 100 ms translations start at 0, 100, 200, 300 and 400 ms, with end offsets of +40,
        // -80, +80, -80 and +40 dp, so the whole shake lasts 500 ms.
        TranslateAnimation translate = new TranslateAnimation(0.0f, nbPx, 0.0f, 0.0f);
        translate.setDuration(startOffsetMultiplier * XDuration);
        animSet.addAnimation(translate);
        translate = new TranslateAnimation(0.0f, -(2 * nbPx), 0.0f, 0.0f);
        translate.setDuration(startOffsetMultiplier * XDuration);
        translate.setStartOffset(startOffsetMultiplier * XDuration);
        animSet.addAnimation(translate);
        translate = new TranslateAnimation(0.0f, 2 * nbPx, 0.0f, 0.0f);
        translate.setDuration(startOffsetMultiplier * XDuration);
        translate.setStartOffset(2 * startOffsetMultiplier * XDuration);
        animSet.addAnimation(translate);
        translate = new TranslateAnimation(0.0f, -(2 * nbPx), 0.0f, 0.0f);
        translate.setDuration(startOffsetMultiplier * XDuration);
        translate.setStartOffset(3 * startOffsetMultiplier * XDuration);
        animSet.addAnimation(translate);
        translate = new TranslateAnimation(0.0f, nbPx, 0.0f, 0.0f);
        translate.setDuration(startOffsetMultiplier * XDuration);
        translate.setStartOffset(4 * startOffsetMultiplier * XDuration);
        animSet.addAnimation(translate);
        target.startAnimation(animSet);
    }

    public abstract void animateFieldError();

    public void setIsLastField(boolean lastField) {
        // The flag is stored before the hook runs, because manageLastField implementations read
        // mIsLastField.
        mIsLastField = lastField;
        manageLastField();
    }

    /**
     * The shadow accessors only store and return the values given by the caller; this class does
     * not compute them.
     */
    @Override
    public GBVirtualShadow getGlobalVirtualShadow() {
        return mGlobalVirtualShadow;
    }
    @Override
    public void setGlobalVirtualShadow(GBVirtualShadow globalVirtualShadow) {
        mGlobalVirtualShadow = globalVirtualShadow;
    }
    @Override
    public ShadowListAbstract getGlobalShadowListInfo() {
        return mShadowListInfo;
    }
    @Override
    public void setGlobalShadowListInfo(ShadowListAbstract<? extends AbsShadowDrawingInfo> shadowListInfo) {
        mShadowListInfo = shadowListInfo;
    }
}
