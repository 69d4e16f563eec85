/*
 * Continuation that stores each resumed value in result and passes itself back to its callback to
 * continue.
 */
package unnamed;

public final class CallbackContinuation extends BaseContinuation {
    public int spilledInt;
    public Object result;
    public final ContinuationCallback callback;
    public int label;

    public CallbackContinuation(ContinuationCallback continuationCallback, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.callback = continuationCallback;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The value must be stored before run is called, since the callback reads it from this
        // object.
        this.result = obj;
        // Flag the label so the callback resumes instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.callback.run(this);
    }
}
