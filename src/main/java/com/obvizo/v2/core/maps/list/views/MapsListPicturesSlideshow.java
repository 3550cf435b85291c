/*
 * Shows a place's pictures in a ViewPager. setPicturesInSlideshow picks the URLs, hands them to
 * the inner adapter and returns to the first page. The adapter builds one cropped ImageView per
 * URL and loads each through DataManager with the default bitmap. A null entry stands for a place
 * without pictures and shows only the default bitmap. The action icon and its container are public
 * so the owning cell can set them up.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a place, swiped one by one, with an action button in the top right corner
 * (the favourite) and a label in the bottom left one (the distance).
 */
public class MapsListPicturesSlideshow extends FrameLayout {

    /**
     * Public so the owning cell can set the icon and its click handling directly.
     */
    public final ImageView mTopRightActionIcon;
    public final View mTopRightActionContent;

    private final ViewPager mPager;
    private final PicturesAdapter mAdapter = new PicturesAdapter();

    public MapsListPicturesSlideshow(Context context) {
        this(context, null);
    }

    public MapsListPicturesSlideshow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.maps_list_pictures_slideshow, this, true);
        mPager = findViewById(R.id.maps_slideshow_pager);
        mTopRightActionContent = findViewById(R.id.maps_slideshow_action_container);
        mTopRightActionIcon = findViewById(R.id.maps_slideshow_action_icon);
        // The adapter is attached once. Later calls to setPicturesInSlideshow refresh it through
        // set and notifyDataSetChanged.
        mPager.setAdapter(mAdapter);
    }

    /**
     * Shows at most limit of the pictures (all of them when limit is 0 or less), from the first;
     * a place without pictures shows defaultBitmap.
     */
    public void setPicturesInSlideshow(List<GBItemPhoto> pictures, int limit, Bitmap defaultBitmap) {
        List<String> urls = new ArrayList<>();
        if (pictures != null) {
            for (GBItemPhoto picture : pictures) {
                // The limit is checked before adding, and null or invalid entries don't count
                // toward it. Example: with limit 2 and pictures [a, null, b, c], the loop adds a,
                // skips null, adds b, then stops at c, giving [a, b].
                if (limit > 0 && urls.size() >= limit) break;
                if (picture != null && Utils.isStringValid(picture.getUrl())) urls.add(picture.getUrl());
            }
        }
        // An empty result becomes one null entry, so the pager always has a page, which
        // instantiateItem fills with the default bitmap.
        if (urls.isEmpty()) urls.add(null);
        mAdapter.set(urls, defaultBitmap);
        // false jumps without animation, so a recycled cell does not keep or slide from the page
        // of an earlier place.
        mPager.setCurrentItem(0, false);
    }

    private static class PicturesAdapter extends PagerAdapter {
        private final List<String> mUrls = new ArrayList<>();
        private Bitmap mDefaultBitmap;

        /**
         * Copies the URLs into the adapter's own list, so later changes to the caller's list do
         * not reach the pager.
         */
        void set(List<String> urls, Bitmap defaultBitmap) {
            mUrls.clear();
            mUrls.addAll(urls);
            mDefaultBitmap = defaultBitmap;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so pages of the previous place never stay.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key returned by instantiateItem is the ImageView itself, so page and key are
            // compared by identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String url = mUrls.get(position);
            if (url == null) {
                image.setImageBitmap(mDefaultBitmap);
            } else {
                // DataManager receives the default bitmap along with the URL.
                DataManager.instance().loadItemImage(url, image, mDefaultBitmap);
            }
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
