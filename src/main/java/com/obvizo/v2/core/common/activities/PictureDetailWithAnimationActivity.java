package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * One picture shown full screen. It grows out of the thumbnail it was opened from (its place and
 * size on screen come with the intent) and shrinks back into it on back or on a tap. A plain
 * Activity: its translucent framework theme lets the opening screen show around the zoom.
 */
public class PictureDetailWithAnimationActivity extends Activity {

    private static final String TAG = PictureDetailWithAnimationActivity.class.getSimpleName();

    private static final String EXTRA_SECTION_ID = "sectionIndex";
    private static final String EXTRA_PICTURE_URL = "picture_url";
    private static final String EXTRA_THUMBNAIL_TOP = "thumbnail_top";
    private static final String EXTRA_THUMBNAIL_LEFT = "thumbnail_left";
    private static final String EXTRA_THUMBNAIL_WIDTH = "thumbnail_width";
    private static final String EXTRA_THUMBNAIL_HEIGHT = "thumbnail_height";

    private static final long ZOOM_DURATION = 300;

    private View mBackground;
    private ImageView mPicture;

    private int mThumbnailTop;
    private int mThumbnailLeft;
    private int mThumbnailWidth;
    private int mThumbnailHeight;
    private boolean mIsClosing;

    /**
     * Opens url over activity. top, left, width and height place the thumbnail on screen (px), the
     * picture zooms in from there.
     */
    public static void startActivity(Activity activity, String sectionId, int top, int left, int width, int height, String url) {
        if (activity == null || !Utils.isStringValid(url)) {
            return;
        }
        Intent intent = new Intent(activity, PictureDetailWithAnimationActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        intent.putExtra(EXTRA_PICTURE_URL, url);
        intent.putExtra(EXTRA_THUMBNAIL_TOP, top);
        intent.putExtra(EXTRA_THUMBNAIL_LEFT, left);
        intent.putExtra(EXTRA_THUMBNAIL_WIDTH, width);
        intent.putExtra(EXTRA_THUMBNAIL_HEIGHT, height);
        activity.startActivity(intent);
        // The zoom is the transition: no window animation on top of it.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_detail_with_animation_activity);

        Intent intent = getIntent();
        String sectionId = intent.getStringExtra(EXTRA_SECTION_ID);
        String url = intent.getStringExtra(EXTRA_PICTURE_URL);
        mThumbnailTop = intent.getIntExtra(EXTRA_THUMBNAIL_TOP, 0);
        mThumbnailLeft = intent.getIntExtra(EXTRA_THUMBNAIL_LEFT, 0);
        mThumbnailWidth = intent.getIntExtra(EXTRA_THUMBNAIL_WIDTH, 0);
        mThumbnailHeight = intent.getIntExtra(EXTRA_THUMBNAIL_HEIGHT, 0);

        mBackground = findViewById(R.id.picture_detail_background);
        mBackground.setBackgroundColor(Settings.getGbsettingsSectionDetailBackgroundcolor(sectionId, Color.BLACK));

        mPicture = findViewById(R.id.picture_detail_image);
        DataManager.instance().loadItemImage(url, mPicture, null, true, true, false);
        mPicture.setOnClickListener(v -> onBackPressed());

        // Only the first opening zooms; a recreated screen is shown as it was.
        if (savedInstanceState == null) {
            mPicture.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mPicture.getViewTreeObserver().removeOnPreDrawListener(this);
                    runEnterAnimation();
                    return true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsClosing) {
            return;
        }
        mIsClosing = true;
        runExitAnimation(() -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }

    private void runEnterAnimation() {
        if (!hasThumbnail()) {
            GBLog.d(TAG, "No thumbnail bounds, picture shown without zoom");
            return;
        }
        moveOnThumbnail();
        mBackground.setAlpha(0f);
        mPicture.animate().setDuration(ZOOM_DURATION).setInterpolator(new DecelerateInterpolator())
                .scaleX(1f).scaleY(1f).translationX(0f).translationY(0f);
        mBackground.animate().setDuration(ZOOM_DURATION).alpha(1f);
    }

    private void runExitAnimation(Runnable endAction) {
        if (!hasThumbnail() || mPicture.getWidth() == 0 || mPicture.getHeight() == 0) {
            endAction.run();
            return;
        }
        float[] target = thumbnailTransform();
        mPicture.animate().setDuration(ZOOM_DURATION).setInterpolator(new DecelerateInterpolator())
                .scaleX(target[0]).scaleY(target[0]).translationX(target[1]).translationY(target[2])
                .withEndAction(endAction);
        mBackground.animate().setDuration(ZOOM_DURATION).alpha(0f);
    }

    private void moveOnThumbnail() {
        float[] start = thumbnailTransform();
        mPicture.setScaleX(start[0]);
        mPicture.setScaleY(start[0]);
        mPicture.setTranslationX(start[1]);
        mPicture.setTranslationY(start[2]);
    }

    /**
     * Scale and translation that lay the fitted picture over the thumbnail: one scale for both
     * axes (the picture keeps its ratio), centre on the thumbnail's centre.
     */
    private float[] thumbnailTransform() {
        // The parent is never moved: the picture's rest place is read through it.
        int[] location = new int[2];
        ((View) mPicture.getParent()).getLocationOnScreen(location);
        float restLeft = location[0] + mPicture.getLeft();
        float restTop = location[1] + mPicture.getTop();
        float scale = Math.max(mThumbnailWidth / (float) mPicture.getWidth(), mThumbnailHeight / (float) mPicture.getHeight());
        float translationX = (mThumbnailLeft + mThumbnailWidth / 2f) - (restLeft + mPicture.getWidth() / 2f);
        float translationY = (mThumbnailTop + mThumbnailHeight / 2f) - (restTop + mPicture.getHeight() / 2f);
        return new float[]{scale, translationX, translationY};
    }

    private boolean hasThumbnail() {
        return mThumbnailWidth > 0 && mThumbnailHeight > 0;
    }
}
