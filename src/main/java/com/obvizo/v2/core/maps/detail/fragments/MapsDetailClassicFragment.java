/*
 * Builds a place's detail page from a GBMaps held in the fragment's arguments. newInstance stores
 * the section id and the place, and onCreateView reads them back and fills the view with the
 * section's detail fonts. A part with no value is hidden rather than left blank. Contact buttons
 * are added only for values that exist, in the order phone, email, website, route. Each button
 * holds one or more intents and opens the first one an app accepts.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;

import java.util.Locale;

/**
 * A place's page: its first picture, title, category, address and description, and buttons to
 * call it, write to it, open its website and get the route to it.
 */
public class MapsDetailClassicFragment extends Fragment {

    private static final String TAG = MapsDetailClassicFragment.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and onCreateView; both must use the same strings.
     */
    private static final String ARG_SECTION_ID = "sectionIndex";
    private static final String ARG_PLACE = "place";

    private String mSectionId;
    private GBMaps mPlace;

    public static MapsDetailClassicFragment newInstance(String sectionId, GBMaps place) {
        MapsDetailClassicFragment fragment = new MapsDetailClassicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putParcelable(ARG_PLACE, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSectionId = requireArguments().getString(ARG_SECTION_ID);
        // Read from the arguments rather than kept in fields set by newInstance, so the page can
        // be rebuilt from the saved arguments when the fragment is recreated.
        mPlace = requireArguments().getParcelable(ARG_PLACE);
        View view = inflater.inflate(R.layout.maps_detail_classic_fragment, container, false);
        view.setBackgroundColor(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId));

        ImageView image = view.findViewById(R.id.maps_detail_image);
        // Takes the first photo with a valid URL and skips null photos. With none, the image view
        // is removed instead of showing an empty area.
        String imageUrl = null;
        if (mPlace.getImages() != null) {
            for (GBItemPhoto photo : mPlace.getImages()) {
                if (photo != null && Utils.isStringValid(photo.getUrl())) {
                    imageUrl = photo.getUrl();
                    break;
                }
            }
        }
        if (imageUrl != null) {
            DataManager.instance().loadItemImage(imageUrl, image, null);
        } else {
            image.setVisibility(View.GONE);
        }

        GBTextView title = view.findViewById(R.id.maps_detail_title);
        title.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));
        title.setText(mPlace.getTitle());

        GBTextView category = view.findViewById(R.id.maps_detail_category);
        category.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId));
        showText(category, mPlace.getCategoryLabel());

        GBTextView address = view.findViewById(R.id.maps_detail_address);
        address.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId));
        showText(address, mPlace.getAddress());

        GBTextView content = view.findViewById(R.id.maps_detail_content);
        content.setGBSettingsFont(Settings.getGbsettingsSectionDetailTextfont(mSectionId));
        if (Utils.isStringValid(mPlace.getContent())) {
            // The content is HTML shown in compact mode. LinkMovementMethod makes its links
            // tappable.
            content.setText(Html.fromHtml(mPlace.getContent(), Html.FROM_HTML_MODE_COMPACT));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            content.setVisibility(View.GONE);
        }

        LinearLayout buttons = view.findViewById(R.id.maps_detail_buttons);
        if (Utils.isStringValid(mPlace.getPhoneNumber())) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            addButton(buttons, mPlace.getPhoneNumber(), new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPlace.getPhoneNumber())));
        }
        if (Utils.isStringValid(mPlace.getEmail())) {
            // ACTION_SENDTO with a mailto URI is aimed at mail apps.
            addButton(buttons, mPlace.getEmail(), new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mPlace.getEmail())));
        }
        if (Utils.isStringValid(mPlace.getWebsite())) {
            String website = mPlace.getWebsite().startsWith("http") ? mPlace.getWebsite() : "https://" + mPlace.getWebsite();
            addButton(buttons, mPlace.getWebsite(), new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
        }
        // Only a position with both coordinates at zero counts as missing. A place lying on just
        // one zero axis still gets the button.
        if (mPlace.getLatitude() != 0 || mPlace.getLongitude() != 0) {
            // Locale.US keeps the decimal point a dot, for example 41.900000 rather than
            // 41,900000. With a comma the coordinate pair in the URI would be misread.
            Uri route = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f", mPlace.getLatitude(), mPlace.getLongitude()));
            Uri geo = Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f", mPlace.getLatitude(), mPlace.getLongitude(), mPlace.getLatitude(), mPlace.getLongitude()));
            // The navigation intent is tried first and the generic geo intent is the fallback. The
            // label is the address, or the title when there is no address.
            addButton(buttons, Utils.isStringValid(mPlace.getAddress()) ? mPlace.getAddress() : mPlace.getTitle(), new Intent(Intent.ACTION_VIEW, route), new Intent(Intent.ACTION_VIEW, geo));
        }
        return view;
    }

    /**
     * Shared by the category and the address: valid text is shown, otherwise the view is removed
     * from the layout.
     */
    private static void showText(GBTextView view, String text) {
        if (Utils.isStringValid(text)) {
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** A button opening the first of the intents some app can handle. */
    private void addButton(LinearLayout container, String label, Intent... intents) {
        Button button = new Button(requireContext());
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(v -> {
            // Tries the intents in order and stops at the first that starts. When no app takes any
            // of them, each failure is only logged and the tap does nothing visible.
            for (Intent intent : intents) {
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    GBLog.w(TAG, "No application for " + intent.getData());
                }
            }
        });
        container.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
