/*
 * Extends CoroutineContext.Element with no added members, so implementers are ordinary context
 * elements.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface JobElement extends CoroutineContext.Element {
}
