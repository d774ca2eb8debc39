/*
 * Provides one shared handler whose handle call never returns normally; loading the class also
 * runs a Builders chain over Property.
 */
package face.parcel;

import handling.Handler;
import handling.HandlerContext;
import util.Builders;

/**
 * A handler whose handle method always throws.
 */
public final class FailingHandler implements Handler {
    /**
     * Shared instance.
     */
    public static final FailingHandler INSTANCE = new FailingHandler();

    static {
        Class<Property> firstType = Property.class;
        Class<Property> secondType = Property.class;
        Builders.finish(Builders.link(Property.class, Builders.index(Builders.link(secondType, Builders.index(Builders.link(firstType, new PropertyValue(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object expected, Object actual) {
        if (expected == null) {
            // A non-null actual that is not a HandlerContext throws ClassCastException here,
            // before the throw below.
            HandlerContext context = (HandlerContext) actual;
            // always fails with a NullPointerException
            throw null;
        }
        else {
            // Any non-null expected ends here, whatever actual holds.
            throw new ClassCastException();
        }
    }
}
