/*
 * An exceptional completion state built from a cause and an undispatched flag. It also holds an
 * int, _resumed, that starts at 0.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlinx.coroutines.CompletedExceptionally;
import kotlin.coroutines.Continuation;

public final class ResumeMarker extends CompletedExceptionally {
    /**
     * The updater needs _resumed to be a volatile int declared in this class. Renaming or retyping
     * the field makes class initialisation fail.
     */
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumeMarker.class, "_resumed");
    private volatile int _resumed = 0;


    public ResumeMarker(Continuation uCont, Throwable cause, boolean undispatched) {
        super(cause, undispatched);
    }
}
