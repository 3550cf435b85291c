/*
 * Inflates the login row layout into this view and, once initUI(params) is called, exposes its
 * profile image and name views for callers to fill. Construction only inflates; the child view
 * fields stay null until initUI(params) runs.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class OldGridMenuELoginView extends RelativeLayout
{
	private static final int 						LAYOUT_ID = R.layout.browsing_oldgrid_login_layout;
	
	private RoundedImageView						viewImageProfile;
	private GBTextView								viewTextProfileName;
	

	public OldGridMenuELoginView(Context context) 
	{
		super(context);
		initUI(context);
	}

	public OldGridMenuELoginView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initUI(context);
	}

	public OldGridMenuELoginView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initUI(context);
	}

	
	/**
	 * The inflated layout is attached directly to this RelativeLayout, because attachToRoot is
	 * true, so the child views can be found with findViewById on this view.
	 */
	private void initUI(Context context)
	{
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}
	
	/**
	 * Must be called after construction, because the lookups below depend on the layout inflated
	 * by the constructor. It binds both child views, sets the image radius and applies the title
	 * font from params.
	 */
	public void initUI(OldGridBaseElementUIParams params)
	{
		viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
		viewTextProfileName = (GBTextView) findViewById(R.id.tv_browsing_element_user_name);

		viewImageProfile.setImageRadius(1.0f);

		viewTextProfileName.setGBSettingsFont(params.mTitleFont);
        viewTextProfileName.setDisableLineHeightManagement(true);

	}

	/**
	 * Returns null if initUI(params) has not been called yet; the same holds for the name getter
	 * below.
	 */
	public RoundedImageView getViewImageProfile() {
		return viewImageProfile;
	}
	
	
	public GBTextView getViewTextProfileName() {
		return viewTextProfileName;
	}

}
