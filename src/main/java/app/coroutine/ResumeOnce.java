package app.coroutine;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import a.a_2;
import app.coroutine.v_2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ResumeOnce extends n2.t_2 {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumeOnce.class, "_decision");
    private volatile int _decision;

    @Override
    public final void m(Object result) {
        n(result);
    }

    @Override
    public final void n(Object state) {
        while (true) {
            AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = decisionUpdater;
            int decision = atomicIntegerFieldUpdater.get(this);
            // A value of 1 resumes m through n2.a_2.h with the recovered state. Any other nonzero
            // value means the result has already been delivered.
            if (decision != 0) {
                if (decision == 1) {
                    n2.a_2.h(a_2.v(m), v_2.l(state), null);
                    return;
                }
                throw new IllegalStateException("Already resumed".toString());
            } else if (atomicIntegerFieldUpdater.compareAndSet(this, 0, 2)) {
                return;
            }
        }
    }

    public ResumeOnce(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }
}
