package app.coroutine;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlin.coroutines.CoroutineContext;

public class StandaloneCoroutine extends AbstractCoroutine<kotlin.Unit> {
    /**
     * Hands the cause to handleCoroutineException with the context and always reports it handled.
     */
    @Override
    protected final boolean handleJobException(Throwable cause) {
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        return true;
    }

    public StandaloneCoroutine(CoroutineContext context, boolean active) {
        super(context, true, active);
    }
}
