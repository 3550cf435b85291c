package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Iterator;
import java.util.List;

/**
 * Opens links: the app's own links (GBLinkScheme: a section, a category of it or one of its items)
 * through the section screens of NavigationAndDetailsFactory, the others in a browser or the app
 * that handles them (tel:, mailto:…).
 */
public class GBLinksManager {

    private static final String TAG = "GBLinksManager";
    /** The GBLinkScheme handed to the opened screen. */
    public static final String EXTRA_LINK_SCHEME = "EXTRA_LINK_SCHEME";

    private static GBLinksManager sInstance;

    private GBLinksManager() {
    }

    public static synchronized GBLinksManager instance() {
        if (sInstance == null) sInstance = new GBLinksManager();
        return sInstance;
    }

    /** Base of the app's backend, also the base url of the html the web views show. */
    public static String getAppBaseURL() {
        return GBApplication.getAppBaseUrl();
    }

    /** Base of the resource files the settings name with relative paths ("baseurl", else the app's). */
    public static String getResourceBaseURLFromSettings(JsonNode settingsNode) {
        return Settings.getString(settingsNode, "baseurl", getAppBaseURL());
    }

    /** An absolute url stays; a relative path is joined to the base with one slash. */
    public static String buildAbsoluteUrl(String file, String baseUrl) {
        if (file == null || file.startsWith("http://") || file.startsWith("https://")) return file;
        if (baseUrl == null) return file;
        boolean baseSlash = baseUrl.endsWith("/");
        boolean fileSlash = file.startsWith("/");
        if (baseSlash && fileSlash) return baseUrl + file.substring(1);
        return baseSlash || fileSlash ? baseUrl + file : baseUrl + "/" + file;
    }

    /** A menu entry is shown when its link can be opened: an url, or a section of the settings. */
    public static boolean shouldDisplayLink(GBLinkNavigation linkNavigation) {
        if (linkNavigation == null || !linkNavigation.isLinkValid()) return false;
        return linkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                || Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) != SettingsConstants.ModuleType.UNKNOWN;
    }

    public static void openYoutubePlayer(Activity activity, String videoId, String url) {
        YoutubePlayerActivity.Companion.startActivity(activity, videoId, url);
    }

    public boolean processLink(Context context, String url, String sectionId) {
        return processLink(context, url, sectionId, true);
    }

    /**
     * Opens any link: the app's own links in the app, the others in the internal browser when
     * asked and the context is an activity, else in the app that handles them.
     */
    public boolean processLink(Context context, String url, String sectionId, boolean inInternalBrowser) {
        if (context == null || !Utils.isStringValid(url)) return false;
        if (processInternalLink(url, GBLinkContextBundle.createSectionContext(context, url, sectionId))) return true;
        if (inInternalBrowser && context instanceof Activity && (url.startsWith("http://") || url.startsWith("https://"))) {
            IntentUtils.startInternalBrowser((Activity) context, url, sectionId);
        } else {
            IntentUtils.doActionView(context, url);
        }
        return true;
    }

    /**
     * Opens an internal link (see GBLinkScheme) and returns true; returns false for any other
     * link, which the caller then handles.
     */
    public boolean processInternalLink(String url, GBLinkContextBundle contextBundle) {
        GBLinkScheme scheme = GBLinkScheme.parse(url);
        if (scheme == null || contextBundle == null) return false;
        contextBundle.setGbLinkScheme(scheme);
        navigateToSection(contextBundle, scheme.getSectionId(), scheme.getCatIndex(), false, scheme.getItemId());
        return true;
    }

    public void navigateToSection(GBLinkContextBundle contextBundle, String sectionId, String catIndex) {
        navigateToSection(contextBundle, sectionId, catIndex, false, null);
    }

    /**
     * Opens the section's screen (at a category, at an item when given). clearTop closes the
     * screens above an already open one. An unknown section shows the not-found message.
     */
    public void navigateToSection(GBLinkContextBundle contextBundle, String sectionId, String catIndex,
                                  boolean clearTop, String itemId) {
        Context context = contextBundle.getContext();
        if (context == null) return;
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.UNKNOWN) {
            navigateToNotfound(context, "");
            return;
        }
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            manageClickToCallLink(context, sectionId);
            return;
        }
        GBLinkScheme link = contextBundle.getGbLinkScheme();
        if (link != null && link.hasExtraPathParams() && "reset-password".equals(link.getExtraPathParams().get(0))) {
            // the link of a password reset mail opens the login screen's reset form
            GBLoginActivity.startActivity(context, 0, false, link, sectionId, false);
            return;
        }
        Intent intent = NavigationAndDetailsFactory.getNavigationIntent(context, sectionId);
        if (intent == null) {
            navigateToNotfound(context, "");
            return;
        }
        GBLinkScheme scheme = contextBundle.getGbLinkScheme();
        if (scheme == null) scheme = GBLinkScheme.parse(contextBundle.getOriginalLink());
        if (scheme != null) intent.putExtra(EXTRA_LINK_SCHEME, scheme);
        if (catIndex != null) intent.putExtra("subsectionIndex", catIndex);
        if (itemId != null) intent.putExtra("itemId", itemId);
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GBLog.d(TAG, "Open section " + sectionId + (itemId != null ? " at item " + itemId : ""));
        if (itemId != null) openItemDetail(context, sectionId, itemId, intent);
        else context.startActivity(intent);
    }

    /**
     * Opens the detail of the section's item named by a link (its id as the backend gives it), from
     * the section's items (cached page first); the section itself when the item is not among them.
     */
    private void openItemDetail(Context context, String sectionId, String itemId, Intent sectionIntent) {
        DataManager.instance().getItems(new IDataManager.ItemsListener() {
            private boolean mOpened;

            @Override
            public void itemsRetrieved(IDataManager.ItemsContainer container) {
                for (int i = 0; i < container.items.size() && !mOpened; i++) {
                    GBItem item = container.items.get(i);
                    if (itemId.equals(item.getUnformattedId()) || itemId.equals(item.getId())) {
                        Intent detail = createDetailIntent(context, sectionId, container.items, i);
                        if (detail != null) open(detail);
                    }
                }
                if (!container.isFromCache) open(sectionIntent);
            }

            @Override
            public void itemsNotRetrieved() {
                open(sectionIntent);
            }

            private void open(Intent intent) {
                if (mOpened) return;
                mOpened = true;
                context.startActivity(intent);
            }
        }, sectionId, -1, true);
    }

    private static Intent createDetailIntent(Context context, String sectionId, List<GBItem> items, int position) {
        switch (Settings.getGbsettingsSectionsType(sectionId)) {
            case ARTICLE: return NavigationAndDetailsFactory.createArticleDetailIntent(sectionId, items, position, context);
            case VIDEO: return NavigationAndDetailsFactory.createVideoDetailIntent(sectionId, items, position, context);
            case PHOTO: return NavigationAndDetailsFactory.createPhotoDetailIntent(sectionId, items, position, context);
            case EVENT: return NavigationAndDetailsFactory.createEventDetailIntent(sectionId, items, position, context);
            case MAP: return NavigationAndDetailsFactory.createMapDetailIntent(sectionId, items, position, context);
            case TWITTER: return NavigationAndDetailsFactory.createTweetDetailIntent(sectionId, items, position, context);
            case USERLIST: return NavigationAndDetailsFactory.createUserDetailIntent(sectionId, items, position, context);
            case SOUND: return NavigationAndDetailsFactory.createSoundDetailIntent(sectionId, items, position, context,
                    Settings.getGbsettingsSectionsService(sectionId), -1, null);
            default: return null;
        }
    }

    /** A "click to" section (call, mail…) opens its url in the app that handles it. */
    public void manageClickToCallLink(Context context, String sectionId) {
        String url = Settings.getString(Settings.getGbsettingsSections(sectionId), "url", null);
        if (Utils.isStringValid(url)) IntentUtils.doActionView(context, url);
        else navigateToNotfound(context, "");
    }

    /** A contact button: the app's own links open in the app, the others (tel:, mailto:…) outside. */
    public void manageContactLink(Context context, String link) {
        if (!Utils.isStringValid(link)) return;
        if (!processInternalLink(link, GBLinkContextBundle.createSectionContext(context, link, null))) {
            IntentUtils.doActionView(context, link);
        }
    }

    /** Back to the app's start, which opens the root of the sections again. */
    public void navigateToRoot(Context context) {
        if (context == null) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void navigateToHome(Context context) {
        navigateToRoot(context);
    }

    /** Opens the first profile section of the settings. */
    public void navigateToProfile(Context context) {
        JsonNode sections = Settings.getObject(Settings.getGbsettings(), "sections");
        if (sections == null) return;
        for (Iterator<String> ids = sections.fieldNames(); ids.hasNext(); ) {
            String id = ids.next();
            SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(id);
            if (type == SettingsConstants.ModuleType.PROFILE || type == SettingsConstants.ModuleType.PROFILE_ADVANCED
                    || type == SettingsConstants.ModuleType.PROFILE_COMMERCE) {
                navigateToSection(GBLinkContextBundle.createBrowsingModeContext(context, null), id, null);
                return;
            }
        }
        navigateToNotfound(context, "");
    }

    /** Tells the user the page asked for is not available (message, or the default text). */
    public void navigateToNotfound(Context context, String message) {
        GBLog.w(TAG, "Link target not found");
        if (context == null) return;
        Toast.makeText(context, Utils.isStringValid(message) ? message : context.getString(R.string.links_not_found),
                Toast.LENGTH_LONG).show();
    }
}
