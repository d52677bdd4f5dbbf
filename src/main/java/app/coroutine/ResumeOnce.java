/*
 * A scope coroutine whose two completion hooks both end in afterResume. There the _decision int
 * makes sure the result is delivered at most once. If _decision is still 0, it is swapped to 2 and
 * the method returns. If it already holds 1, uCont is resumed through its interceptor with the
 * recovered state.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CompletionStateKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ResumeOnce extends kotlinx.coroutines.internal.ScopeCoroutine {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumeOnce.class, "_decision");
    private volatile int _decision;

    /**
     * Both hooks share one path, so a result arriving through either one passes the same once-only
     * check.
     */
    @Override
    public final void afterCompletion(Object result) {
        afterResume(result);
    }

    @Override
    public final void afterResume(Object state) {
        // The loop repeats only when the compare-and-set loses a race. After that, the new value
        // is read again and handled by the branches above.
        while (true) {
            int decision = decisionUpdater.get(this);
            // A value of 1 resumes uCont through resumeCancellableWith with the recovered state. Any other nonzero
            // value means the result has already been delivered.
            if (decision != 0) {
                if (decision == 1) {
                    kotlinx.coroutines.internal.DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(uCont), CompletionStateKt.recoverResult(state, uCont), null);
                    return;
                }
                throw new IllegalStateException("Already resumed");
            } else if (decisionUpdater.compareAndSet(this, 0, 2)) {
                return;
            }
        }
    }

    public ResumeOnce(Continuation continuation, CoroutineContext coroutineContext) {
        super(coroutineContext, continuation);
    }
}
