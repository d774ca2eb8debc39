/*
 * Stand-in for Firebase Cloud Messaging's data map.
 */
package maps;

import java.util.HashMap;

public final class DataMap extends HashMap<String, String> {
}
