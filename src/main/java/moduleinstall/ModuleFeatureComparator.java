package moduleinstall;

import features.Feature;

import java.util.Comparator;

/**
 * Orders by name, then by ascending version. Equal name and version compare as 0, which a TreeSet
 * treats as a duplicate.
 */
public final class ModuleFeatureComparator implements Comparator<Feature> {
    public static final ModuleFeatureComparator INSTANCE = new ModuleFeatureComparator();

    public int compare(Feature const1, Feature const2) {
        if (!const1.name.equals(const2.name)) {
            return const1.name.compareTo(const2.name);
        } else {
            long version1 = const1.getVersion();
            long version2 = const2.getVersion();
            // Comparing the longs directly avoids the overflow that subtraction could cause.
            return version1 < version2 ? -1 : (version1 == version2 ? 0 : 1);
        }
    }
}
