package app.coroutine;

import app.coroutine.s_2;
import app.coroutine.v_2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

public final class ThreadLocalContinuation extends n2.t_2 {
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal threadLocalValue = new ThreadLocal();

    public ThreadLocalContinuation(Continuation uCont, CoroutineContext context) {
        // Adds EmptyContext.instance only when it is absent, so the context holds that element
        // exactly once.
        super(uCont, context.get(EmptyContext.instance) == null ? context.plus(EmptyContext.instance) : context);
        // For any interceptor other than s_2, the current thread-context state is captured,
        // restored at once, and recorded so n can restore it later.
        if (!(uCont.getContext().get(ContinuationInterceptor.Key) instanceof s_2)) {
            Object oldState = n2.a_2.k(context, null);
            n2.a_2.g(context, oldState);
            updateThreadContext(context, oldState);
        }
    }

    /**
     * Returns false when the state was set and then already cleared. The thread local is removed
     * in every case.
     */
    public final boolean tryRelease() {
        boolean alreadyCleared = false;
        if (threadLocalIsSet && threadLocalValue.get() == null) {
            alreadyCleared = true;
        }
        threadLocalValue.remove();
        return !alreadyCleared;
    }

    public final void updateThreadContext(CoroutineContext context, Object oldState) {
        threadLocalIsSet = true;
        threadLocalValue.set(new M1.f_2(context, oldState));
    }

    @Override
    public final void n(Object value) {
        // Restores the recorded state before resuming, so it is applied once and then dropped.
        if (threadLocalIsSet) {
            M1.f_2 threadContextState = (M1.f_2) threadLocalValue.get();
            if (threadContextState != null) {
                n2.a_2.g((CoroutineContext) threadContextState.j, threadContextState.k);
            }
            threadLocalValue.remove();
        }
        Object recoverResult = v_2.l(value);
        Continuation continuation = m;
        CoroutineContext context = continuation.getContext();
        ThreadLocalContinuation updateUndispatchedCompletion = null;
        Object updateThreadContext = n2.a_2.k(context, null);
        if (updateThreadContext != n2.a_2.f) {
            updateUndispatchedCompletion = v_2.o(continuation, context, updateThreadContext);
        }
        try {
            m.resumeWith(recoverResult);
        } finally {
            // Runs in finally, so the context is restored even if resumeWith throws. It is skipped
            // only when a completion exists and had already released its state.
            if (updateUndispatchedCompletion == null || updateUndispatchedCompletion.tryRelease()) {
                n2.a_2.g(context, updateThreadContext);
            }
        }
    }
}
