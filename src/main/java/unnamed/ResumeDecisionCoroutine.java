/*
 * Decides, with one atomic int, whether a completion value is handed over directly or dispatched
 * to a continuation that has already suspended. The decision field goes from 0 to 2 when the
 * result arrives first; when it is already 1, the result is dispatched.
 */
package unnamed;

import kotlin.coroutines.Continuation;

import sun.misc.Unsafe;

public final class ResumeDecisionCoroutine extends ContinuationBase {
    /**
     * Memory offset of the decision field, used for its volatile reads and compare-and-swap
     * updates.
     */
    public static final long decisionOffset;
    private volatile int _decision$volatile = 0;

    public ResumeDecisionCoroutine(ContinuationParent continuationParent, Continuation continuation) {
        super(continuationParent, continuation);
    }

    static {
        try {
            decisionOffset = UnsafeHolder.unsafe.objectFieldOffset(ResumeDecisionCoroutine.class.getDeclaredField("_decision$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final void onCompletion(Object obj) {
        tryResume(obj);
    }

    @Override
    public final void tryResume(Object obj) {
        Unsafe unsafe;
        long offset;
        // Retries while another thread changes the field between the read and the compare-and-swap
        // from 0 to 2.
        do {
            unsafe = UnsafeHolder.unsafe;
            offset = decisionOffset;
            int intVolatile = unsafe.getIntVolatile(this, offset);
            if (intVolatile != 0) {
                // Any state other than 0 or 1 means a result was already delivered, so it is
                // reported as a failure.
                if (intVolatile != 1) {
                    Logger.fail("Already resumed");
                    return;
                }
                // Already suspended: dispatch the result to the waiting continuation.
                Continuation intercepted = IntrinsicsUtils.intercepted(this.delegate);
                Object recovered = ContinuationUtils.recoverResult(obj);
                CollectionsUtil.resumeCancellable(recovered, intercepted);
                return;
            }
        } while (!unsafe.compareAndSwapInt(this, offset, 0, 2));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
