/*
 * Set building and continuation resuming helpers: setOf keeps the elements' order and drops
 * duplicates; resumeCancellable hands a result to a continuation.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.coroutines.Continuation;

public final class CollectionsUtil {
    private CollectionsUtil() {
    }

    public static <T> Set<T> setOf(T[] elements) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
    }

    public static void resumeCancellable(Object result, Continuation continuation) {
        continuation.resumeWith(result);
    }
}
