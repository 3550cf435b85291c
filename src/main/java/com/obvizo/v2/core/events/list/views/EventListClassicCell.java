/*
 * Renders one event row of a list: a date label, a title, an optional subtitle and an optional
 * thumbnail on the left or right. Each constructor inflates the row layout into the base cell's
 * content container. initUI must then run once to look up the child views, apply fonts, colors,
 * icon size and right-to-left gravity, and record the display flags. refresh is called for each
 * event bound to the cell and relies on the views and icon that initUI found. Because the cell can
 * be bound to a different event later, refresh sets visibility explicitly instead of assuming a
 * fresh state.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

public class EventListClassicCell extends CommonCell2
{
	private static final int ID = R.layout.event_list_cell;

	protected GBTextView mTitle;
	protected GBTextView mSubtitle;
	protected GBTextView mTimeline;

	protected boolean mShowInfos;
	protected boolean mShowSummary;
	protected int mCesureOffset;

	public ImageView mIcon;

	public EventListClassicCell(Context context) {
		super(context);
		// Inflating into mContent, a container from the base class, with attachToRoot true nests
		// the row layout inside the base cell instead of replacing it; the other two constructors
		// do the same.
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public EventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public EventListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}


	public void initUI(boolean showInfos, boolean showSummary, boolean showIcon, GBSettingsFont titleFont, GBSettingsFont subtitleFont,
					   int backgroundColor, ThumbFormat thumbFormat, ThumbPosition thumbPosition, int cesureOffset,
					   int verticalLineColor, SeparatorType separatorType, int separatorSize, int todayRsrcDefaultId, String todayRsrcDefaultName, GBSettingsFont font,
                       int textsize, boolean isRtl) {
        // The base setup for the vertical line and separator runs before any child view is looked
        // up.
        super.initUI(verticalLineColor, separatorType, separatorSize);

		Resources resources = getResources();

		mTimeline = (GBTextView) findViewById(R.id.event_date);
		mTitle = (GBTextView) findViewById(R.id.event_title);
		mSubtitle = (GBTextView) findViewById(R.id.event_subtitle);

		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;

		setBackgroundColor(backgroundColor);

		// The date label background is fetched from DataManager by resource name, with the numeric
		// resource id passed alongside it.
		Drawable drawable = DataManager.getDefaultDrawable(todayRsrcDefaultName, todayRsrcDefaultId);
		mTimeline.setBackground(drawable);
		mTimeline.setGBSettingsFont(font);
		mTimeline.setTextSize(textsize);

        if (showIcon) {
            // Only one of the two icon views is fetched and made visible: LEFT selects the left
            // view and any other position selects the right one. The unselected view keeps its
            // inflated state.
            final int viewId = thumbPosition == ThumbPosition.LEFT ? R.id.event_icon_left : R.id.event_icon_right;
            mIcon = (ImageView) findViewById(viewId);
            mIcon.setVisibility(View.VISIBLE);

            // The layout params are changed in place and then set again below, so the view is laid
            // out again at the new size.
            ViewGroup.LayoutParams iconLp = mIcon.getLayoutParams();

            // RATIO_43 shares the square size. A format not listed here keeps the size from the
            // inflated layout.
            switch (thumbFormat) {
                case RATIO_43:
                case SQUARE:
                    iconLp.width = resources.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    iconLp.height = resources.getDimensionPixelSize(R.dimen.event_classic_icon_size);
                    break;
                case WIDE:
                    iconLp.width = resources.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
                    iconLp.height = resources.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
                    break;
            }
            mIcon.setLayoutParams(iconLp);
        }

		mTitle.setGBSettingsFont(titleFont);
		mSubtitle.setGBSettingsFont(subtitleFont);


		/*
		 * Setup the views
		 */

		if (!mShowInfos) {
			// Hiding here is permanent: refresh only sets the subtitle back to VISIBLE when mShowInfos is true.
			mSubtitle.setVisibility(GONE);
		}
		// Gravity is changed only for right-to-left; otherwise the layout's gravity stays. The
		// date label also keeps vertical centering.
		if(isRtl) {
		    mTitle.setGravity(Gravity.RIGHT);
		    mSubtitle.setGravity(Gravity.RIGHT);
		    mTimeline.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        }
	}

    /**
     * initUI must have run first, because the text views it looks up are used here without a null
     * check.
     */
    public void refresh(GBEvent event, Bitmap portrait, boolean showTimeline) {
		final String whenStr = event.getWhenString();

        mTimeline.setText(whenStr);
        // GONE rather than INVISIBLE, so a hidden date takes no space in the row.
        mTimeline.setVisibility(showTimeline ? View.VISIBLE : View.GONE);

        mTitle.setText(event.getTitle());
        mSubtitle.setText(event.getSubtitle());
        // Hidden for an empty subtitle, and shown again when the cell is reused for an event that
        // has one, unless infos are turned off.
        if (mSubtitle.getText().length() == 0) {
            mSubtitle.setVisibility(GONE);
        } else if (mShowInfos) {
            mSubtitle.setVisibility(VISIBLE);
        }

		// Icon
		if(mIcon != null) {
			// mIcon stays null when initUI ran with showIcon false, so no image is loaded for that
			// cell. The caller's portrait bitmap is passed along with the event thumbnail.
			DataManager.instance().loadItemImage(event.getThumbnail(), mIcon, portrait, false, true, false);
		}
    }
}
