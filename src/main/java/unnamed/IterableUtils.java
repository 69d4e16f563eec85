/*
 * distinct keeps the first of each equal element in order; joinToString joins the elements with a
 * separator between a prefix and a postfix, each element through transform when there is one. A
 * set bit of mask takes the default for that argument: bit 0 the separator ", ", bit 1 the prefix
 * "", bit 2 the postfix "", bit 3 no transform.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Function;

public final class IterableUtils {
    private IterableUtils() {
    }

    public static <T> List<T> distinct(Iterable<T> iterable) {
        LinkedHashSet<T> seen = new LinkedHashSet<>();
        for (T element : iterable) {
            seen.add(element);
        }
        return new ArrayList<>(seen);
    }

    public static <T> String joinToString(Iterable<T> iterable, CharSequence separator, CharSequence prefix,
                                          CharSequence postfix, Function<T, CharSequence> transform, int mask) {
        StringBuilder builder = new StringBuilder((mask & 2) != 0 ? "" : prefix);
        int count = 0;
        for (T element : iterable) {
            if (count++ > 0) {
                builder.append((mask & 1) != 0 ? ", " : separator);
            }
            builder.append((mask & 8) != 0 || transform == null ? String.valueOf(element) : transform.apply(element));
        }
        return builder.append((mask & 4) != 0 ? "" : postfix).toString();
    }
}
