package com.vendor.sdk.core.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the pages the HTML views have loaded, by url, for this process.
 */
public final class CacheManager {

    private static CacheManager instance;

    private final Map<String, Entry> entries = new HashMap<>();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public synchronized boolean isCached(String key) {
        return entries.containsKey(key);
    }

    public synchronized void put(String key, String data, String baseUrl) {
        entries.put(key, new Entry(data, baseUrl));
    }

    public synchronized Entry getEntry(String key) {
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
