/*
 * Renders one map entry as a grid cell. The constructors inflate the layout into mContent, which
 * CommonCell2 provides. initUI must then run once to size the cell, look up the child views and
 * apply the fonts. refresh fills those views from a GBMaps item, so calling it before initUI would
 * dereference null view fields. Distance and the headline marker are shown or removed for each
 * item, while the info line's visibility is set only in initUI.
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

public class MapsListGridLeftCell extends CommonCell2 {

	public ImageView mIcon;
	protected GBTextView mTitle;
	protected GBTextView mSubtitle;
    protected GBTextView mMapInfos;
    private GBTextView mDistance;
    private String mSectionId;

	private static final String TAG = MapsListGridLeftCell.class.getSimpleName();
	private static final int ID = R.layout.maps_list_grid_left_cell;

	
	public MapsListGridLeftCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// attachToRoot is true, so the inflated views become children of mContent at once and
		// initUI can find them with findViewById.
		LayoutInflater.from(context).inflate(ID, mContent, true);		
	}

	public MapsListGridLeftCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(ID, mContent, true);		
	}

	public MapsListGridLeftCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);				
	}
	
	public void initUI(int cellheight, GBSettingsFont titleFont, GBSettingsFont subtitleFont, GBSettingsFont distanceFont,
                       int bottomImageWidth, SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition position,
                       int padding, boolean showInfos, boolean showThumb,
                       SettingsConstants.SeparatorType separatorType, int separatorInset,
                       String sectionId, boolean isRtl)
	{
		// The base cell applies padding, separator style, inset and bottom image width before this
		// class overrides the content height.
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

        if(isRtl){
            mTitle.setGravity(Gravity.LEFT);
            mSubtitle.setGravity(Gravity.LEFT);
            mMapInfos.setGravity(Gravity.LEFT);
            mDistance.setGravity(Gravity.LEFT);
        }


        // Visibility is set back to VISIBLE first, so a reused cell that an earlier call hid shows
        // its info line again when showInfos is true.
        mMapInfos.setVisibility(View.VISIBLE);
		mIcon = (ImageView) findViewById(R.id.map_icon);
		
		mTitle.setGBSettingsFont(titleFont);
		mDistance.setGBSettingsFont(distanceFont);
		mSubtitle.setGBSettingsFont(subtitleFont);
        // The info line shares the distance font rather than having one of its own.
        mMapInfos.setGBSettingsFont(distanceFont);

        if(!showInfos){
            // INVISIBLE rather than GONE keeps the info line's space, so the other texts keep
            // their positions.
            mMapInfos.setVisibility(View.INVISIBLE);
        }

	}

    @Override
    public void refresh(GBItem item, Bitmap icon, int position) {

        // Throws ClassCastException if the adapter passes an item that is not a GBMaps.
        GBMaps mapsItem = (GBMaps) item;

        mTitle.setText(mapsItem.getTitle());
        mSubtitle.setText(mapsItem.formatSubtitle(mSectionId));
        JSONObject filtering = mapsItem.getFiltering();
        String type = null;
        try {
            if(filtering != null) {
                // JSONObject.getString throws when "type" is absent; the catch leaves type null,
                // so the info text is cleared. A JSON null value comes back as the string "null".
                type = filtering.getString("type");
            }
        } catch (JSONException e) { GBLog.e("error parsing filtering", e.toString()); }
        // Example: {"type":"hotel"} shows "HOTEL", while {"type":null}, "" or a missing key all
        // blank the text.
        if(type != null && !type.equals("") && !type.equals("null"))
            mMapInfos.setText(type.toUpperCase());
        else
            mMapInfos.setText("");

        // The distance string is read up to three times; when it is not valid, GONE removes the
        // view so it takes no space.
        if (Utils.isStringValid(mapsItem.getDistanceString())) {
            GBLog.d(TAG, mapsItem.getDistanceString());
            mDistance.setVisibility(View.VISIBLE);
            mDistance.setText(mapsItem.getDistanceString());
        } else {
            GBLog.d(TAG, "NO GEOLOC");
            mDistance.setVisibility(View.GONE);
        }
        if(mapsItem.isHeadLine()){
            // The headline view is looked up on every refresh instead of being cached in a field.
            findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.map_headline).setVisibility(View.GONE);
        }

        // DataManager receives the thumbnail reference, the target ImageView and the caller's
        // bitmap, and handles the image loading.
        DataManager.instance().loadItemImage(mapsItem.getThumbnail(), mIcon, icon);
    }
}
