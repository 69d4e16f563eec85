/*
 * recoverResult turns a coroutine's final state into the result that resumes its waiter: a
 * Throwable state is a failure, any other state the value.
 */
package unnamed;

import kotlin.Result;

public final class ContinuationUtils {
    private ContinuationUtils() {
    }

    public static Object recoverResult(Object state) {
        return Result.constructor_impl(state instanceof Throwable ? new Result.Failure((Throwable) state) : state);
    }
}
