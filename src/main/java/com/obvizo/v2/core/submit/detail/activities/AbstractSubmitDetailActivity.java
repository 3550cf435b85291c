package com.obvizo.v2.core.submit.detail.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.submit.manager.SubmitContentManager;
import com.obvizo.v2.core.submit.manager.SubmitStateType;
import com.obvizo.v2.store.LoadingBarManager;

/**
 * Base of a submit screen: reads the service the list cell opened (section, service index, type
 * "article", "photo" or "video"), lets the user pick the photo or video of a media service, and
 * sends the entry through {@link SubmitContentManager}, showing its progress while it goes, closing
 * the screen once the backend took it. Subclasses lay out the fields, fill {@link #mPostAuthor} /
 * {@link #mPostContent} and show the picked picture in {@link #takeBitmapAndSetItInImageView()}.
 */
public abstract class AbstractSubmitDetailActivity extends AppCompatActivity {

	protected static final String TAG = "AbstractSubmitDetailActivity";

	public static final String EXTRA_SECTION_ID = "sectionId";
	public static final String EXTRA_SERVICE_INDEX = "serviceIndex";
	public static final String EXTRA_SERVICE_TYPE = "submitServiceType";
	private static final int REQUEST_PICK_MEDIA = 4201;
	private static final String STATE_MEDIA_URI = "submitMediaUri";

	protected String mSectionId;
	protected int mServiceIndex;
	/** "article", "photo" or "video". */
	protected String mSubmitType;
	protected String mPostAuthor = "";
	protected String mPostContent = "";
	/** The picked media, null until the user picked one. */
	protected Uri mOutputFileUri;
	/** Path of the picked media (its uri string when it has no file path), for the rotation fix. */
	protected String mFilePath;
	/** The picked photo, decoded at the image view's size. */
	protected Bitmap mSelectedImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mSectionId = intent.getStringExtra(EXTRA_SECTION_ID);
		mServiceIndex = intent.getIntExtra(EXTRA_SERVICE_INDEX, 0);
		mSubmitType = intent.getStringExtra(EXTRA_SERVICE_TYPE);
		if (mSubmitType == null || mSubmitType.isEmpty()) {
			mSubmitType = "article";
		}
		SubmitContentManager.INSTANCE.initManager();
		SubmitContentManager.INSTANCE.submitsStateStatusLiveData().observe(this, this::onSubmitStateChanged);
		SubmitContentManager.INSTANCE.submitsProgressLiveData().observe(this, this::onSubmitProgressChanged);

		if (savedInstanceState != null && savedInstanceState.getString(STATE_MEDIA_URI) != null) {
			setPickedMedia(Uri.parse(savedInstanceState.getString(STATE_MEDIA_URI)));
		} else if (isMediaService()) {
			pickMedia();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mOutputFileUri != null) {
			outState.putString(STATE_MEDIA_URI, mOutputFileUri.toString());
		}
	}

	protected boolean isMediaService() {
		return "photo".contentEquals(mSubmitType) || "video".contentEquals(mSubmitType);
	}

	/** Opens the system picker for the service's media type. */
	protected void pickMedia() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("video".contentEquals(mSubmitType) ? "video/*" : "image/*");
		try {
			startActivityForResult(intent, REQUEST_PICK_MEDIA);
		} catch (android.content.ActivityNotFoundException e) {
			GBLog.e(TAG, "No application to pick a " + mSubmitType, e);
			Toast.makeText(this, Languages.getGenericErrorMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_MEDIA) return;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			setPickedMedia(data.getData());
		} else if (mOutputFileUri == null) {
			// Nothing to send for a media service without its media.
			GBLog.i(TAG, "No " + mSubmitType + " picked, leaving the submit screen");
			finish();
		}
	}

	private void setPickedMedia(Uri uri) {
		mOutputFileUri = uri;
		mFilePath = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
		mSelectedImage = null;
		if ("photo".contentEquals(mSubmitType)) {
			// The image view may not be measured yet: the subclass then waits for the window focus.
			getWindow().getDecorView().post(this::takeBitmapAndSetItInImageView);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && mOutputFileUri != null && "photo".contentEquals(mSubmitType)) {
			takeBitmapAndSetItInImageView();
		}
	}

	/** Sends the entry; the fields were checked and {@link #mPostAuthor} / {@link #mPostContent} set. */
	protected void doSubmission() {
		if ("photo".contentEquals(mSubmitType) || "video".contentEquals(mSubmitType)) {
			if (mOutputFileUri == null) {
				pickMedia();
				return;
			}
			GBFileToUpload file = new GBFileToUpload(mOutputFileUri);
			if ("photo".contentEquals(mSubmitType)) {
				SubmitContentManager.INSTANCE.doSubmitPhoto(file, mSectionId, mPostContent, mPostAuthor);
			} else {
				SubmitContentManager.INSTANCE.doSubmitVideo(file, mSectionId, mPostContent, mPostAuthor);
			}
		} else {
			SubmitContentManager.INSTANCE.doSubmitText(mPostContent, mPostAuthor, mSectionId);
		}
	}

	private void onSubmitStateChanged(SubmitStateType state) {
		if (state == SubmitStateType.IN_PROGRESS) {
			onSubmitProgressChanged(SubmitContentManager.INSTANCE.getMSubmitStateLive().getValue().getProgress());
			return;
		}
		if (state == SubmitStateType.FINISH_SUCCESS) {
			LoadingBarManager.INSTANCE.dismissProgressDialog();
			GBLog.i(TAG, "Submission of a " + mSubmitType + " sent for section " + mSectionId);
			Toast.makeText(this, getString(R.string.submit_sent), Toast.LENGTH_LONG).show();
			SubmitContentManager.INSTANCE.initManager();
			finish();
		} else if (state == SubmitStateType.FINISH_ERROR) {
			LoadingBarManager.INSTANCE.dismissProgressDialog();
			GBLog.w(TAG, "Submission of a " + mSubmitType + " failed for section " + mSectionId);
			Toast.makeText(this, Languages.getGenericErrorMessage(), Toast.LENGTH_LONG).show();
			SubmitContentManager.INSTANCE.initManager();
		}
	}

	/** The upload's progress, in percent, shown from the start of the submission to its end. */
	private void onSubmitProgressChanged(int progress) {
		if (SubmitContentManager.INSTANCE.getMSubmitStateLive().getValue().getState() == SubmitStateType.IN_PROGRESS) {
			LoadingBarManager.INSTANCE.displayProgressDialog(getString(R.string.submit_progress, progress), progress);
		}
	}

	/** Shows the picked photo ({@link #mOutputFileUri}) in the screen's image view. */
	protected abstract void takeBitmapAndSetItInImageView();
}
