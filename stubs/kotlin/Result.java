/*
 * Stand-in for the members of kotlin.Result that the app calls: the stdlib's are an inline class
 * whose -impl members Java cannot name. As in the stdlib, a result is its value itself, or a
 * Failure holding the exception.
 */
package kotlin;

import java.io.Serializable;

public final class Result {
    private Result() {
    }

    public static Object constructor_impl(Object value) {
        return value;
    }

    public static Throwable exceptionOrNull_impl(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    public static boolean isSuccess_impl(Object value) {
        return !(value instanceof Failure);
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
