/*
 * Renamed kotlin-stdlib mapOf(vararg pairs).
 */
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import core.ProjectionStarter;

public final class MapBuilders {
    private MapBuilders() {
    }

    public static Map mapOf(ProjectionStarter... pairs) {
        Map map = new LinkedHashMap();
        for (ProjectionStarter pair : pairs) {
            map.put(pair.q, pair.r);
        }
        return map;
    }
}
