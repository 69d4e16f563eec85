/*
 * Returns a fixed-size list backed by the given array, or the shared empty list when no elements
 * are given.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ListUtils extends CollectionsBase {
    public static List asList(Object... elements) {
        if (elements.length > 0) {
            return Arrays.asList(elements);
        }
        return EmptyList.INSTANCE;
    }
}
