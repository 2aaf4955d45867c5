/*
 * Stand-in for the salary platform's application cache: one in-memory map per name, shared in
 * the JVM.
 */
package kd.swc.hsbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SWCAppCache {
    private static final Map<String, ISWCAppCache> CACHES = new ConcurrentHashMap<>();

    public static ISWCAppCache get(String name) {
        return CACHES.computeIfAbsent(name, key -> new ISWCAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            @Override
            public void put(String valueKey, Object value) {
                values.put(valueKey, value);
            }

            @Override
            public <T> T get(String valueKey, Class<T> type) {
                return type.cast(values.get(valueKey));
            }

            @Override
            public void remove(String valueKey) {
                values.remove(valueKey);
            }
        });
    }
}
