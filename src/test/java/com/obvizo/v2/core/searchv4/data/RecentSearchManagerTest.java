/*
 * Twelve searches go into one section, then one repeated with padding spaces and a blank one: the
 * list holds ten, newest first, with the repeat trimmed and at the front and the blank ignored. A
 * second section keeps its own list, and cleanCache leaves the first empty.
 */
package com.obvizo.v2.core.searchv4.data;

import static org.junit.Assert.assertEquals;

import com.obvizo.v2.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

@RunWith(AppTestRunner.class)
public class RecentSearchManagerTest {

    @Test
    public void recentSearchesAreKeptNewestFirstPerSectionAndCleared() {
        RecentSearchManager manager = RecentSearchManager.getInstance();
        for (int i = 0; i < 12; i++) {
            manager.putSearch("search1", "tide " + i);
        }
        manager.putSearch("search1", " tide 5 ");
        manager.putSearch("search1", "  ");
        manager.putSearch("search2", "ferry");

        assertEquals(10, manager.getRecentSearches("search1").size());
        assertEquals(Arrays.asList("tide 5", "tide 11", "tide 10"), manager.getRecentSearches("search1").subList(0, 3));
        assertEquals(Collections.singletonList("ferry"), manager.getRecentSearches("search2"));

        manager.cleanCache();
        assertEquals(Collections.emptyList(), manager.getRecentSearches("search1"));
    }
}
