/*
 * A coroutine context element that can be built with any key. It carries a mutable undispatched
 * flag and a shared default MarkerKey.
 */
package app.coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class DispatchedContinuation extends AbstractCoroutineContextElement {
    public static final MarkerKey defaultKey = new MarkerKey();
    public boolean undispatched;

    public DispatchedContinuation(CoroutineContext.Key key) {
        super(key);
    }
}
