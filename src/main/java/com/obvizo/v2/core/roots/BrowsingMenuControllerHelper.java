package com.obvizo.v2.core.roots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fasterxml.jackson.databind.JsonNode;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Links the root menu views with their root activity: the views send "hide the menu" and "open
 * this entry" as local broadcasts, the activity receives them. Also builds the menu's entries
 * from the settings.
 */
public class BrowsingMenuControllerHelper {

    public static final String ACTION_HIDE_MENU = "com.obvizo.v2.roots.HIDE_MENU";
    public static final String ACTION_OPEN_ELEMENT = "com.obvizo.v2.roots.OPEN_ELEMENT";
    public static final String EXTRA_ELEMENT = "element";

    /** Receives the menu actions for a root activity. */
    public interface Listener {
        void onHideMenuAction();

        void onOpenElementAction(GBBaseBrowsingElementItem item);
    }

    public static void sendHideMenuAction(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_HIDE_MENU));
    }

    public static void sendOpenElementAction(Context context, GBBaseBrowsingElementItem item) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_OPEN_ELEMENT).putExtra(EXTRA_ELEMENT, item));
    }

    /** Registers the listener; unregister the returned receiver with {@link #unregister}. */
    public static BroadcastReceiver register(Context context, final Listener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (ACTION_HIDE_MENU.equals(intent.getAction())) {
                    listener.onHideMenuAction();
                } else if (ACTION_OPEN_ELEMENT.equals(intent.getAction())) {
                    listener.onOpenElementAction((GBBaseBrowsingElementItem) intent.getSerializableExtra(EXTRA_ELEMENT));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_HIDE_MENU);
        filter.addAction(ACTION_OPEN_ELEMENT);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * The menu's entries: the login row in the header when the app has a login (gbsettings →
     * login) and a profile section it leads to, then one entry per root section in the body.
     */
    public static List<GBBaseBrowsingElementItem> getRootElements() {
        List<GBBaseBrowsingElementItem> elements = new ArrayList<>();
        JsonNode login = Settings.getObject(Settings.getGbsettings(), "login");
        String profileSectionId = getProfileSectionId();
        if (Utils.isStringValid(Settings.getString(login, "type", null)) && profileSectionId != null) {
            GBBaseBrowsingElementItem profile = GBBaseBrowsingElementItem.forSection(profileSectionId, GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER);
            elements.add(new GBBaseBrowsingElementItem("login", GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN,
                    GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER, profile.getLinkNavigation(),
                    Settings.getString(login, "loginbuttontext", profile.getTitle()), profile.getIcon(), profile.getColor()));
        }
        for (String sectionId : Settings.getGbsettingsRootSections()) {
            elements.add(GBBaseBrowsingElementItem.forSection(sectionId, GBBaseBrowsingElementItem.BrowsingElementLocation.BODY));
        }
        return elements;
    }

    /** The first profile section of the settings, or null. */
    private static String getProfileSectionId() {
        JsonNode sections = Settings.getObject(Settings.getGbsettings(), "sections");
        if (sections == null) return null;
        for (Iterator<String> ids = sections.fieldNames(); ids.hasNext(); ) {
            String id = ids.next();
            SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(id);
            if (type == SettingsConstants.ModuleType.PROFILE || type == SettingsConstants.ModuleType.PROFILE_ADVANCED
                    || type == SettingsConstants.ModuleType.PROFILE_COMMERCE) {
                return id;
            }
        }
        return null;
    }
}
