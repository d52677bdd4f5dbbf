/*
 * A single-method contract through which a CancellableContinuation is passed to dispatch.
 */
package app.coroutine;

import kotlinx.coroutines.CancellableContinuation;

public interface MainDispatcher {
    void dispatch(CancellableContinuation task);
}
