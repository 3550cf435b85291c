package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each search section's recent keywords in shared preferences, newest first, without repeats
 * and at most MAX_RECENT_SEARCHES of them.
 */
public class RecentSearchManager {

    private static final String PREFERENCES = "GBRecentSearchSharedPreferences";
    private static final int MAX_RECENT_SEARCHES = 10;

    private static RecentSearchManager sInstance;

    public static synchronized RecentSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecentSearchManager();
        }
        return sInstance;
    }

    private SharedPreferences preferences() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The section's recent keywords, newest first. */
    public List<String> getRecentSearches(String sectionId) {
        List<String> searches = new ArrayList<>();
        try {
            JSONArray stored = new JSONArray(preferences().getString(sectionId, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                searches.add(stored.getString(i));
            }
        } catch (JSONException e) {
            preferences().edit().remove(sectionId).apply();
        }
        return searches;
    }

    /** Puts the keywords first in the section's recent searches; blank keywords are not kept. */
    public void putSearch(String sectionId, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return;
        }
        String keyword = keywords.trim();
        List<String> searches = getRecentSearches(sectionId);
        searches.remove(keyword);
        searches.add(0, keyword);
        while (searches.size() > MAX_RECENT_SEARCHES) {
            searches.remove(searches.size() - 1);
        }
        preferences().edit().putString(sectionId, new JSONArray(searches).toString()).apply();
    }

    /** Forgets the recent searches of every section. */
    public void cleanCache() {
        preferences().edit().clear().apply();
    }
}
