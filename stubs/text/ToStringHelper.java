/*
 * Stand-in for Play services' Objects.ToStringHelper: "Name{a=1, b=[x, y]}".
 */
package text;

import java.util.Arrays;

public final class ToStringHelper {
    private final StringBuilder text;
    private boolean first = true;

    public ToStringHelper(String className) {
        text = new StringBuilder(className).append('{');
    }

    public ToStringHelper addInt(int value, String name) {
        return add(value, name);
    }

    public ToStringHelper add(Object value, String name) {
        if (!first) text.append(", ");
        first = false;
        // Unlike Play services, a null name is not rejected and arrays print their elements.
        text.append(name).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString() + '}';
    }
}
