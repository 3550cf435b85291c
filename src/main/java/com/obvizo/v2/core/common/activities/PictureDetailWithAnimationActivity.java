package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * A picture on the whole screen (a member's profile picture): it grows from where it was shown
 * (its screen position and size) and shrinks back there when the screen is tapped or closed.
 */
public class PictureDetailWithAnimationActivity extends AppCompatActivity {

    private static final String EXTRA_TOP = "top";
    private static final String EXTRA_LEFT = "left";
    private static final String EXTRA_WIDTH = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_URL = "pictureUrl";
    private static final long ANIMATION_MILLIS = 250;

    private ImageView mPicture;
    private View mBackground;
    private boolean mClosing;

    /** top, left, width, height: where the picture is on the screen now, in pixels. */
    public static void startActivity(Activity from, String sectionId, int top, int left, int width, int height, String pictureUrl) {
        Intent intent = new Intent(from, PictureDetailWithAnimationActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_TOP, top);
        intent.putExtra(EXTRA_LEFT, left);
        intent.putExtra(EXTRA_WIDTH, width);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_URL, pictureUrl);
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_detail_with_animation_activity);
        mBackground = findViewById(R.id.picture_detail_background);
        mPicture = findViewById(R.id.picture_detail_image);
        DataManager.instance().loadItemImage(getIntent().getStringExtra(EXTRA_URL), mPicture, null, true, true, false);
        mPicture.setOnClickListener(v -> finish());
        mBackground.setOnClickListener(v -> finish());
        mPicture.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mPicture.getViewTreeObserver().removeOnPreDrawListener(this);
                placeOnOrigin();
                mBackground.setAlpha(0f);
                mBackground.animate().alpha(1f).setDuration(ANIMATION_MILLIS).start();
                mPicture.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(ANIMATION_MILLIS).start();
                return true;
            }
        });
    }

    /** Puts the picture where it came from: same place and size as on the screen before. */
    private void placeOnOrigin() {
        int[] location = new int[2];
        mPicture.getLocationOnScreen(location);
        int width = Math.max(mPicture.getWidth(), 1);
        int height = Math.max(mPicture.getHeight(), 1);
        float scaleX = getIntent().getIntExtra(EXTRA_WIDTH, width) / (float) width;
        float scaleY = getIntent().getIntExtra(EXTRA_HEIGHT, height) / (float) height;
        mPicture.setPivotX(0);
        mPicture.setPivotY(0);
        mPicture.setScaleX(scaleX);
        mPicture.setScaleY(scaleY);
        mPicture.setTranslationX(getIntent().getIntExtra(EXTRA_LEFT, location[0]) - location[0]);
        mPicture.setTranslationY(getIntent().getIntExtra(EXTRA_TOP, location[1]) - location[1]);
    }

    @Override
    public void finish() {
        if (mClosing || mPicture == null) {
            super.finish();
            return;
        }
        mClosing = true;
        int[] location = new int[2];
        mPicture.getLocationOnScreen(location);
        int width = Math.max(mPicture.getWidth(), 1);
        int height = Math.max(mPicture.getHeight(), 1);
        mBackground.animate().alpha(0f).setDuration(ANIMATION_MILLIS).start();
        mPicture.animate()
                .scaleX(getIntent().getIntExtra(EXTRA_WIDTH, width) / (float) width)
                .scaleY(getIntent().getIntExtra(EXTRA_HEIGHT, height) / (float) height)
                .translationX(getIntent().getIntExtra(EXTRA_LEFT, location[0]) - location[0])
                .translationY(getIntent().getIntExtra(EXTRA_TOP, location[1]) - location[1])
                .setDuration(ANIMATION_MILLIS)
                .withEndAction(() -> {
                    PictureDetailWithAnimationActivity.super.finish();
                    overridePendingTransition(0, 0);
                })
                .start();
    }
}
