/*
 * Shows the detail screen for one SoundCloud sound inside a given section. newInstance stores only
 * the section id and the sound id as fragment arguments, and onCreate reads them back and fetches
 * the sound object from DataManager's detail cache by that id. onCreateView then inflates the
 * layout, styles it from the section's settings (fonts, colors, background, navbar offset) and
 * fills in counts, duration, age, title and cover images. The sound must already be cached under
 * its id before the view is built, because onCreateView uses mSound without a null check.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class SoundCloudDetailFragment extends Fragment {

	/**
	 * Not stored in the bundle; it is looked up again from the cache by mSoundId whenever the
	 * bundle is read.
	 */
	private GBSoundCloud mSound;
	private String mSoundId;
	private String mSectionId;

	/**
	 * Called with the fragment's arguments, not a saved state. A null bundle leaves all three
	 * fields as they were.
	 */
	private void recoverBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mSectionId = savedInstanceState.getString("section_id");
			mSoundId = savedInstanceState.getString("sound");
			mSound = (GBSoundCloud) DataManager.instance().getItemFromCacheForDetails(mSoundId);
		}
	}
	
	public SoundCloudDetailFragment() {
		recoverBundle(getArguments());
	}
	
	/**
	 * The sound must be non-null, since only its id is read. The keys "section_id" and "sound"
	 * must match the ones read in recoverBundle.
	 */
	public static SoundCloudDetailFragment newInstance(String sectionId, GBSoundCloud sound) {

		SoundCloudDetailFragment fragment = new SoundCloudDetailFragment();
		Bundle arguments = new Bundle();
		
		arguments.putString("section_id", sectionId);
        arguments.putString("sound", sound.getId());
        fragment.setArguments(arguments);
        
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are attached by then, both after newInstance and when the framework recreates
		// the fragment, so the fields are filled here.
		recoverBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sound_cloud_detail_classic_fragment, container, false);
		// Inflate the layout for this fragment

		ImageView mainBackground = view.findViewById(R.id.souncloud_main_background);
		ImageView coverBackground = view.findViewById(R.id.souncloud_cover_background);
		GBTextView title = view.findViewById(R.id.soundcloud_title);
		RoundedImageView thumb = view.findViewById(R.id.soundcloud_thumb);
		View coverOverlay = view.findViewById(R.id.souncloud_cover_overlay);
		GBTextView playCount = view.findViewById(R.id.soundcloud_play_count);
		GBTextView separator1 = view.findViewById(R.id.soundcloud_separator1);
		GBTextView likeCount = view.findViewById(R.id.soundcloud_like_count);
		GBTextView separator2 = view.findViewById(R.id.soundcloud_separator2);
		GBTextView duration = view.findViewById(R.id.soundcloud_duration);
		GBTextView separator3 = view.findViewById(R.id.soundcloud_separator3);
		GBTextView ago = view.findViewById(R.id.soundcloud_ago);
		ImageView playIcon = view.findViewById(R.id.soundcloud_play_icon);
		ImageView likeIcon = view.findViewById(R.id.soundcloud_like_icon);
		ViewGroup thumbContainer = view.findViewById(R.id.thumb_container);


		// The cast requires thumb_container's parent to be a RelativeLayout. The top margin is the
		// section's collapsed navbar height, so the thumbnail starts below the bar.
		RelativeLayout.LayoutParams thumbContainerLayoutParams = (RelativeLayout.LayoutParams)thumbContainer.getLayoutParams();
		thumbContainerLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		thumbContainer.setLayoutParams(thumbContainerLayoutParams);

		// The subtitle font styles all seven meta labels and also supplies the tint color for both
		// icons.
		GBSettingsFont subtitle = Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId);
		GBSettingsFont titlefont = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);

		// Each label's size is set after its font, so 14 is the size that stands even if the font
		// setting carries a size of its own.
		separator1.setGBSettingsFont(subtitle);
		separator1.setTextSize(14);
		separator2.setGBSettingsFont(subtitle);
		separator2.setTextSize(14);
		separator3.setGBSettingsFont(subtitle);
		separator3.setTextSize(14);
		playCount.setGBSettingsFont(subtitle);
		playCount.setTextSize(14);
		likeCount.setGBSettingsFont(subtitle);
		likeCount.setTextSize(14);
		duration.setGBSettingsFont(subtitle);
		duration.setTextSize(14);
		ago.setGBSettingsFont(subtitle);
		ago.setTextSize(14);

		// Counts are shown as plain String.valueOf text, so there is no digit grouping or
		// abbreviation.
		playCount.setText(String.valueOf(mSound.getPlaybackCount()));
		likeCount.setText(String.valueOf(mSound.getNbFavoritings()));
		duration.setText(Utils.milliSecondsToTimer(mSound.getDuration()));
		ago.setText(mSound.getAgoString());

		// The vector resources are turned into bitmaps and then tinted with the subtitle color, so
		// the icons match the counts beside them.
		Bitmap bitmap = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_favbutton));
		Bitmap coloredBitmap = UiUtils.createColoredBitmap(bitmap, subtitle.getColor());

		playIcon.setImageBitmap( UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_playdetail)), subtitle.getColor()));
		likeIcon.setImageBitmap(coloredBitmap);

		// The section's background image is the ImageView content, and the gradient or plain color
		// is drawn behind it as the view background.
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		String imageUrl = mSound.getCover300();
		// The same 300-size cover fills the header background, and the overlay below tints it with
		// the section's list background color at the configured opacity.
		DataManager.instance().loadItemImage(imageUrl, coverBackground, null, false, true, true);
		coverOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		thumb.setImageRadius(1);
		// The bundled default SoundCloud bitmap is passed in for use while the cover loads or if
		// it cannot be loaded.
		DataManager.instance().loadItemImage(mSound.getCover300(), thumb, DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_default));

		// The title takes the title font without the fixed size of 14 used for the meta labels.
		title.setGBSettingsFont(titlefont);
		title.setText(mSound.getTitle());
		return view;
	}
}
