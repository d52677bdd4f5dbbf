/*
 * A disposable handle that also exposes its parent job and a boolean tryCancel hook that takes the
 * cause.
 */
package app.coroutine;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

public interface JobHandle extends DisposableHandle {
    Job getParent();

    boolean tryCancel(Throwable cause);
}
