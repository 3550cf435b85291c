package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.ContentUtils;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's content: a section's items fetched from its content source URL, parsed with
 * GBItemFactory and kept in the items disk cache; favourites; received pushes and push settings;
 * member search; KML and HTML files; settings images, icons and fonts. Requests run on a worker
 * thread and listeners are called on the main thread.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();
    private static final String PUSH_API = "https://api.push-settings.example/pushapi/";
    private static final String PREF_SETTINGS_TIMESTAMP = "settingsTimestamp";

    private static DataManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ItemsDiskCache mItemsCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items");
    private final ItemsDiskCache mFavoritesCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites");
    private final DiskCache mSettingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
    /** Items last handed to a list, by id: the detail screens read them back. */
    private final Map<String, GBItem> mItemsForDetails = new HashMap<>();
    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    public static synchronized DataManager instance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    // region Items

    /**
     * Fetches the items of a section (or of one of its subsections) from its content source. With
     * useCache, the cached page is handed to the listener first (isFromCache), then the fresh one.
     */
    public void getItems(IDataManager.ItemsListener listener, String sectionId, int subsectionIndex, boolean useCache) {
        String url = ContentSourceUtils.INSTANCE.getContentSource(sectionId, subsectionIndex).getRequestStringWithSortReplacement();
        loadItems(listener, url, null, sectionId, false, useCache);
    }

    /** The next page of a section's items, at the URL the previous page gave (isLoadMore set). */
    public void getNextItems(IDataManager.ItemsListener listener, String nextPageUrl, String sectionId) {
        loadItems(listener, nextPageUrl, null, sectionId, true, false);
    }

    /** Member search on the section's search URL, filters sent as parameters. */
    public void searchUsers(IDataManager.ItemsListener listener, String sectionId, int subsectionIndex, boolean useCache, Map<String, String> filters) {
        searchUsers(listener, Settings.getGbsettingsSectionsSearchurl(sectionId), sectionId, subsectionIndex, null, false, false, useCache, false, filters);
    }

    /**
     * Member search on url (a search URL or a next page URL). isLoadMore marks a next page; the
     * "[GEOLOC]" placeholder of a search URL is replaced by "lat,lng" when withGeoloc is set and a
     * position is known, by "," otherwise.
     */
    public void searchUsers(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionIndex, String categoryId,
                            boolean withGeoloc, boolean isLoadMore, boolean useCache, boolean forceRefresh, Map<String, String> filters) {
        loadItems(listener, replaceGeoloc(url, withGeoloc), filters, sectionId, isLoadMore, useCache && !forceRefresh);
    }

    public void searchUsersByGeoloc(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionIndex, String categoryId,
                                    boolean isLoadMore, boolean useCache, boolean forceRefresh, Map<String, String> filters) {
        searchUsers(listener, url, sectionId, subsectionIndex, categoryId, true, isLoadMore, useCache, forceRefresh, filters);
    }

    private String replaceGeoloc(String url, boolean withGeoloc) {
        if (url == null || !url.contains("[GEOLOC]")) return url;
        android.location.Location location = withGeoloc ? com.obvizo.v2.core.data.geoloc.GBGeolocManager.getInstance().getLastLocation() : null;
        return url.replace("[GEOLOC]", location != null ? location.getLatitude() + "," + location.getLongitude() : ",");
    }

    private void loadItems(IDataManager.ItemsListener listener, String url, Map<String, String> params, String sectionId,
                           boolean isLoadMore, boolean useCache) {
        String cacheKey = url + (params == null ? "" : params.toString());
        if (useCache && !isLoadMore) {
            IDataManager.ItemsContainer cached = mItemsCache.getItemsList(cacheKey);
            if (cached != null) {
                keepForDetails(cached.items);
                mMainHandler.post(() -> listener.itemsRetrieved(cached));
            }
        }
        mExecutor.execute(() -> {
            IDataManager.ItemsContainer container = fetchItems(url, params, sectionId);
            if (container == null) {
                mMainHandler.post(listener::itemsNotRetrieved);
                return;
            }
            container.isLoadMore = isLoadMore;
            fetchFullVersions(container.items);
            mItemsCache.saveItemsList(cacheKey, container.items, container.nextPage,
                    container.infos instanceof GBTwitterPageInfos ? ((GBTwitterPageInfos) container.infos).toJson() : null);
            keepForDetails(container.items);
            mMainHandler.post(() -> listener.itemsRetrieved(container));
        });
    }

    /** Downloads and parses one page of items; null when the request or the answer fails. */
    private IDataManager.ItemsContainer fetchItems(String url, Map<String, String> params, String sectionId) {
        if (!Utils.isStringValid(url)) return null;
        HttpResult result = GBNetworkManager.instance().get(url, params);
        if (!result.is2XX()) {
            GBLog.w(TAG, "Items of " + url + " not retrieved, HTTP " + result.getHTTPCode());
            return null;
        }
        JSONObject json = result.getJsonBody();
        JSONArray items = json.optJSONArray("items");
        if (items == null || (json.has("stat") && !"ok".equals(json.optString("stat")))) {
            GBLog.w(TAG, "No items in the answer of " + url);
            return null;
        }
        IDataManager.ItemsContainer container = new IDataManager.ItemsContainer();
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemJson = items.optJSONObject(i);
            if (itemJson == null) continue;
            try {
                if (sectionId != null && !itemJson.has("parentSectionId")) itemJson.put("parentSectionId", sectionId);
                GBItem item = GBItemFactory.createItem(itemJson);
                if (item != null) container.items.add(item);
            } catch (Exception e) {
                GBLog.e(TAG, "Item impossible to parse", e);
            }
        }
        container.nextPage = Utils.isStringValid(json.optString("nextPage", null)) ? json.optString("nextPage") : null;
        JSONObject infos = json.optJSONObject("infos");
        if (infos != null) container.infos = new GBTwitterPageInfos(infos);
        return container;
    }

    /**
     * The restricted items a subscriber has access to: the classic V3 content requests fetch their
     * full versions and keep them, where getItemFromCacheForDetails reads them.
     */
    private static void fetchFullVersions(List<GBItem> items) {
        if (!GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) return;
        Map<String, List<String>> restricted = ContentUtils.INSTANCE.getAggregationMapFromItems(items);
        if (restricted.isEmpty()) return;
        ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager()
                .getRestrictedItemsAggregateSync(restricted, itemsBySection ->
                        GBLog.d(TAG, "Full versions kept for sections " + itemsBySection.keySet()));
    }

    private void keepForDetails(List<GBItem> items) {
        synchronized (mItemsForDetails) {
            for (GBItem item : items) mItemsForDetails.put(item.getId(), item);
        }
    }

    /** An item shown by a list, read back by its detail screen; falls back to the disk caches. */
    @SuppressWarnings("unchecked")
    public <T extends GBItem> T getItemFromCacheForDetails(String itemId) {
        GBItem item;
        synchronized (mItemsForDetails) {
            item = mItemsForDetails.get(itemId);
        }
        if (item == null) item = getItemByIdInCache(itemId);
        if (item == null) item = getFavoriteItemByIdInCache(itemId);
        // A subscriber reads the full version the classic V3 content requests keep for it.
        if (item != null && !item.isFullVersion() && GBClassicV3ModuleManager.INSTANCE.isModuleActivated()) {
            GBItem full = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                    .getSubscriptionsManager().getItemFromSubscriptionList(itemId);
            if (full != null) item = full;
        }
        return (T) item;
    }

    /** The items of ids found in the caches, in the order of ids. */
    public List<GBItem> getItemsFromCacheForDetails(List<String> ids) {
        List<GBItem> items = new ArrayList<>();
        for (String id : ids) {
            GBItem item = getItemFromCacheForDetails(id);
            if (item != null) items.add(item);
        }
        return items;
    }

    public GBItem getItemByIdInCache(String itemId) {
        return mItemsCache.getGBItemById(itemId);
    }

    public GBItem getFavoriteItemByIdInCache(String itemId) {
        return mFavoritesCache.getGBItemById(itemId);
    }

    public void clearItemsCache() {
        synchronized (mItemsForDetails) {
            mItemsForDetails.clear();
        }
        mItemsCache.clear();
    }

    /** Removes the downloaded plugin files; they are fetched again at the next settings load. */
    public void clearPluginCache() {
        deleteFile(new File(mSettingsCache.getPath(), "plugins"));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteFile(child);
        file.delete();
    }

    // endregion

    // region Favourites

    public void addFavorite(GBItem item, String sectionId) {
        mFavoritesCache.saveGBItem(item, sectionId);
    }

    public void deleteFavorite(GBItem item) {
        mFavoritesCache.deleteGBItemWithId(item.getId());
    }

    public boolean isFavorite(GBItem item) {
        return item != null && mFavoritesCache.hasGBItem(item.getId());
    }

    /** Every favourite → the section it was saved from, in the order they were saved. */
    public Map<GBItem, String> getFavoritesMap() {
        Map<GBItem, String> favorites = new LinkedHashMap<>();
        for (String itemId : mFavoritesCache.getGBItemIds()) {
            GBItem item = mFavoritesCache.getGBItemById(itemId);
            if (item != null) favorites.put(item, item.getParentSectionId());
        }
        return favorites;
    }

    // endregion

    // region Pushs

    /**
     * Received pushes of the device, page by page ("pushs" and "nextPage" in the answer). With
     * useCache the first page last received is handed over first.
     */
    public void getPushs(IDataManager.PushsListener listener, String sectionId, int page, boolean isLoadMore, boolean useCache,
                         boolean withUser, boolean withToken) {
        Map<String, String> params = new HashMap<>();
        params.put("webzine_id", Settings.getWebzineid());
        params.put("page", String.valueOf(page));
        if (withToken) params.put("token", getDeviceToken());
        if (withUser) params.put("user_id", GBAppUser.instance().getUserId());
        File cacheFile = new File(GBApplication.getAppContext().getCacheDir(), GBApplication.getSandboxDirPrefix() + "pushs.json");
        if (useCache && !isLoadMore && cacheFile.exists()) {
            IDataManager.PushsContainer cached = parsePushs(readFile(cacheFile));
            if (cached != null) {
                cached.isFromCache = true;
                mMainHandler.post(() -> listener.pushsRetrieved(cached));
            }
        }
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(PUSH_API + "getPushs/", params);
            String body = result.is2XX() ? result.getBody() : null;
            IDataManager.PushsContainer container = parsePushs(body);
            if (container == null) {
                mMainHandler.post(listener::pushsNotRetrieved);
                return;
            }
            if (page == 1) writeFile(cacheFile, body);
            container.isLoadMore = isLoadMore;
            mMainHandler.post(() -> listener.pushsRetrieved(container));
        });
    }

    private static IDataManager.PushsContainer parsePushs(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray pushs = json.getJSONArray("pushs");
            IDataManager.PushsContainer container = new IDataManager.PushsContainer();
            for (int i = 0; i < pushs.length(); i++) container.pushs.add(new GBPush(pushs.getJSONObject(i)));
            container.nextPage = json.optInt("nextPage", -1);
            return container;
        } catch (Exception e) {
            GBLog.w(TAG, "Pushs not readable");
            return null;
        }
    }

    /** The device's push settings by section id ("settings": {sectionId: [setting…]}). */
    public void loadProfilePushSettings(IDataManager.PushSettingsCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("webzine_id", Settings.getWebzineid());
        params.put("token", getDeviceToken());
        params.put("user_id", GBAppUser.instance().getUserId());
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(PUSH_API + "getAutoPushSettings/", params);
            Map<String, List<GBPushSetting>> settings = new LinkedHashMap<>();
            try {
                if (!result.is2XX()) throw new IllegalStateException("HTTP " + result.getHTTPCode());
                JSONObject bySection = result.getJsonBody().getJSONObject("settings");
                for (java.util.Iterator<String> it = bySection.keys(); it.hasNext(); ) {
                    String sectionId = it.next();
                    JSONArray array = bySection.getJSONArray(sectionId);
                    List<GBPushSetting> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) list.add(new GBPushSetting(array.getJSONObject(i)));
                    settings.put(sectionId, list);
                }
            } catch (Exception e) {
                GBLog.w(TAG, "Push settings not retrieved: " + e.getMessage());
                mMainHandler.post(() -> callback.onError(com.obvizo.v2.core.data.languages.Languages.getErrorTitle()));
                return;
            }
            mMainHandler.post(() -> callback.onSettingsLoaded(settings));
        });
    }

    private static String getDeviceToken() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).getString("deviceToken", "");
    }

    // endregion

    // region Files (KML, HTML, settings)

    /** Text of a KML file, from the settings cache or downloaded (and kept) on a worker thread. */
    public String getKml(String url) {
        File file = mSettingsCache.getFile(url, false);
        if (file.exists()) return readFile(file);
        try {
            return mExecutor.submit(() -> {
                HttpResult result = GBNetworkManager.instance().get(url, null);
                String kml = result.is2XX() ? result.getBody() : null;
                if (kml != null) writeFile(file, kml);
                return kml;
            }).get();
        } catch (Exception e) {
            GBLog.e(TAG, "KML " + url + " not retrieved", e);
            return null;
        }
    }

    public String getHTML(String url) {
        return PluginFilesManager.getInstance().getHTML(url);
    }

    /** Base URL of the files downloaded with the settings (the scratch root's pages refer to them). */
    public String getRootScratchBaseUrl() {
        return "file://" + mSettingsCache.getPath();
    }

    /** Local absolute path of a file downloaded with the settings (fonts, images); null without url. */
    public String getItemsAbsoluteUrl(String url) {
        if (!Utils.isStringValid(url)) return null;
        return mSettingsCache.getFile(url, false).getAbsolutePath();
    }

    public long getSettingsTimestamp() {
        return getGeneralPreferences().getLong(PREF_SETTINGS_TIMESTAMP, 0);
    }

    public void setSettingsTimestamp(long timestamp) {
        getGeneralPreferences().edit().putLong(PREF_SETTINGS_TIMESTAMP, timestamp).apply();
    }

    private static SharedPreferences getGeneralPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeFile(File file, String text) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to write " + file, e);
        }
    }

    // endregion

    // region Images, icons, fonts

    /**
     * Downloads an item's image into the images folder and gives its local path to the listener
     * (an already downloaded image is given at once). width/height are not used for the file.
     */
    public void getItemPhoto(String id, String url, IDataManager.ImageListener listener, int width, int height) {
        if (!Utils.isStringValid(url)) return;
        File file = new File(new File(GBApplication.getAppContext().getCacheDir(), GBApplication.getSandboxDirPrefix() + "photos"),
                Integer.toHexString(url.hashCode()) + "_" + url.replaceAll(".*/", "").replaceAll("[^A-Za-z0-9._-]", "_"));
        if (file.exists()) {
            mMainHandler.post(() -> listener.imageRetrieved(id, file.getAbsolutePath()));
            return;
        }
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(url, null);
            if (!result.is2XX()) {
                GBLog.w(TAG, "Image " + url + " not retrieved, HTTP " + result.getHTTPCode());
                return;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = result.getDownloadStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            } catch (Exception e) {
                GBLog.e(TAG, "Image " + url + " not saved", e);
                file.delete();
                return;
            }
            mMainHandler.post(() -> listener.imageRetrieved(id, file.getAbsolutePath()));
        });
    }

    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap) {
        loadItemImage(url, imageView, defaultBitmap, false, true, false);
    }

    /** Loads url into imageView (defaultBitmap meanwhile and on failure), blurred when blur is set. */
    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap, boolean noResize, boolean useCache, boolean blur) {
        GBImageLoader loader = GBImageLoader.Companion.init().url(url).defaultBitmap(defaultBitmap).displayInto(imageView);
        if (noResize) loader = loader.noResize();
        if (useCache) loader = loader.useCache();
        if (blur) {
            loader = loader.listener(new ImageFileListener() {
                @Override
                public void onImageFileLoadStarted() {
                }

                @Override
                public void onImageFileLoadSuccess(GBImageResponse response) {
                    Drawable drawable = imageView.getDrawable();
                    if (drawable != null) imageView.setImageBitmap(blur(drawableToBitmap(drawable), 20));
                }

                @Override
                public void onImageFileLoadFailed(GBImageResponse response) {
                }
            });
        }
        loader.loadImage();
    }

    /** An image downloaded with the settings, null when it is not there. */
    public Bitmap getSettingsBitmap(String url) {
        if (!Utils.isStringValid(url)) return null;
        File file = mSettingsCache.getFile(url, false);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public Drawable getSettingsDrawable(String url) {
        Bitmap bitmap = getSettingsBitmap(url);
        return bitmap == null ? null : new BitmapDrawable(GBApplication.getAppResources(), bitmap);
    }

    /** A settings image scaled to width × height (kept as it is when a size is not positive). */
    public Bitmap getSettingsBitmap(String url, int width, int height) {
        Bitmap bitmap = getSettingsBitmap(url);
        return bitmap == null || width <= 0 || height <= 0 ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public Drawable getSettingsDrawable(String url, int width, int height) {
        Bitmap bitmap = getSettingsBitmap(url, width, height);
        return bitmap == null ? null : new BitmapDrawable(GBApplication.getAppResources(), bitmap);
    }

    /**
     * A settings image cropped to the fractions (left, top, right, bottom) of its size and blurred
     * with the given radius.
     */
    public Drawable getSettingsDrawableWithBlur(Context context, String url, int radius, double left, double top, double right, double bottom) {
        Bitmap bitmap = getSettingsBitmap(url);
        if (bitmap == null) return null;
        int x = (int) (bitmap.getWidth() * left), y = (int) (bitmap.getHeight() * top);
        int w = Math.max(1, (int) (bitmap.getWidth() * (right - left))), h = Math.max(1, (int) (bitmap.getHeight() * (bottom - top)));
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, Math.min(w, bitmap.getWidth() - x), Math.min(h, bitmap.getHeight() - y));
        return new BitmapDrawable(context.getResources(), blur(cropped, radius));
    }

    /** An icon of the settings (icons/<key>.png) in the icon's colour; null when it is not there. */
    public Bitmap getSettingsIcon(GBIcon icon) {
        if (icon == null || !icon.isValid()) return null;
        Bitmap bitmap = getSettingsBitmap("icons/" + icon.getIconKey() + ".png");
        return bitmap == null ? null : UiUtils.createColoredBitmap(bitmap, icon.getColor());
    }

    public Bitmap getBitmapFromResources(int resId) {
        Drawable drawable = ContextCompat.getDrawable(GBApplication.getAppContext(), resId);
        return drawable == null ? null : drawableToBitmap(drawable);
    }

    /** The text of a raw resource (an html template…), null when it can't be read. */
    public String getStringFromResources(int resId) {
        try (java.io.InputStream input = GBApplication.getAppResources().openRawResource(resId)) {
            return new String(org.apache.commons.io.IOUtils.toByteArray(input), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            GBLog.e(TAG, "Raw resource " + resId + " unreadable", e);
            return null;
        }
    }

    /** The font file downloaded with the settings; the default typeface when it is missing. */
    public Typeface getTypeface(String urlFont) {
        if (!Utils.isStringValid(urlFont)) return Typeface.DEFAULT;
        synchronized (mTypefaces) {
            Typeface typeface = mTypefaces.get(urlFont);
            if (typeface == null) {
                File file = mSettingsCache.getFile(urlFont, false);
                try {
                    typeface = file.exists() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
                } catch (Exception e) {
                    GBLog.w(TAG, "Font " + urlFont + " unreadable");
                    typeface = Typeface.DEFAULT;
                }
                mTypefaces.put(urlFont, typeface);
            }
            return typeface;
        }
    }

    public static Drawable getVectorDrawableFromResource(int resId) {
        return ContextCompat.getDrawable(GBApplication.getAppContext(), resId);
    }

    /** The settings image when there is one, else a plain drawable of defaultColor. */
    public static Drawable getDefaultDrawable(String settingsImageUrl, int defaultColor) {
        Drawable drawable = instance().getSettingsDrawable(settingsImageUrl);
        return drawable != null ? drawable : new ColorDrawable(defaultColor);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Box blur (three passes) on a copy scaled down by 4. */
    private static Bitmap blur(Bitmap source, int radius) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4), Math.max(1, source.getHeight() / 4), true);
        int w = small.getWidth(), h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 4);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, w, h, r, true);
            pixels = boxBlur(pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w, length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    // endregion
}
