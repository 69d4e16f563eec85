/*
 * The suspending function that a CallbackContinuation resumes: run reads the continuation's
 * result and label and goes on from there.
 */
package unnamed;

public interface ContinuationCallback {
    Object run(CallbackContinuation continuation);
}
