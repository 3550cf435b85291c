/*
 * Builds one clickable shortcut entry in the oldgrid menu: an icon and a title taken from an
 * ElementShortcutLink. The constructor only inflates the layout; initUI then stores the link and
 * listener, fills the views and registers this view as its own click listener. A tap on the row
 * passes the stored link to the indicator click listener.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class OldGridMenuEShortcutChildView extends LinearLayout implements View.OnClickListener
{
	private static final int 										LAYOUT_ID = R.layout.browsing_oldgrid_shortcut_child_layout;

	private GBTextView												viewTextTitle;
	private ImageView												viewImageIcon;

	/**
	 * Both the link and the listener are kept so that onClick can hand the link back to the
	 * listener; both stay null until initUI runs.
	 */
	private GBBaseBrowsingElementShortcuts.ElementShortcutLink		elementShortcutLink;
	private GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener	onElementIndicatorClickListener;
	

	public OldGridMenuEShortcutChildView(Context context) 
	{
		super(context);
		initUI(context);
	}

	public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initUI(context);
	}

	public OldGridMenuEShortcutChildView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initUI(context);
	}
	
	
	private void initUI(Context context)
	{
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}
	
	/**
	 * Must be called once after construction, since it looks up the child views in the inflated
	 * layout. The link must be non-null, because its title and icon are read without a check.
	 */
	public void initUI(OldGridMenuEShortcutView.OldGridShortcutUIParams params, GBBaseBrowsingElementShortcuts.ElementShortcutLink elementShortcutLink, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation)
	{
		this.elementShortcutLink = elementShortcutLink;
		this.onElementIndicatorClickListener = onElementIndicatorClickListener;
		
		viewImageIcon = (ImageView) findViewById(R.id.browsing_element_icon);
		viewTextTitle = (GBTextView) findViewById(R.id.browsing_element_title);

		viewTextTitle.setGBSettingsFont(params.shortcutsTitleFont);
        viewTextTitle.setDisableLineHeightManagement(true);

		viewTextTitle.setText(elementShortcutLink.getTitle());
		
		// An icon flagged as colored is shown with its own colors. Any other icon is loaded the
		// same way and then tinted with params.shortcutsIconColor, so monochrome assets follow the
		// menu's color setting.
		Bitmap icon = elementShortcutLink.getIcon().isColored() ? DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()) 
		 : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(elementShortcutLink.getIcon().getImageUrl()), params.shortcutsIconColor);
		viewImageIcon.setImageBitmap(icon);
		// Registering the listener last means a tap can only reach onClick after the link and
		// listener fields are set.
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Only clicks on the row itself are forwarded. With a null listener a tap does nothing.
		if (v == this && onElementIndicatorClickListener != null)
			onElementIndicatorClickListener.onClick(elementShortcutLink);
	}
}
