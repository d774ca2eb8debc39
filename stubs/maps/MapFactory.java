/*
 * Renamed kotlin-stdlib mapOf(vararg pairs).
 */
package maps;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.KeyValue;

public final class MapFactory {
    private MapFactory() {
    }

    public static Map of(KeyValue[] pairs) {
        Map map = new LinkedHashMap();
        for (KeyValue pair : pairs) {
            map.put(pair.q, pair.r);
        }
        return map;
    }
}
