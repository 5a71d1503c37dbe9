/*
 * Builds a key-to-item HashMap from a list with a key function the caller supplies.
 */
package lib.collect.utils.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers.
 */
public class MapUtils {

    /**
     * Maps each item by the key the function gives it; a later item with the same key replaces
     * an earlier one. A null list gives an empty map.
     */
    public static <K, V> Map<K, V> indexBy(List<V> items, Function<? super V, ? extends K> keyOf) {
        Map<K, V> map = new HashMap<>();
        if (items != null) {
            for (V item : items) {
                // HashMap accepts one null key, so items whose function returns null share it and
                // the last one wins; keyOf is called only when the list has items.
                map.put(keyOf.apply(item), item);
            }
        }
        return map;
    }

    /**
     * The key function; java.util.function needs API 24, above this app's minimum.
     */
    public interface Function<T, R> {
        R apply(T t);
    }
}
