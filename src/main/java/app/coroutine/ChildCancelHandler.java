package app.coroutine;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlin.coroutines.CoroutineContext;

public class ChildCancelHandler extends AbstractCoroutine<kotlin.Unit> {
    /**
     * Hands the cause to v_2.h with l and always reports it handled.
     */
    @Override
    protected final boolean handleJobException(Throwable cause) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        return true;
    }

    public ChildCancelHandler(CoroutineContext context, boolean active) {
        super(context, true, active);
    }
}
