/*
 * Declares a single accessor for types that expose a CoroutineContext.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface ContextProvider {

    CoroutineContext getContext();
}
