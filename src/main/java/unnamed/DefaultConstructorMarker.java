/*
 * Marks the synthetic constructors that take default arguments; it is only ever passed as null.
 */
package unnamed;

public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
