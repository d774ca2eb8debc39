/*
 * Orders features by name, then by version. fromFeatures uses this order for its sorted,
 * duplicate-free set.
 */
package moduleinstall;

import features.Feature;

import java.util.Comparator;

public final class ModuleFeatureComparator implements Comparator<Feature> {
    public static final ModuleFeatureComparator INSTANCE = new ModuleFeatureComparator();

    public int compare(Feature first, Feature second) {
        if (!first.name.equals(second.name)) {
            return first.name.compareTo(second.name);
        } else {
            long version1 = first.getVersion();
            long version2 = second.getVersion();
            // The longs are compared directly rather than subtracted, so versions far apart cannot
            // overflow into the wrong sign.
            return version1 < version2 ? -1 : (version1 == version2 ? 0 : 1);
        }
    }
}
