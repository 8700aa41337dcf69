/*
 * Caches recent values written to a view property, keyed by screen and then by target, together
 * with the property's value read when the pair was first seen. put keeps a short newest-first
 * queue per pair and merges updates that arrive close together. snapshot reads the newest value of
 * every target on a screen, and takeEntry empties a pair's queue and returns the first-seen entry.
 */
package com.optimizely.tracking;

import android.util.Pair;

import com.optimizely.OptimizelyViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ViewEventCache {
    public static class CacheEntry {
        public final String screen;
        public final String target;
        public final int sequence;
        public Object value;
        private long timestamp;

        public CacheEntry(String screen, String target, Object value) {
            this.screen = screen;
            this.target = target;
            this.value = value;
            // Drawn from a static counter, so sequence numbers rise across every cache instance.
            this.sequence = ViewEventCache.nextId++;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public static class ValueQueue extends LinkedList<CacheEntry> {
        /**
         * The entry read when the pair was first put. takeEntry and snapshot fall back to it, and
         * clearing the queue never removes it.
         */
        private final CacheEntry base;

        public ValueQueue(CacheEntry base) {
            this.base = base;
        }
    }

    private static int nextId = 0;
    private final Map<String, Map<String, ValueQueue>> buckets = new HashMap<>();
    private final int capacity;
    private final long expiryMillis;
    private final OptimizelyViewModule module;

    public ViewEventCache(int capacity, long expiryMillis, OptimizelyViewModule module) {
        // Stored one higher than given. The default of 1 therefore allows two queued entries,
        // since put trims the queue to capacity minus one before pushing.
        this.capacity = capacity + 1;
        this.expiryMillis = expiryMillis;
        this.module = module;
    }

    public ViewEventCache(OptimizelyViewModule module) {
        this(1, 200, module);
    }

    public void put(String screen, String target, Object value) {
        if (buckets.get(screen) == null) {
            buckets.put(screen, new HashMap<String, ValueQueue>());
        }
        Map<String, ValueQueue> screenPairs = buckets.get(screen);
        assert screenPairs != null;
        if (! screenPairs.containsKey(target)) {
            // The base value is read from the view module before this first update is queued, so
            // it records what the module reports for the property before the cached change.
            CacheEntry base = new CacheEntry(screen, target, module.getViews().getViewProperty(screen, target));
            ValueQueue queue = new ValueQueue(base);
            screenPairs.put(target, queue);
        }
        ValueQueue valueQueue = screenPairs.get(target);
        assert valueQueue != null;
        // Updates arriving within the expiry window overwrite the newest entry instead of adding one
        if (valueQueue.isEmpty() || System.currentTimeMillis() - valueQueue.peek().timestamp >= expiryMillis) {
            if (capacity > 0) {
                // Removes from the tail, which holds the oldest entries because push adds at the
                // head.
                while (valueQueue.size() >= capacity) {
                    valueQueue.removeLast();
                }
                CacheEntry entry = new CacheEntry(screen, target, value);
                valueQueue.push(entry);
            }
        } else {
            CacheEntry headEntry = valueQueue.peek();
            assert headEntry != null;
            headEntry.value = value;
            // Refreshing the timestamp slides the window, so a steady stream keeps merging: with
            // the default 200 ms, updates at 0, 150 and 300 ms leave one entry holding the value
            // from 300 ms.
            headEntry.timestamp = System.currentTimeMillis();
        }
    }

    public CacheEntry takeEntry(String screen, String target) {
        Map<String, ValueQueue> screenPairs = buckets.get(screen);
        if (screenPairs != null) {
            ValueQueue queue = screenPairs.get(target);
            if (queue != null) {
                queue.clear();
                return queue.base;
            }
        }
        return null;
    }

    public List<Pair<String,String>> listKeys() {
        List<Pair<String,String>> result = new ArrayList<>();
        for (String screen : buckets.keySet()) {
            for (String target : buckets.get(screen).keySet()) {
                result.add(new Pair<>(screen, target));
            }
        }
        return result;
    }

    public Map<String, Object> snapshot(String screen) {
        Map<String, Object> result = new HashMap<>();
        Map<String, ValueQueue> screenPairs = buckets.get(screen);
        if (screenPairs != null) {
            for (String target : screenPairs.keySet()) {
                ValueQueue queue = screenPairs.get(target);
                if (queue != null) {
                    assert queue.base != null;
                    Object value = queue.isEmpty() ? queue.base.value : queue.peek().value;
                    result.put(target, value);
                }
            }
        }
        return result;
    }
}
