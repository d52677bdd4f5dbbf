package app.coroutine;

import app.coroutine.C_2;
import app.coroutine.Q_2;

/**
 * Exposes a parent and a way to attempt cancellation with a cause.
 */
public interface JobHandle extends C_2 {
    Q_2 getParent();

    boolean tryCancel(Throwable cause);
}
