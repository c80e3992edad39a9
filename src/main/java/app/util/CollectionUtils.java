/*
 * Null-tolerant size and emptiness checks that treat a null collection as empty with size zero.
 */
package app.util;

import java.util.Collection;

public class CollectionUtils {

    public static int size(Collection c) {
        return (c == null) ? 0 : c.size();
    }

    public static boolean isEmpty(Collection c) {
        return (c == null) || (c.size() == 0);
    }
}
