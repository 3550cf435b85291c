package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Public profile field of a type that has no public view: it takes no room and does nothing.
 */
public class GBPublicProfileFieldEmpty extends GBPublicProfileFieldCommon {

    public GBPublicProfileFieldEmpty(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(View.GONE);
    }

    /** Nothing is shown, so the value is not kept. */
    @Override
    public void initFieldWithData(String data) {
        setVisibility(View.GONE);
    }

    /** Nothing is shown, so nothing can be tapped. */
    @Override
    public void setFieldClickable(String sectionId) {
        setClickable(false);
    }
}
