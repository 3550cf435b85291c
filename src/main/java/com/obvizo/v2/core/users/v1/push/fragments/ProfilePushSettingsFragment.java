/*
 * Lists push topics grouped by push section, each group being a header row followed by its
 * subsection rows, and sends each toggle at once. onCreateView builds a scrolling column under the
 * navbar and asks DataManager for the settings. onSettingsLoaded, called back through
 * PushSettingsCallback, adds the rows in the order GBProfileUtils.orderPushSettingsAlphabetically
 * returns. This fragment is also the callback for every send, so onSucess only logs and onError
 * shows the message.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The classic profile's push settings: one GBProfilePushSwitch a push topic, under its section's row. Tapping a row
 * switches its topic and sends that choice at once, through the same push API as the v3 settings.
 */
public class ProfilePushSettingsFragment extends SimpleNavbarFragment implements IDataManager.PushSettingsCallback {

    private static final String TAG = "ProfilePushSettingsFragment";

    private LinearLayout mSwitches;

    public static ProfilePushSettingsFragment newInstance(String sectionId) {
        ProfilePushSettingsFragment fragment = new ProfilePushSettingsFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ScrollView scrollView = new ScrollView(getContext());
        mSwitches = new LinearLayout(getContext());
        mSwitches.setOrientation(LinearLayout.VERTICAL);
        // The top padding keeps the first row from sitting under the navbar.
        UiUtilsExtKt.applyNavbarHeightAsPaddingTop(mSwitches, mNavbar);
        scrollView.addView(mSwitches);
        getContentView().addView(scrollView);
        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true);
        DataManager.instance().loadProfilePushSettings(this);
        return view;
    }

    @Override
    public void onSettingsLoaded(Map<String, List<GBPushSetting>> settings) {
        Map<String, List<GBPushSetting>> ordered = GBProfileUtils.orderPushSettingsAlphabetically(settings);
        for (String pushSectionId : ordered.keySet()) {
            // The list is copied so that removing the header does not change the list held in the
            // loaded map.
            List<GBPushSetting> section = new ArrayList<>(ordered.get(pushSectionId));
            GBPushSetting header = null;
            // The header is the setting with subsection index -1. If several have it, the last one
            // wins; with none, header stays null and the header row is a plain title.
            for (GBPushSetting setting : section) {
                if (setting.getSubSectionIndex() == -1) header = setting;
            }
            // When there is no header this removes nothing and leaves the list unchanged.
            section.remove(header);
            // The header's bottom border is indented only when subsection rows follow it.
            addSwitch(pushSectionId, -1, header, !section.isEmpty());
            for (int i = 0; i < section.size(); i++) {
                // Every subsection row indents its border except the last, so each group ends with
                // a full line: with three subsections, the first two are indented.
                addSwitch(pushSectionId, section.get(i).getSubSectionIndex(), section.get(i), i < section.size() - 1);
            }
        }
    }

    /** A row without a setting is the title of a section whose topics are all in its subsections. */
    private void addSwitch(String pushSectionId, int subsectionIndex, GBPushSetting setting, boolean indentBottomBorder) {
        String pushId = setting == null ? null : setting.getId();
        GBProfilePushSwitch row = new GBProfilePushSwitch(getContext(), subsectionIndex == -1, pushSectionId, subsectionIndex, pushId);
        mSwitches.addView(row);
        row.initUI(mSectionId, v -> {
            // The row is toggled before its state is read, so the new state decides the send: when
            // checked, the topic goes in the first list; when unchecked, in the second; the other
            // list is empty.
            row.toggle();
            ArrayList<String> topic = new ArrayList<>(List.of(row.getPushId()));
            PushV3Manager.Companion.sendPushSettings(this, row.isChecked() ? topic : new ArrayList<>(), row.isChecked() ? new ArrayList<>() : topic);
        }, setting != null, setting != null && setting.isEnabled(), true, indentBottomBorder, pushId);
    }

    @Override
    public void onSucess() {
        GBLog.d(TAG, "push topics sent");
    }

    @Override
    public void onError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
