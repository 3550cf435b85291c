/*
 * Checks that a section's items fetched through DataManager reach an ItemsListener, land in the
 * items cache, and come back from that cache once every connection is routed to an unreachable
 * proxy. The listener records each callback in answers, with null standing for a failure. await
 * drives the main looper until the expected number of callbacks has arrived. The @After hook
 * empties the items cache so no test sees items cached by another.
 */
package com.obvizo.v2.core.data.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DataManagerItemsTest {

    /** Pages (or null for "not retrieved") handed to the listener, in order. */
    private final List<IDataManager.ItemsContainer> answers = new ArrayList<>();
    /**
     * This listener is the only writer of answers, so the list's order is the order of the
     * callbacks.
     */
    private final IDataManager.ItemsListener listener = new IDataManager.ItemsListener() {
        @Override
        public void itemsRetrieved(IDataManager.ItemsContainer container) {
            answers.add(container);
        }

        @Override
        public void itemsNotRetrieved() {
            answers.add(null);
        }
    };

    /**
     * Idles the main looper and sleeps 20 ms, for up to 400 rounds (about 8 s of sleeping),
     * stopping as soon as count answers exist. The final assert fails both when too few arrived
     * and when more than count came in during the last round.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 400 && answers.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(count, answers.size());
    }

    @After
    public void clearCache() {
        DataManager.instance().clearItemsCache();
    }

    @Test
    public void aSectionsItemsArriveAreCachedAndComeBackOffline() throws Exception {
        // The cache is also cleared before the request, so the first answer cannot be served from
        // a cache left by earlier work.
        DataManager.instance().clearItemsCache();
        DataManager.instance().getItems(listener, "articles", -1, true);
        await(1);
        IDataManager.ItemsContainer fresh = answers.get(0);
        assertFalse(fresh.isFromCache);
        assertEquals("Harbour festival opens", fresh.items.get(0).getTitle());
        assertEquals("articles", fresh.items.get(0).getParentSectionId());
        // Right after the fetch, the item "article101" can also be looked up by id in the cache.
        assertEquals("Harbour festival opens", DataManager.instance().getItemByIdInCache("article101").getTitle());

        // No network: every connection goes to a closed port.
        ProxySelector network = ProxySelector.getDefault();
        // select gives every URI the same HTTP proxy, and connectFailed ignores the failures, so
        // each request fails at connection time instead of reaching the server.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // The finally block puts the saved selector back even when await fails, so later tests
        // still have the network.
        try {
            DataManager.instance().getItems(listener, "articles", -1, true);
            // The count is cumulative: one fresh answer plus two for this request, which the
            // checks below show are the cached page first and then a null failure.
            await(3);
        } finally {
            ProxySelector.setDefault(network);
        }
        IDataManager.ItemsContainer cached = answers.get(1);
        assertTrue(cached.isFromCache);
        List<String> ids = new ArrayList<>();
        for (GBItem item : cached.items) ids.add(item.getId());
        List<String> freshIds = new ArrayList<>();
        for (GBItem item : fresh.items) freshIds.add(item.getId());
        // The ids are compared as ordered lists, so the cached page must keep the fresh page's
        // order as well as its content.
        assertEquals(freshIds, ids);
        assertEquals(null, answers.get(2));
    }
}
