package app.coroutine;

import app.coroutine.a_2;
import app.coroutine.v_2;
import kotlin.coroutines.CoroutineContext;

public class ChildCancelHandler extends a_2 {
    /**
     * Hands the cause to v_2.h with l and always reports it handled.
     */
    @Override
    public final boolean D(Throwable cause) {
        v_2.h(l, cause);
        return true;
    }

    public ChildCancelHandler(CoroutineContext context, boolean active) {
        super(context, active);
    }
}
