/*
 * Renders one map entry as a grid cell using the right-hand layout variant. Construction inflates
 * the layout into the base cell's mContent. initUI must be called before refresh, because it sets
 * the height, looks up the child views, sets their alignment and fonts, and decides whether the
 * info line is visible. refresh then writes the title, subtitle, the upper-cased filtering type,
 * the optional distance and the headline marker, and passes the thumbnail to DataManager.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsListGridRightCell extends CommonCell2 {

	public ImageView mIcon;
	protected GBTextView mTitle;
	protected GBTextView mSubtitle;
    protected GBTextView mMapInfos;
    private GBTextView mDistance;
    private String mSectionId;

	private static final String TAG = MapsListGridLeftCell.class.getSimpleName();
	private static final int ID = R.layout.maps_list_grid_right_cell;

	
	public MapsListGridRightCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Inflation attaches the layout directly under mContent, so it requires the superclass
		// constructor to have created that container.
		LayoutInflater.from(context).inflate(ID, mContent, true);		
	}

	public MapsListGridRightCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);		
	}

	public MapsListGridRightCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);				
	}
	
	public void initUI(int cellheight, GBSettingsFont titleFont, GBSettingsFont subtitleFont, GBSettingsFont detailsFont,
                       int bottomImageWidth, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition position,
                       int padding, boolean showInfos, boolean showThumb,
                       SettingsConstants.SeparatorType separatorType, int separatorInset,
                       String sectionId, boolean isRtl)
	{
		// Separator, padding and bottom image settings go to the base cell first; this cell then
		// sets only its own content height.
		super.initUI(padding,separatorType, separatorInset, sectionId, bottomImageWidth);

		mSectionId = sectionId;
		
		//-- RESIZE
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		params.height = cellheight;
		mContent.setLayoutParams(params);
		//----------------

		mTitle = (GBTextView) findViewById(R.id.map_title);
        mDistance = (GBTextView) findViewById(R.id.map_distance);
		mSubtitle = (GBTextView) findViewById(R.id.map_subtitle);
        mMapInfos = (GBTextView) findViewById(R.id.map_infos);

        // With RTL enabled, all four text views are right-aligned; otherwise the gravity from the
        // layout is kept.
        if(isRtl){
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mMapInfos.setGravity(Gravity.RIGHT);
            mDistance.setGravity(Gravity.RIGHT);
        }

        // Visibility is restored before the showInfos check so a reused cell is not left hidden by
        // an earlier setup.
        mMapInfos.setVisibility(View.VISIBLE);
		mIcon = (ImageView) findViewById(R.id.map_icon);

		mTitle.setGBSettingsFont(titleFont);
		mDistance.setGBSettingsFont(detailsFont);
		mSubtitle.setGBSettingsFont(subtitleFont);
        // Distance and info line both use detailsFont.
        mMapInfos.setGBSettingsFont(detailsFont);

        if(!showInfos){
            // INVISIBLE keeps the slot reserved, so turning off infos does not move the remaining
            // texts.
            mMapInfos.setVisibility(View.INVISIBLE);
        }

	}

    @Override
    public void refresh(GBItem item, Bitmap icon, int position) {

        GBMaps mapsItem = (GBMaps) item;

        mTitle.setText(mapsItem.getTitle());
        // The subtitle is formatted for this cell's section, using the id stored by initUI.
        mSubtitle.setText(mapsItem.formatSubtitle(mSectionId));

        JSONObject filtering = mapsItem.getFiltering();
        String type = null;
        try {
            if(filtering != null) {
                // A missing "type" key throws JSONException, which is logged and leaves type null.
                type = filtering.getString("type");
            }
        } catch (JSONException e) { GBLog.e("error parsing filtering", e.toString()); }
        // The text "null" is treated as empty because getString returns it for a JSON null value.
        // For example, {"type":"park"} displays "PARK".
        if(type != null && !type.equals("") && !type.equals("null"))
            mMapInfos.setText(type.toUpperCase());
        else
            mMapInfos.setText("");


        // When there is no valid distance string, the view is set to GONE, so the layout closes
        // the gap.
        if (Utils.isStringValid(mapsItem.getDistanceString())) {
            GBLog.d(TAG, mapsItem.getDistanceString());
            mDistance.setVisibility(View.VISIBLE);
            mDistance.setText(mapsItem.getDistanceString());
        } else {
            GBLog.d(TAG, "NO GEOLOC");
            mDistance.setVisibility(View.GONE);
        }

        // The headline marker is found by id on each call and toggled per item.
        if(mapsItem.isHeadLine()){
            findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.map_headline).setVisibility(View.GONE);
        }

        // Image loading goes through DataManager with the caller-supplied bitmap passed along.
        DataManager.instance().loadItemImage(mapsItem.getThumbnail(), mIcon, icon);

	}
}
