/*
 * Builds one page of the photo pager from the photo passed in its arguments and keeps that page's
 * title in step with the navbar owned by PhotoDetailActivity. newInstance packs the photo into the
 * argument bundle, and onCreateView reads it back, loads the image and wires a tap on it to
 * toggleChrome. toggleChrome flips the navbar, animates the ad banner the same way, then refreshes
 * this page and the activity. refreshUI recomputes the title from the navbar's current state each
 * time, so onResume re-syncs a page that was off screen while the navbar changed.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;

/**
 * One photo of the photo pager, fitted to the screen with its title below. A tap on the photo
 * hides or shows the navbar, the ad banner and the title, on this page and on its neighbours
 * (refreshUI): the photo is then seen alone.
 */
public class PhotoDetailFragment extends Fragment {

    private static final String ARG_SECTION_ID = "sectionIndex";
    private static final String ARG_PHOTO = "photo";

    private GBPhoto mPhoto;
    private View mInfos;

    public static PhotoDetailFragment newInstance(String sectionId, GBPhoto photo) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        // The photo travels as a Parcelable in the arguments, so it is still there when the system
        // recreates the fragment.
        args.putParcelable(ARG_PHOTO, photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mPhoto is read before mInfos is assigned, so whenever refreshUI finds mInfos non-null,
        // mPhoto is set too.
        mPhoto = requireArguments().getParcelable(ARG_PHOTO);
        View view = inflater.inflate(R.layout.photo_detail_fragment, container, false);
        ImageView image = view.findViewById(R.id.photo_detail_image);
        DataManager.instance().loadItemImage(mPhoto.getUrlPhoto(), image, null, true, true, false);
        TextView title = view.findViewById(R.id.photo_detail_title);
        title.setText(mPhoto.getTitle());
        mInfos = title;
        // This first pass looks only at the title; the navbar state is applied by the refreshUI
        // that onResume runs right after.
        mInfos.setVisibility(Utils.isStringValid(mPhoto.getTitle()) ? View.VISIBLE : View.GONE);
        image.setOnClickListener(v -> toggleChrome());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    private void toggleChrome() {
        // Under any other host activity the tap does nothing, because the navbar and banner belong
        // to PhotoDetailActivity.
        if (!(getActivity() instanceof PhotoDetailActivity)) return;
        PhotoDetailActivity activity = (PhotoDetailActivity) getActivity();
        View navbar = activity.getDetailPhotoNavbar();
        // The new state is the opposite of the current one, for example VISIBLE becomes hidden,
        // while GONE or INVISIBLE becomes shown.
        boolean show = navbar.getVisibility() != View.VISIBLE;
        navbar.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.animAdBanner(AnimationUtils.loadAnimation(activity, show ? R.anim.toolbar_android_show : R.anim.toolbar_android_hide));
        refreshUI();
        activity.refreshUI();
    }

    /** The title shows while the navbar does (a titled photo only). */
    public void refreshUI() {
        // The method returns early before the view exists or once the fragment is detached, since
        // getActivity is then null and fails the instanceof check.
        if (mInfos == null || !(getActivity() instanceof PhotoDetailActivity)) return;
        boolean chromeShown = ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar().getVisibility() == View.VISIBLE;
        mInfos.setVisibility(chromeShown && Utils.isStringValid(mPhoto.getTitle()) ? View.VISIBLE : View.GONE);
    }
}
