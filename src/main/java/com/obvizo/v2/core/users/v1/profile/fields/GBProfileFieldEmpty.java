/*
 * Placeholder field with no layout or data: it always reports itself filled and matching, so it
 * never fails validation, shows no error, and ignores initField and initFieldWithData.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;

import org.json.JSONObject;

public class GBProfileFieldEmpty extends GBProfileFieldCommon {

	public GBProfileFieldEmpty(Context context) {
		super(context);
	}

	public GBProfileFieldEmpty(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldEmpty(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isFieldFilled() {
		return true;
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	public void animateFieldError() {
	}

	@Override
	public String getFieldDataAsSimpleString() {
		return "";
	}
	
	/**
	 * Gives an empty JSON object, so the field adds no data to what is sent.
	 */
	@Override
	public JSONObject getFieldDataAsJson() {
		return new JSONObject();
	}

	@Override
	public void initField(String sectionId, int fieldIndex, boolean isEditMode, GBProfileFieldBaseUIParemeters uiParemeters) {}

	@Override
	public void initFieldWithData(String data, boolean edit) {}


}
