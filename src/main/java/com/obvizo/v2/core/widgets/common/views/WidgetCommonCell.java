/*
 * Base frame cell for widgets. It inflates one shared layout that holds a content area, a widget
 * area, four border views and two dividers, and exposes these to subclasses. Every constructor
 * inflates and then looks up these views, and a subclass's own views are found once, on the first
 * initUI, through findViews. initUI paints the cell from widget UI parameters, the corner methods
 * clip an area to an outline built from a settings shape, and margins are applied as the frame's
 * own padding. Shadow data for ShadowDecorator is only stored here.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.common.views.shadow.v2.AbsShadowDrawingInfo;
import com.obvizo.v2.core.common.views.shadow.v2.ShadowDecorator;
import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow;
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public abstract class WidgetCommonCell extends GBFrameLayout implements ShadowDecorator
{
	/**
	 * The one layout inflated by every constructor; findParentViews expects its ids.
	 */
	private static final int ID = R.layout.widget_common_cell;

	protected RelativeLayout mContent;
	protected View mLeftBorder;
	protected View mTopBorder;
	protected View mRightBorder;
	protected View mBottomBorder;
	protected FrameLayout mWidgetContent;
	
	protected boolean mIsUnderNavbar = false;

	private View mDividerBottom;
	private View mDividerRight;

	private GBVirtualShadow mVirtualShadow;
	private ShadowListAbstract<AbsShadowDrawingInfo> mShadowListInfo;

	/**
	 * Deferred to the first initUI so that subclasses look up their views in the already inflated
	 * tree.
	 */
	protected abstract void findViews();
	
	public WidgetCommonCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
		findParentViews();
	}

	public WidgetCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
		findParentViews();
	}

	public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
		findParentViews();
	}

	/**
	 * Lets findViews run only once per cell, even when initUI is called again as the cell is
	 * reused.
	 */
	private boolean alreadyFoundViews = false;

	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		
		if (!alreadyFoundViews) {
			findViews();
			alreadyFoundViews = true;
		}

		mContent.setBackgroundColor(uiParams.mCellBackgroundColor);
		
		GBSettingsGradient widgetBackgroundGradient = uiParams.mWidgetBackgroundGradient;
		// The gradient wins only when it is present and enabled; otherwise a plain colour is set.
		if (widgetBackgroundGradient != null && widgetBackgroundGradient.isEnabled()) {
			mWidgetContent.setBackground(uiParams.mWidgetBackgroundGradient.generateDrawable());
		} else { 
			mWidgetContent.setBackgroundColor(uiParams.mWidgetBackgroundColor);
		}

		mLeftBorder.setBackgroundColor(uiParams.mBorderColor);
		mTopBorder.setBackgroundColor(uiParams.mBorderColor);
		mRightBorder.setBackgroundColor(uiParams.mBorderColor);
		mBottomBorder.setBackgroundColor(uiParams.mBorderColor);
		mDividerBottom.setBackgroundColor(uiParams.mDividerColor);
		mDividerRight.setBackgroundColor(uiParams.mDividerColor);
		
		// The shape object in the parameters is changed in place: when shape interpretation is off
		// it becomes SHARP. Later calls to the corner methods with the same parameters therefore
		// get a sharp outline, but only if initUI ran first.
		GBSettingsShape bg = uiParams.mBackgroundShape;
		if (bg != null && !uiParams.mShouldInterpretShape)
			bg.setType(GBUIShape.ShapeType.SHARP);
		// Layout direction comes from the widget's settings, not from the device locale.
		setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(uiParams.mWidgetId));
	}
	
	public void applyWidgetBackgroundShape(WidgetCommonBaseUIParameters uiParams) {

		manageWidgetCorners(uiParams.mBackgroundShape, true, true, true, true);
	}
	
	public void applyContentBackgroundShape(WidgetCommonBaseUIParameters uiParams) {

		manageContentCorners(uiParams.mBackgroundShape, true, true, true, true);
	}
	
	public void manageWidgetCorners(GBSettingsShape gbSettingsShape, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
		// Clipping to the outline keeps children inside the shaped corners; each boolean decides
		// whether that corner takes the shape.
		mWidgetContent.setClipToOutline(true);
		GBUIShape gbuiShape = GBUISettingsHelper.INSTANCE.buildGBUIShape(gbSettingsShape);
		mWidgetContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), gbuiShape, topLeft, topRight, bottomRight, bottomLeft));
	}
	
	public void manageContentCorners(GBSettingsShape gbSettingsShape, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
		// Same as manageWidgetCorners, but applied to the outer content area.
		mContent.setClipToOutline(true);
		GBUIShape gbuiCustomShape = GBUISettingsHelper.INSTANCE.buildGBUIShape(gbSettingsShape);
		mContent.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), gbuiCustomShape, topLeft, topRight, bottomRight, bottomLeft));
	}
	
	public void setWidgetPadding(int left, int top, int right, int bottom) {
		// Inner spacing, inside the widget area.
		mWidgetContent.setPadding(left, top, right, bottom);
	}

	public void setWidgetMargins(int left, int top, int right, int bottom) {
		// Outer spacing: it pads this frame, which insets the whole inflated layout, borders
		// included.
		setPadding(left, top, right, bottom);
	}

	/**
	 * Used to Show/Hide the borders
	 * 
	 * @param isLeftVisible  true : border will be visible else false.
	 * @param isTopVisible   true : border will be visible else false.
	 * @param isRightVisible true : border will be visible else false.
	 * @param isBottomVisible true : border will be visible else false.
	 */
	public void showBorders(boolean isLeftVisible, boolean isTopVisible, boolean isRightVisible, boolean isBottomVisible) {
		// INVISIBLE keeps each border's space, while hideSideBorders and the divider methods use
		// GONE and remove the space.
		mLeftBorder.setVisibility(isLeftVisible ? View.VISIBLE : View.INVISIBLE);
		mTopBorder.setVisibility(isTopVisible ? View.VISIBLE : View.INVISIBLE);
		mRightBorder.setVisibility(isRightVisible ? View.VISIBLE : View.INVISIBLE);
		mBottomBorder.setVisibility(isBottomVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Used to hide only the borders at left and the right
	 */
	public void hideSideBorders() {
		mLeftBorder.setVisibility(GONE);
		mRightBorder.setVisibility(GONE);
	}


	/**
	 * Show or Hide the bottom divider
	 * @param isBottomVisible true : divider will be visible else gone.
	 */
	public void showBottomDivider(boolean isBottomVisible) {
		mDividerBottom.setVisibility(isBottomVisible ? View.VISIBLE : View.GONE);
	}
	
	public void showRightDivider(boolean isRightVisible) {
		mDividerRight.setVisibility(isRightVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called from every constructor right after inflation, so these fields are set before any
	 * public method can run.
	 */
	private void findParentViews() {
		mWidgetContent = (FrameLayout) findViewById(R.id.widget_content);
		mContent = (RelativeLayout) findViewById(R.id.cell_content);
		mLeftBorder = findViewById(R.id.border_left);
		mTopBorder = findViewById(R.id.border_top);
		mRightBorder = findViewById(R.id.border_right);
		mBottomBorder = findViewById(R.id.border_bottom);
		mDividerBottom = findViewById(R.id.cell_bottom_divider);
		mDividerRight = findViewById(R.id.cell_right_divider);
	}
	

	public FrameLayout getWidgetContent() {
		return mWidgetContent;
	}

	public RelativeLayout getContent() {
		return mContent;
	}

	public void applyBottomDividerHorizontalMargins(int marginLeft, int marginRight) {
		// Assumes the divider's parent supplies MarginLayoutParams; setting the params again makes
		// the new margins take effect.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDividerBottom.getLayoutParams();
		params.leftMargin = marginLeft;
		params.rightMargin = marginRight;
		
		mDividerBottom.setLayoutParams(params);
	}
	
	/**************************** REQUIRED FOR SHADOW ****************************/
	@Override
	public void setGlobalVirtualShadow(GBVirtualShadow gVirtualShadow) {
		// Only stored for the ShadowDecorator contract; nothing in this class draws with it.
		this.mVirtualShadow = gVirtualShadow;
	}

	@Override
	public GBVirtualShadow getGlobalVirtualShadow() {
		return mVirtualShadow;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setGlobalShadowListInfo(ShadowListAbstract shadowListInfo) {
		this.mShadowListInfo = shadowListInfo;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public ShadowListAbstract getGlobalShadowListInfo() {
		return mShadowListInfo;
	}
	
	/**************************** END- REQUIRED FOR SHADOW ****************************/
}
