/*
 * Persists items and fetched pages as JSON files in two subfolders of one folder: items/ holds one
 * file per item, named from its id, and lists/ holds one file per page, named from an MD5 of the
 * request key. A saved page stores only item ids, so getItemsList rebuilds a container by reading
 * each id's item file in turn. Every public method locks the instance, so reads and writes don't
 * interleave. Failed reads give null and failed writes are only logged.
 */
package com.obvizo.v2.core.data.content;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Items kept on disk as the JSON they were parsed from: one file per item (by item id) under
 * items/, and one file per fetched list (by request URL) holding the ids of its page and the next
 * page URL. The folder sits in the app's cache folder.
 */
public class ItemsDiskCache {

    private static final String TAG = "ItemsDiskCache";

    protected final File mDir;

    public ItemsDiskCache(String path) {
        this(new File(GBApplication.getAppContext().getCacheDir(), path));
    }

    protected ItemsDiskCache(File dir) {
        mDir = dir;
    }

    public File getDir() {
        return mDir;
    }

    public synchronized void saveGBItem(GBItem item) {
        // Items without their source JSON are skipped, since that string is what the file holds.
        if (item == null || item.getItemJsonString() == null) return;
        write(itemFile(item.getId()), item.getItemJsonString());
    }

    /** Saves the item with the section it was taken from (read back by getParentSectionId). */
    public synchronized void saveGBItem(GBItem item, String parentSectionId) {
        if (item == null || item.getItemJsonString() == null) return;
        try {
            // The section id becomes an extra field of the item's JSON; if the JSON can't be
            // parsed, nothing is written.
            write(itemFile(item.getId()), new JSONObject(item.getItemJsonString()).put("parentSectionId", parentSectionId).toString());
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to cache item " + item.getId(), e);
        }
    }

    public synchronized GBItem getGBItemById(String itemId) {
        String json = read(itemFile(itemId));
        if (json == null) return null;
        try {
            // An unreadable file gives null, just like a missing one, so callers can't tell the
            // two apart.
            return GBItemFactory.createItem(new JSONObject(json));
        } catch (Exception e) {
            GBLog.e(TAG, "Cached item " + itemId + " unreadable", e);
            return null;
        }
    }

    public synchronized boolean hasGBItem(String itemId) {
        return itemFile(itemId).exists();
    }

    public synchronized void deleteGBItemWithId(String itemId) {
        // The result of delete is ignored, so deleting an id that isn't cached does nothing.
        itemFile(itemId).delete();
    }

    /** Ids of every cached item, oldest first. */
    public synchronized List<String> getGBItemIds() {
        List<String> ids = new ArrayList<>();
        File[] files = new File(mDir, "items").listFiles();
        if (files == null) return ids;
        // Sorting by last-modified time gives oldest first, e.g. files modified at 5 and 10 come
        // out in that order; rewriting an item moves it to the end.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) ids.add(file.getName());
        return ids;
    }

    /** Saves a fetched page: its items and, under the request key, their ids, next page and page infos (may be null). */
    public synchronized void saveItemsList(String key, List<GBItem> items, String nextPage, JSONObject infos) {
        JSONArray ids = new JSONArray();
        for (GBItem item : items) {
            // Writes the plain item JSON, which replaces any earlier file of this item that
            // carried a parentSectionId.
            saveGBItem(item);
            ids.put(item.getId());
        }
        try {
            // A null nextPage is stored as JSONObject.NULL so the key still exists for isNull on
            // reading; putOpt leaves out infos when it is null.
            write(listFile(key), new JSONObject().put("ids", ids).put("nextPage", nextPage == null ? JSONObject.NULL : nextPage)
                    .putOpt("infos", infos).toString());
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to cache list " + key, e);
        }
    }

    /** The page saved under key, or null when none was saved. */
    public synchronized IDataManager.ItemsContainer getItemsList(String key) {
        String json = read(listFile(key));
        if (json == null) return null;
        try {
            JSONObject list = new JSONObject(json);
            IDataManager.ItemsContainer container = new IDataManager.ItemsContainer();
            JSONArray ids = list.getJSONArray("ids");
            for (int i = 0; i < ids.length(); i++) {
                GBItem item = getGBItemById(ids.getString(i));
                // Ids whose item file is gone or unreadable are dropped, so the page can come back
                // shorter than it was saved.
                if (item != null) container.items.add(item);
            }
            container.nextPage = list.isNull("nextPage") ? null : list.getString("nextPage");
            // Any stored infos object is always rebuilt as GBTwitterPageInfos.
            if (list.optJSONObject("infos") != null) container.infos = new GBTwitterPageInfos(list.getJSONObject("infos"));
            container.isFromCache = true;
            return container;
        } catch (Exception e) {
            GBLog.e(TAG, "Cached list " + key + " unreadable", e);
            return null;
        }
    }

    /** Removes every cached item and list. */
    public synchronized void clear() {
        delete(mDir);
    }

    private File itemFile(String itemId) {
        // Characters outside letters, digits, dot, underscore and dash become underscores, so
        // "a/b" and "a:b" both map to the file "a_b".
        return new File(new File(mDir, "items"), itemId == null ? "" : itemId.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private File listFile(String key) {
        try {
            // Hashing the UTF-8 key gives a name of fixed length whatever the URL's length or
            // characters; a null key ends in IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            // Each of the 16 digest bytes becomes two hex digits, giving 32 characters.
            for (byte b : digest) name.append(String.format("%02x", b));
            return new File(new File(mDir, "lists"), name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(File file, String text) {
        try {
            // Creates items/ or lists/ on the first write, and again after clear.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to write " + file, e);
        }
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to read " + file, e);
            return null;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children are deleted first because File.delete fails on a non-empty folder; clear
        // removes mDir itself as well.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
