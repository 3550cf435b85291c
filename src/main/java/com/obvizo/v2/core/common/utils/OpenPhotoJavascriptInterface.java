package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;

import java.util.LinkedHashMap;

/**
 * Bridge "GalleryPicture" of the detail pages: a click on a picture of the page (or on the
 * screen's header picture) opens it in large, unless the section disables clicks on photos.
 * The pictures are keyed by the id the page gives them, in the page's order.
 */
public class OpenPhotoJavascriptInterface {

    private static final String TAG = OpenPhotoJavascriptInterface.class.getSimpleName();

    private final Activity mActivity;
    private final LinkedHashMap<String, GBPhotoGalleryContent> mList;
    private final Fragment mFragment;
    private final boolean mClickPhotoDisabled;

    public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String, GBPhotoGalleryContent> list,
                                        Fragment fragment, boolean clickPhotoDisabled) {
        mActivity = activity;
        mList = list;
        mFragment = fragment;
        mClickPhotoDisabled = clickPhotoDisabled;
    }

    public LinkedHashMap<String, GBPhotoGalleryContent> getmList() {
        return mList;
    }

    /**
     * Opens the picture id (its large version when it has one). top, height, left and width place
     * the clicked picture on the page, in css pixels.
     */
    @JavascriptInterface
    public void showDetailGalleryImage(String id, boolean isHeader, int top, int height, int left, int width) {
        GBPhotoGalleryContent photo = mList.get(id);
        if (mClickPhotoDisabled || photo == null || mActivity == null || !mFragment.isAdded()) {
            return;
        }
        final String url = Utils.isStringValid(photo.getLargeImageUrl()) ? photo.getLargeImageUrl() : photo.getImageUrl();
        if (!Utils.isStringValid(url)) {
            return;
        }
        GBLog.d(TAG, "Photo " + id + (isHeader ? " (header)" : "") + " at " + left + "," + top + " " + width + "x" + height);
        mActivity.runOnUiThread(() -> {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
            } catch (ActivityNotFoundException e) {
                GBLog.w(TAG, "No viewer for the photo " + url);
            }
        });
    }
}
