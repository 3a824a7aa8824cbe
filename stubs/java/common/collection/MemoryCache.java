// Stand-in for the library class common.collection.MemoryCache: an in-memory cache holding at
// most maxSize entries and dropping the least recently used one when full.
package common.collection;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache<K, V> {

    private final LinkedHashMap<K, V> map;

    public MemoryCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }
}
