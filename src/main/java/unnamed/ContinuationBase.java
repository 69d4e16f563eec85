/*
 * A coroutine that finishes into delegate, the continuation that waits for it, under its parent.
 * onCompletion and tryResume take its final state.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class ContinuationBase {
    public final ContinuationParent parent;
    public final Continuation delegate;

    public ContinuationBase(ContinuationParent parent, Continuation delegate) {
        this.parent = parent;
        this.delegate = delegate;
    }

    public abstract void onCompletion(Object state);

    public abstract void tryResume(Object state);
}
