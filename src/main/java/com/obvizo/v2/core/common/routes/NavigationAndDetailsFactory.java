package com.obvizo.v2.core.common.routes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.classicV3.core.settings.fragments.SettingsListV3Fragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.fragments.ArticleListMinimalFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshowFragment;
import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassicFragment;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.contact.fragments.ContactListButtonFragment;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.html.fragments.HtmlPluginFragment;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyCardFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListUneGridFragment;
import com.obvizo.v2.core.nodes.fragments.NodeListVisuelsFragment;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagramFragment;
import com.obvizo.v2.core.forms.fragments.FormsListClassicFragment;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;
import com.obvizo.v2.core.submit.list.fragments.SubmitListClassicFragment;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListClassicFragment;
import com.obvizo.v2.core.couponing.list.fragments.CouponingListVisualFragment;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveRadioClassicFragment;
import com.obvizo.v2.core.live.fragments.LiveVideoClassicFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListPagerFragment;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.qrcode.QRCodeReaderFragment;
import com.obvizo.v2.core.sounds.detail.activities.SoundCloudDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListBannerFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhotoFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfileListClassicFragment;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the app: the screen of a section (by the section's template, then its type), the
 * intent that opens a section, and the intents of the detail pagers, which open at the item
 * chosen in a list.
 * <p>
 * A section whose screen is not routed gets a plain screen with its navbar; a detail with no
 * routed activity gets no intent (no detail opens).
 */
public class NavigationAndDetailsFactory {

    private static final String TAG = NavigationAndDetailsFactory.class.getSimpleName();
    /** Id of the app's root in the navigation paths. */
    public static final String ROOT_ID = "root";

    private static NavigationAndDetailsFactory sInstance;

    public static synchronized NavigationAndDetailsFactory instance() {
        if (sInstance == null) {
            sInstance = new NavigationAndDetailsFactory();
        }
        return sInstance;
    }

    // region Sections

    /** The screen of the section; null for sections that are only links (click-to). */
    public Fragment getFragment(String sectionId) {
        if (!Utils.isStringValid(sectionId)) return null;

        switch (Settings.getGbsettingsSectionsTemplate(sectionId)) {
            case ABOUT_LIST_CLASSIC: case ABOUT_LIST_BANNER: case ABOUT_LIST_BANNER_TITLE: return AboutListImageFragment.newInstance(sectionId);
            case ARTICLE_LIST_MINIMAL_COLOR: return ArticleListMinimalFragment.newInstance(sectionId, -1, CommonConstants.MinimalMode.COLOR);
            case ARTICLE_LIST_MINIMAL_PHOTOS: case ARTICLE_LIST_IMMERSIVE:
                return ArticleListMinimalFragment.newInstance(sectionId, -1, CommonConstants.MinimalMode.PICTURE);
            case ARTICLE_LIST_SLIDESHOW: return ArticleListSlideshowFragment.newInstance(sectionId, -1);
            case PHOTO_LIST_INSTAGRAM: return PhotoListInstagramFragment.newInstance(sectionId, -1);
            case FORM_LIST_CLASSIC: return FormsListClassicFragment.newInstance(sectionId);
            case BOOKMARK_LIST_CLASSIC: return BookmarkListClassicFragment.newInstance(sectionId, -1);
            case CONTACT_LIST_BUTTON: return ContactListButtonFragment.newInstance(sectionId);
            case CONTACT_LIST_CLASSIC: return ContactListClassicFragment.newInstance(sectionId);
            case NODE_LIST_VISUELS: return NodeListVisuelsFragment.newInstance(sectionId, false);
            case NODE_LIST_VISUELS_COLOR: return NodeListVisuelsFragment.newInstance(sectionId, true);
            case NODE_LIST_UNE_GRID: return NodeListUneGridFragment.newInstance(sectionId, false);
            case NODE_LIST_UNE_GRID_COLOR: return NodeListUneGridFragment.newInstance(sectionId, true);
            case NODE_LIST_CLASSIC: case NODE_LIST_CLASSIC_COLOR: case NODE_LIST_GRID: case NODE_LIST_GRID_COLOR: case NODE_LIST_SLIDESHOW:
                return NodeListFragment.newInstance(sectionId);
            case SETTINGS_LIST_CLASSIC: return SettingsListV3Fragment.Companion.newInstance(sectionId);
            case SUBMIT_LIST_CLASSIC: return SubmitListClassicFragment.newInstance(sectionId);
            case AGENDA_LIST_EXPANDABLE: case AGENDA_LIST_MAP_EXPANDABLE: case EVENT_LIST_CONDENSED:
                return EventListMapPagerFragment.newInstance(sectionId, -1, Settings.getGbsettingsSectionsTemplate(sectionId));
            case CHAT_LIST_SQUARE: case CHAT_LIST_ROUNDED: case CHAT_LIST_NO_PIC: return ChatListClassicFragment.newInstance(sectionId, -1);
            case COUPONING_LIST_VISUAL: return CouponingListVisualFragment.newInstance(sectionId, -1);
            case COUPONING_LIST_CLASSIC: case COUPONING_LIST_MINIMAL: return CouponingListClassicFragment.newInstance(sectionId, -1);
            case LIVE_LIST_PLUS: return LivePlusRadioClassicFragment.newInstance(sectionId);
            case PROFILE_CLASSIC: return ProfileListClassicFragment.newInstance(sectionId);
            case TWITTER_LIST_PROFILE: return TwitterListPhotoFragment.newInstance(sectionId, -1);
            case TWITTER_LIST_BANNER: return TwitterListBannerFragment.newInstance(sectionId, -1);
            case USER_LIST_CLASSIC: case USER_LIST_GRID:
                return UsersListPagerFragment.newInstance(sectionId, -1, Settings.getGbsettingsSectionsTemplate(sectionId));
            default: break;
        }

        switch (Settings.getGbsettingsSectionsType(sectionId)) {
            case ABOUT: return AboutListImageFragment.newInstance(sectionId);
            case BOOKMARK: return BookmarkListClassicFragment.newInstance(sectionId, -1);
            case CLICKTO: return null;
            case CHAT: return ChatListClassicFragment.newInstance(sectionId, -1);
            case CONTACT: return ContactListClassicFragment.newInstance(sectionId);
            case COUPONING: return CouponingListClassicFragment.newInstance(sectionId, -1);
            case EVENT: return EventListMapPagerFragment.newInstance(sectionId, -1, Settings.getGbsettingsSectionsTemplate(sectionId));
            case FORM: return FormsListClassicFragment.newInstance(sectionId);
            case HOME: return HomeListFragment.newInstance(sectionId);
            case LOYALTY: return LoyaltyCardFragment.newInstance(sectionId);
            case MAP: return MapsListPagerFragment.newInstance(sectionId, -1);
            case LIVE:
                SettingsConstants.Service service = Settings.getGbsettingsSectionsService(sectionId);
                if (service == SettingsConstants.Service.LIVEVIDEO) return LiveVideoClassicFragment.newInstance(sectionId);
                if (service == SettingsConstants.Service.LIVEPLUS) return LivePlusRadioClassicFragment.newInstance(sectionId);
                return LiveRadioClassicFragment.newInstance(sectionId);
            case NODE: return NodeListVisuelsFragment.newInstance(sectionId, false);
            case PLUGIN: return HtmlPluginFragment.newInstance(sectionId);
            case PROFILE: return ProfileListClassicFragment.newInstance(sectionId);
            case PROFILE_ADVANCED: case TOS:
                if (!GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) break;
                return ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3FragmentFactory()
                        .buildFragment(Settings.getGbsettingsSectionsType(sectionId), sectionId, Settings.getGbsettingsSectionsTemplate(sectionId));
            case QRCODE: return QRCodeReaderFragment.newInstance(sectionId);
            case SEARCH: return SearchSectionFragment.newInstance(sectionId, -1);
            case SETTINGS: return SettingsListV3Fragment.Companion.newInstance(sectionId);
            case SUBMIT: return SubmitListClassicFragment.newInstance(sectionId);
            case TWITTER: return TwitterListBannerFragment.newInstance(sectionId, -1);
            case USERLIST: return UsersListPagerFragment.newInstance(sectionId, -1, SettingsConstants.TemplateType.USER_LIST_CLASSIC);
            default: break;
        }

        GBLog.w(TAG, "No screen routed for section " + sectionId + ", its navbar alone is shown");
        SimpleNavbarFragment fragment = new SimpleNavbarFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    /** Opens the section on its own screen above the current one; null for link sections. */
    public static Intent getNavigationIntent(Context context, String sectionId) {
        if (!Utils.isStringValid(sectionId)
                || Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            return null;
        }
        Intent intent = new Intent(context, HomeRootActivity.class);
        intent.putExtra(HomeRootActivity.EXTRA_SECTION_ID, sectionId);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Section ids from the root down to the section, joined by "/" ("root/nodeA/sectionB"): the
     * root's sections, then the targets of node sections, breadth first. Null when the section is
     * reached from nowhere.
     */
    public String getPathToSection(String sectionId) {
        if (!Utils.isStringValid(sectionId)) return null;
        if (ROOT_ID.equals(sectionId)) return ROOT_ID;

        Map<String, String> parents = new HashMap<>();
        Deque<String> toVisit = new ArrayDeque<>();
        parents.put(ROOT_ID, null);
        toVisit.add(ROOT_ID);
        while (!toVisit.isEmpty()) {
            String current = toVisit.poll();
            String[] children = ROOT_ID.equals(current) ? Settings.getGbsettingsRootSections() : Settings.getGbsettingsSectionsTargets(current);
            if (children == null) continue;
            for (String child : children) {
                if (child == null || parents.containsKey(child)) continue;
                parents.put(child, current);
                if (child.equals(sectionId)) return buildPath(parents, child);
                toVisit.add(child);
            }
        }
        return null;
    }

    private static String buildPath(Map<String, String> parents, String sectionId) {
        StringBuilder path = new StringBuilder(sectionId);
        for (String parent = parents.get(sectionId); parent != null; parent = parents.get(parent)) {
            path.insert(0, parent + "/");
        }
        return path.toString();
    }

    // endregion

    // region Details

    /**
     * Detail activities by the section's detail template ("detail" → "template"), and by section
     * type for sections whose template has no activity of its own. Adding a detail screen is one
     * line in the static block.
     */
    private static final Map<SettingsConstants.TemplateType, Class<? extends Activity>> DETAIL_BY_TEMPLATE =
            new EnumMap<>(SettingsConstants.TemplateType.class);
    private static final Map<SettingsConstants.ModuleType, Class<? extends Activity>> DETAIL_BY_TYPE =
            new EnumMap<>(SettingsConstants.ModuleType.class);

    static {
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.ARTICLE_DETAIL_CLASSIC, ArticleDetailClassicActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID, ArticleDetailToolbarAndroidActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE, ArticleDetailToolbarSwipeActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP, ArticleDetailToolbarUpActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.ARTICLE, ArticleDetailClassicActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.PHOTO, PhotoDetailActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.VIDEO_DETAIL_CLASSIC, VideoDetailClassicActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID, VideoDetailToolbarAndroidActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE, VideoDetailToolbarSwipeActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.VIDEO_DETAIL_TOOLBARUP, VideoDetailToolbarUpActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.VIDEO, VideoDetailClassicActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.EVENT, EventDetailActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.MAP, MapsDetailClassicActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE, SoundPodcastDetailToolbarSwipeActivity.class);
        DETAIL_BY_TEMPLATE.put(SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBARUP, SoundPodcastDetailToolbarUpActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.SOUND, SoundPodcastDetailToolbarAndroidActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.TWITTER, TweetDetailActivity.class);
        DETAIL_BY_TYPE.put(SettingsConstants.ModuleType.USERLIST, ProfilPublicDetailActivity.class);
    }

    public static Intent createArticleDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(context, SettingsConstants.ModuleType.ARTICLE, sectionId, items, position);
    }

    public static Intent createVideoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(context, SettingsConstants.ModuleType.VIDEO, sectionId, items, position);
    }

    public static Intent createPhotoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(context, SettingsConstants.ModuleType.PHOTO, sectionId, items, position);
    }

    public static Intent createEventDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(context, SettingsConstants.ModuleType.EVENT, sectionId, items, position);
    }

    public static Intent createMapDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(context, SettingsConstants.ModuleType.MAP, sectionId, items, position);
    }

    public static Intent createTweetDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(context, SettingsConstants.ModuleType.TWITTER, sectionId, items, position);
    }

    public static Intent createUserDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(context, SettingsConstants.ModuleType.USERLIST, sectionId, items, position);
    }

    /**
     * A sound's pager. The service (SoundCloud or podcast) goes with it, widgetId names the
     * playlist the episodes come from (a widget's own list) and serviceSectionId the section they
     * were listed in.
     */
    public static Intent createSoundDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context,
                                                 SettingsConstants.Service service, int serviceSectionId, String widgetId) {
        Intent intent = createDetailIntent(context, SettingsConstants.ModuleType.SOUND, sectionId, items, position);
        if (intent != null) {
            // SoundCloud sounds have their own pager, whatever the section's detail template.
            if (service == SettingsConstants.Service.SOUNDCLOUD) intent.setClass(context, SoundCloudDetailActivity.class);
            intent.putExtra("service", service);
            intent.putExtra("expected_id", widgetId);
            intent.putExtra("serviceSectionId", serviceSectionId);
        }
        return intent;
    }

    /**
     * The sound pager of what the player plays, opened from the mini player: the player's section,
     * the ids of its playlist and the playing one's position; the playlist id goes as expected_id
     * so the pager knows it shows the playing playlist.
     */
    public static Intent createSoundDetailIntentFromPlayer(PlayerState playerState, List<String> soundIds, int position,
                                                           Context context, SettingsConstants.Service service) {
        String sectionId = playerState != null ? playerState.getSectionId() : null;
        Class<? extends Activity> activity = getDetailActivity(SettingsConstants.ModuleType.SOUND, sectionId);
        if (activity == null) {
            GBLog.w(TAG, "No sound detail screen routed for section " + sectionId);
            return null;
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(DetailSwipeActivity.EXTRA_SECTION_ID, sectionId);
        intent.putExtra("sectionId", sectionId);
        intent.putStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS,
                soundIds != null ? new ArrayList<>(soundIds) : new ArrayList<String>());
        intent.putExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, Math.max(position, 0));
        intent.putExtra("service", service);
        intent.putExtra("expected_id", playerState != null ? playerState.getPlaylistId() : null);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Class<? extends Activity> getDetailActivity(SettingsConstants.ModuleType type, String sectionId) {
        Class<? extends Activity> activity = DETAIL_BY_TEMPLATE.get(Settings.getGbsettingsSectionDetailTemplate(sectionId));
        return activity != null ? activity : DETAIL_BY_TYPE.get(type);
    }

    /**
     * The detail pager of the items, opening at position: the items are handed over by id (the
     * detail reads them back from the items cache).
     */
    private static Intent createDetailIntent(Context context, SettingsConstants.ModuleType type, String sectionId,
                                             List<? extends GBItem> items, int position) {
        Class<? extends Activity> activity = getDetailActivity(type, sectionId);
        if (activity == null) {
            GBLog.w(TAG, "No detail screen routed for section " + sectionId);
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        if (items != null) {
            for (GBItem item : items) ids.add(item.getId());
        }
        Intent intent = new Intent(context, activity);
        intent.putExtra(DetailSwipeActivity.EXTRA_SECTION_ID, sectionId);
        intent.putExtra("sectionId", sectionId);
        intent.putStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS, ids);
        intent.putExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, position);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // endregion
}
