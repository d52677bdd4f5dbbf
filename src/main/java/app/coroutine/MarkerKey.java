/*
 * A context key with no state, so instances differ only by identity. Two shared instances serve as
 * distinct markers.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public final class MarkerKey implements CoroutineContext.Key {
    public static final MarkerKey undefinedMarker = new MarkerKey();
    public static final MarkerKey reusableMarker = new MarkerKey();
}
