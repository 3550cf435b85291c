/*
 * Shows one date as three labels, the day of the month, the weekday name and a month and year
 * line, in a cell whose text and background colors change when it is selected. initUI must run
 * first. It looks up the labels, applies equal padding on all sides, stores the normal and
 * selected background colors and builds color lists keyed on the selected state. refresh formats
 * the date string into the three labels and then calls setSelectedDisplay. That method toggles
 * each label's selected state so the color lists pick the matching color, and swaps the background
 * between the two stored colors.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

import org.apache.commons.lang3.text.WordUtils;

public class EventListExpandableDateCell extends CommonCell2
{
	private static final int ID = R.layout.event_list_expand_date_cell;

	/**
	 * Both background colors are kept so setSelectedDisplay can switch between them on every
	 * refresh.
	 */
	private int mCellBackgroundColor;
	private int mCellSelectedBackgroundColor;

	protected TextView mNumber;
	protected TextView mDay;
	protected TextView mMonthYear;

	public EventListExpandableDateCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public EventListExpandableDateCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public EventListExpandableDateCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}


	public void initUI(GBSettingsFont primaryFont, int primarySelColor, GBSettingsFont secondaryFont, int secondarySelColor,
            int cellBackgroundColor, int cellSelectedBackgroundColor,
            int verticalLineColor, SeparatorType separatorType, int separatorSize) {
        super.initUI(verticalLineColor, separatorType, separatorSize);
		mNumber = (TextView) findViewById(R.id.event_number_day);
		mDay = (TextView) findViewById(R.id.event_day);
        mMonthYear = (TextView) findViewById(R.id.event_month_year);

        /*
		 * Set dimensions / apply padding
		 */
		int padding = getResources().getDimensionPixelOffset(R.dimen.event_expandable_date_cell_padding);
		// The same pixel offset is used for all four sides.
		this.setCustomPadding(padding, padding, padding, padding);

		mCellBackgroundColor = cellBackgroundColor;
		mCellSelectedBackgroundColor = cellSelectedBackgroundColor;
		setBackgroundColor(cellBackgroundColor);

		/*
		 * Initialize the ColorStateList
		 */
		ColorStateList primaryTextColor = new ColorStateList(
				new int[][] { new int[] { -android.R.attr.state_selected }, new int[] { android.R.attr.state_selected } }, 
				new int[] {primaryFont.getColor(), primarySelColor }
				); 

		// In each list the first state set matches a view that is not selected (negative attribute
		// id) and the second matches a selected one. For example, after setSelected(true) the
		// month and year label shows primarySelColor and the other two show secondarySelColor.
		ColorStateList secondaryTextColor = new ColorStateList(
				new int[][] { new int[] { -android.R.attr.state_selected }, new int[] { android.R.attr.state_selected } }, 
				new int[] {secondaryFont.getColor(), secondarySelColor }
				);
		
		// The day number and weekday use the secondary colors with the primary typeface; the month
		// and year line uses the primary colors with the secondary typeface.
		mNumber.setTextColor(secondaryTextColor);
		mNumber.setTypeface(primaryFont.getTypeFace());
		mDay.setTextColor(secondaryTextColor);
		mDay.setTypeface(primaryFont.getTypeFace());
		mMonthYear.setTextColor(primaryTextColor);
		mMonthYear.setTypeface(secondaryFont.getTypeFace());
	}

	public void refresh(String date, boolean selected) {
		mNumber.setText(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_dd, date));
		// WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
		// leaves the other letters as they are. The day number is not capitalized.
		mDay.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_EEEE, date)));
		mMonthYear.setText(WordUtils.capitalize(Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT7, date)));
		// Selection is applied on every refresh, so a reused cell does not keep the previous
		// date's selected look.
		setSelectedDisplay(selected);
	}

    private void setSelectedDisplay(boolean selected) {
    	mNumber.setSelected(selected);
    	mDay.setSelected(selected);
    	mMonthYear.setSelected(selected);
    	
    	// The background is not part of the color lists, so it is swapped by hand using the two
    	// stored colors.
    	setBackgroundColor(selected ? mCellSelectedBackgroundColor : mCellBackgroundColor);  
	}
}
