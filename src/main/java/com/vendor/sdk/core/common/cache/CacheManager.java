/*
 * Maps each url to the page text and base url stored for it, for the life of the process. Callers
 * get the one instance from getInstance, put entries, and ask isCached before reading one back
 * with getEntry; every access to the map is synchronized on that instance.
 */
package com.vendor.sdk.core.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the pages the HTML views have loaded, by url, for this process.
 */
public final class CacheManager {

    /**
     * Created lazily by the first getInstance; nothing here ever removes an entry.
     */
    private static CacheManager instance;

    private final Map<String, Entry> entries = new HashMap<>();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Only an entry holding both a page and its base url can be shown again; one put without
     * them (HtmlBannerView puts the url alone) does not count, so the url is loaded anew.
     */
    public synchronized boolean isCached(String key) {
        Entry entry = entries.get(key);
        return entry != null && entry.getData() != null && entry.getBaseUrl() != null;
    }

    public synchronized void put(String key, String data, String baseUrl) {
        // A second put under the same key replaces the whole entry, so storing a url alone after a
        // full page makes isCached false again.
        entries.put(key, new Entry(data, baseUrl));
    }

    public synchronized Entry getEntry(String key) {
        // Null for a key that was never put; an entry may still hold null data or a null base url,
        // so check isCached first.
        return entries.get(key);
    }

    public static final class Entry {
        private final String data;
        private final String baseUrl;

        Entry(String data, String baseUrl) {
            this.data = data;
            this.baseUrl = baseUrl;
        }

        public String getData() {
            return data;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }
}
