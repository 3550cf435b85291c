/*
 * Links a map Marker to the place id, the item's index in a list, the GBItem itself and the data
 * used to draw its pin. The first constructor builds a thumbnail pin: it stores the thumb URL and
 * sets mUseThumbAsPinIcon. The second builds an icon pin from a URL and a color, and leaves that
 * flag false. The pending-icon flag, colored flag, pin URL and cache key can be changed after
 * construction.
 */
package com.obvizo.v2.core.maps.utils;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.google.android.gms.maps.model.Marker;

public class GBMapMarkerKeeper {
	private String mPlaceId;
	private int mPlacePositionInList;
	private String mPinIconUrl;
	private int mPinIconColor;
	/**
	 * Stays false unless setIsIconColored is called; neither constructor sets it.
	 */
	private boolean mIsIconColored = false;
	private String mThumbUrl;
	private Marker mMarker;
	private GBItem mItem;
    private String markerCacheKey;
    /**
     * Starts false in both constructors: explicitly in the first, by Java's default in the second.
     */
    private boolean mIsPendingIcon;
    private boolean mUseThumbAsPinIcon = false;

	public GBMapMarkerKeeper(Marker markerIn, String placeIdIn, int itemPositionInListIn,
			String thumbUrlIn, GBItem itemIn) {
		mPlaceId = placeIdIn;
		mPlacePositionInList = itemPositionInListIn;
		mThumbUrl = thumbUrlIn;
		mMarker = markerIn;
		mItem = itemIn;
        mIsPendingIcon = false;
        // This is the only place the flag becomes true, because no setter exists for it.
        mUseThumbAsPinIcon = true;
	}
	public GBMapMarkerKeeper(Marker markerIn, String placeIdIn, int itemPositionInListIn,
			String pinIconUrlIn, int pinIconColorIn, GBItem itemIn) {
		mPlaceId = placeIdIn;
		mPlacePositionInList = itemPositionInListIn;
		mPinIconUrl = pinIconUrlIn;
		mPinIconColor = pinIconColorIn;
		mMarker = markerIn;
		mItem = itemIn;
	}
	
	
	
	public String getPlaceId() {
		return mPlaceId;
	}
	public int getItemPositionInList() {
		return mPlacePositionInList;
	}
	/**
	 * @return the mPinIconUrl
	 */
	public String getPinIconUrl() {
		return mPinIconUrl;
	}
	/**
	 * @return the mPinIconColor
	 */
	public int getPinIconColor() {
		return mPinIconColor;
	}
	/**
	 * @return the mIsIconColored
	 */
	public boolean getIsIconColored() {
		return mIsIconColored;
	}
	/**
	 * @return the mThumbUrl
	 */
	public String getThumbUrl() {
		return mThumbUrl;
	}
	/**
	 * @return the mMarker
	 */
	public Marker getMarker() {
		return mMarker;
	}
	/**
	 * @return the mItem
	 */
	public GBItem getItem() {
		return mItem;
	}

    /**
     * @return the mIsPendingIcon
     */
    public boolean isIsPendingIcon() {
        return mIsPendingIcon;
    }

    public void setIsPendingIcon(boolean isPendingIcon) {
        this.mIsPendingIcon = isPendingIcon;
    }

    public void setPinIconUrl(
            String mPinIconUrl) {
        this.mPinIconUrl = mPinIconUrl;
    }

    /**
     * Returns this so the call can be chained straight after construction.
     */
    public GBMapMarkerKeeper setIsIconColored(boolean isIconColored) {
        this.mIsIconColored = isIconColored;
        return this;
    }

    public String getMarkerCacheKey() {
        return markerCacheKey;
    }

    /**
     * Stores whatever key the caller supplies; it is null until this is called.
     */
    public void setMarkerCacheKey(String markerCacheKey) {
        this.markerCacheKey = markerCacheKey;
    }

    public boolean getUseThumbAsPinIcon() {
        return mUseThumbAsPinIcon;
    }

}
