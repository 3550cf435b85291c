package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;

/**
 * Empty space field case, to add extra space between fields. Can be used for margins or to separate set of fields.
 */
public class GBFieldEmpty extends GBFieldCommon
{
	public GBFieldEmpty(Context context) {
		super(context);
	}

	public GBFieldEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBFieldEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initField(GBFieldObjectSettings fieldParameters, FormUIParameters uiParameters) {
		// Adds 24dp of bottom padding as blank space. super.initField is not called, so
		// orientation and RTL stay at their defaults. This does not matter because the view has no
		// children.
		this.setPadding(0, 0, 0, UiUtils.convertDpToPixel(24F));
	}

    @Override
	public void setErrorState() {}

    @Override
	public void setNormalState() {}

    @Override
	protected void manageLastField() {}

    @Override
	public void animateFieldError() {}
}
