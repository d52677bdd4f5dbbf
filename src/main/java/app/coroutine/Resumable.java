/*
 * Extends Continuation with no members added, keeping only its context and resumeWith.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

public interface Resumable extends Continuation {
}
