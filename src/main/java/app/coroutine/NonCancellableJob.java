package app.coroutine;

import app.coroutine.Q_2;
import app.coroutine.U_2;

public final class NonCancellableJob extends U_2 {

    public NonCancellableJob(Q_2 jobBase) {
        super(jobBase);
    }

    /**
     * Always returns false, whatever the cause, so the call never cancels.
     */
    @Override
    public final boolean t(Throwable cause) {
        return false;
    }
}
