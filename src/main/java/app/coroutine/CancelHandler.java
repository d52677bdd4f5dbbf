/*
 * Wraps one cancellation action chosen by kind. The action runs through cancel, either directly or
 * through invoke when the handler is used as a Function1 that takes the cause. Kind 0 cancels a
 * Future, and only when a cause is given. Kind 1 disposes a DisposableHandle. Any other kind
 * forwards the cause to a Function1. toString labels the same three cases.
 */
package app.coroutine;

import java.util.concurrent.Future;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.NotCompleted;
import kotlinx.coroutines.DebugStringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CancelHandler implements NotCompleted, Function1 {
    /**
     * Decides how target is cast and used. A target of the wrong type throws ClassCastException in
     * cancel or toString.
     */
    public final int kind;
    public final Object target;

    public CancelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void cancel(Throwable cause) {
        switch (kind) {
            case 0:
                // With a null cause the future is left alone. cancel(false) lets a task that is
                // already running go on without interrupting its thread.
                if (cause != null) {
                    ((Future) target).cancel(false);
                }
                return;
            case 1:
                ((DisposableHandle) target).dispose();
                return;
            default:
            {
                ((Function1) target).invoke(cause);
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        // The argument is cast to Throwable, so callers must pass a Throwable or null. Unit is
        // returned only to satisfy Function1.
        cancel((Throwable) value);
        return Unit.INSTANCE;
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "CancelFutureOnCancel[" + ((Future) target) + "]";
            case 1:
                return "DisposeOnCancel[" + ((DisposableHandle) target) + "]";
            default:
                // The default label shows the function's class name and this handler's hex
                // address, not the target's own toString.
                return "InvokeOnCancel[" + ((Function1) target).getClass().getSimpleName() + "@" + DebugStringsKt.getHexAddress(this) + "]";
        }
    }
}
