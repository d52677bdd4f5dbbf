/*
 * A scope coroutine that resumes its caller's continuation uCont with the caller's thread context
 * in place. When the interceptor is not a CoroutineDispatcher, the constructor stores a (context,
 * old state) pair in a ThreadLocal. afterResume first restores that saved state, then installs
 * uCont's own thread context around resumeWith and restores it afterwards. tryRelease clears the
 * ThreadLocal.
 */
package app.coroutine;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

public final class ThreadLocalContinuation extends kotlinx.coroutines.internal.ScopeCoroutine {
    /**
     * Set once a pair has been stored and never reset in this class. afterResume and tryRelease
     * check it before they touch threadLocalValue.
     */
    private volatile boolean threadLocalIsSet;
    /**
     * The value is kept per thread, so the pair is visible only on the thread that called
     * updateThreadContext.
     */
    public final ThreadLocal threadLocalValue = new ThreadLocal();

    public ThreadLocalContinuation(Continuation uCont, CoroutineContext context) {
        // Adds UndispatchedMarker.instance only when it is absent, so the context holds that element
        // exactly once.
        super(context.get(UndispatchedMarker.instance) == null ? context.plus(UndispatchedMarker.instance) : context, uCont);
        // For any interceptor other than a CoroutineDispatcher, the current thread-context state is captured,
        // restored at once, and recorded so afterResume can restore it later.
        if (!(uCont.getContext().get(ContinuationInterceptor.Key) instanceof CoroutineDispatcher)) {
            Object oldState = ThreadContextKt.updateThreadContext(context, null);
            ThreadContextKt.restoreThreadContext(context, oldState);
            updateThreadContext(context, oldState);
        }
    }

    /**
     * Returns false only when threadLocalIsSet is true and this thread's value is already null. It
     * returns true otherwise, including when nothing was ever set. The value is removed in every
     * case.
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
        threadLocalValue.set(new Pair(context, oldState));
    }

    @Override
    public final void afterResume(Object value) {
        if (threadLocalIsSet) {
            // The pair is read on the resuming thread. If that thread is not the one that stored
            // it, get returns null and the restore is skipped, but remove still runs.
            Pair threadContextState = (Pair) threadLocalValue.get();
            if (threadContextState != null) {
                ThreadContextKt.restoreThreadContext((CoroutineContext) threadContextState.getFirst(), threadContextState.getSecond());
            }
            threadLocalValue.remove();
        }
        // Converts the completion state into the Result form that resumeWith expects.
        Object result = CompletionStateKt.recoverResult(value, uCont);
        CoroutineContext context = uCont.getContext();
        UndispatchedCoroutine undispatchedCompletion = null;
        // Installs uCont's thread-context elements and returns the previous state.
        // NO_THREAD_ELEMENTS means the context has none, so no undispatched completion is
        // registered.
        Object oldState = ThreadContextKt.updateThreadContext(context, null);
        if (oldState != ThreadContextKt.NO_THREAD_ELEMENTS) {
            undispatchedCompletion = CoroutineContextKt.updateUndispatchedCompletion(uCont, context, oldState);
        }
        try {
            uCont.resumeWith(result);
        } finally {
            // The finally block restores the earlier thread state even if resumeWith throws. When
            // an UndispatchedCoroutine was registered, its clearThreadContext decides whether this
            // restore is still needed.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                ThreadContextKt.restoreThreadContext(context, oldState);
            }
        }
    }
}
