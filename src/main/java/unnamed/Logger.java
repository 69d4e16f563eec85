/*
 * Throws for a wrong argument or value, with the message followed by the value, and for a wrong
 * state.
 */
package unnamed;

public final class Logger {
    private Logger() {
    }

    public static void invalidArgument(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void invalidValue(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
