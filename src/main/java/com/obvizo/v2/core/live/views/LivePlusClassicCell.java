/*
 * Builds the cell of a live audio player: a play button, a progress circle, a loading indicator,
 * an optional duration label and a cover picture, all tinted from the colors passed to initUI.
 * initUI must run before the other methods, since it inflates the layout and looks up the views
 * they use; until then getPlayButton returns null and refreshUI and stopSpinning throw. On screens
 * under 600 dp high, the circle and the cover are shrunk to a smaller size. refreshUI then maps
 * the playback state onto the button, the circle and the indicator.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.data.Settings;

public class LivePlusClassicCell extends RelativeLayout {

	ImageButton playButton;
	SCProgressCircle mProgressCircle;
	ProgressBar loadingIndicator;
	
	public LivePlusClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LivePlusClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public LivePlusClassicCell(Context context) {
		super(context);
	}
	
	public void initUI( String sectionId, int playerBackgroundColor, int playerAccentColor, int durationTextColor, GBSettingsFont gbSettingsFont,
			IceCastMetadata iceCastMetadata, LiveplusClassicInfosCellAdapter liveplusClassicInfosCellAdapter, final String bitmapId) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The inflated children are attached directly to this cell, so the findViewById calls
		// below search them.
		inflater.inflate(R.layout.liveplus_cell, this, true);
		setBackgroundColor(playerBackgroundColor);
		setGravity(Gravity.CENTER);

		playButton = ((ImageButton) findViewById(R.id.live_player_play_button));
    	playButton.setColorFilter(playerAccentColor, PorterDuff.Mode.SRC_IN);
    	mProgressCircle = (SCProgressCircle) findViewById(R.id.live_progress_circle);
    	loadingIndicator = (ProgressBar)findViewById(R.id.live_player_loading_indicator);
    	 
    	// mutate gives this bar its own drawable state, so the tint does not spread to other
    	// progress bars that share the same drawable.
    	loadingIndicator.getIndeterminateDrawable().mutate()
				.setColorFilter(playerAccentColor, PorterDuff.Mode.SRC_IN);
    	
    	// The circle receives the accent color at 15%, 40% and full opacity, plus a width taken
    	// from resources.
    	mProgressCircle.initUI(UiUtils.addOpacity(playerAccentColor, 0.15f), UiUtils.addOpacity(playerAccentColor, 0.4f), playerAccentColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));
    	
        DisplayMetrics dm = getResources().getDisplayMetrics();
        
        float density = dm.density;
        // Height in dp: 1920 px at density 3.0 gives 640, which is above the threshold, while 960
        // px at density 2.0 gives 480, which is below 600.
        int deviceHeight = (int) (dm.heightPixels / density);
        
        if(deviceHeight < 600)
    	{
        	int size = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);
        	LayoutParams layoutParams = (LayoutParams) mProgressCircle.getLayoutParams();
        	layoutParams.height = size;
        	mProgressCircle.setLayoutParams(layoutParams);
        	mProgressCircle.invalidate();invalidate();
    	}
		
		
		if(iceCastMetadata!= null)
		{
			GBTextView durationText = (GBTextView) findViewById(R.id.liveplus_cell_duration);
			if (iceCastMetadata.getDuration() > 0){
				durationText.setText(Utils.milliSecondsToTimer(iceCastMetadata.getDuration()));
				durationText.setGBSettingsFont(gbSettingsFont);
				durationText.setTextColor(durationTextColor);
				durationText.setVisibility(View.VISIBLE);
			}else{
				durationText.setVisibility(View.INVISIBLE);
			}
			
			AppCompatImageView targetImageView = getRoundedImageView(deviceHeight);
			final String userBitmap = iceCastMetadata.getCoverartUrl();
			// The metadata's cover URL is used only when the section's settings enable covers;
			// otherwise url is null and only the settings bitmap for bitmapId is given to
			// loadItemImage.
			final String url = Settings.getGbsettingsSectionsShowCovers(sectionId) ? userBitmap : null;

            if(Utils.isStringValid(url) || Utils.isStringValid(bitmapId))
                DataManager.instance().loadItemImage(
                        url, targetImageView,
                        DataManager.instance().getSettingsBitmap(bitmapId),
                        true, false, false);
            else
            	targetImageView.setImageDrawable(null);
		}
		else
		{
			// With no metadata, only the settings bitmap can be shown; this branch tests bitmapId
			// for null only, not with isStringValid as the branch above does.
			if(bitmapId != null)
			{
				RoundedImageView targetImageView = getRoundedImageView(deviceHeight);
		        DataManager.instance().loadItemImage(
		                null, targetImageView,
		                DataManager.instance().getSettingsBitmap(bitmapId),
		                true, false, false);
			}
			else
				getRoundedImageView(deviceHeight).setImageDrawable(null);
		}
	}

	/**
	 * Looks up the cover view and applies the radius, center-crop scaling and, below 600 dp, a
	 * square size; every branch of initUI goes through it, so the cover is styled even when it is
	 * cleared.
	 */
	private RoundedImageView getRoundedImageView(int deviceHeight) {
		RoundedImageView targetImageView = (RoundedImageView) findViewById(R.id.liveplus_cell_jacket_picture);
		targetImageView.setImageRadius(1);
		targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		if(deviceHeight < 600)
		{
			int size = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);
			LayoutParams layoutParams = (LayoutParams) targetImageView.getLayoutParams();
			layoutParams.height = size;
			layoutParams.width = size;
        	targetImageView.setLayoutParams(layoutParams);
        	targetImageView.invalidate();
		}
		return targetImageView;
	}

	public View getPlayButton() {
		return playButton;
	}
	
	/**
	 * While playing, the circle starts spinning only if it is not already spinning, so repeated
	 * calls do not restart it. When not playing, the circle stops, and buffering disables the
	 * button and shows the loader until a later call enables the button again.
	 */
	public void refreshUI(boolean isPlaying, boolean isBuffering) {
		
		if (isPlaying)
		{
			if(!mProgressCircle.isSpinning())
			{
				mProgressCircle.spin();
			}
			playButton.setSelected(true);
			playButton.setEnabled(true);
			loadingIndicator.setVisibility(View.INVISIBLE);
			playButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
		}
		else 
		{
			mProgressCircle.stopSpinning();
			playButton.setSelected(false);
			playButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
			if(isBuffering)
			{
				playButton.setEnabled(false);
				loadingIndicator.setVisibility(View.VISIBLE);
			}
			else
			{
				playButton.setEnabled(true);
				loadingIndicator.setVisibility(View.INVISIBLE);
			}
		}	
	}

	public void stopSpinning() {
		mProgressCircle.stopSpinning();
	}
}
