/*
 * A JobImpl whose childCancelled returns false for every cause, null included, so it declines each
 * cancelled child.
 */
package app.coroutine;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobImpl;

public final class SupervisorJobImpl extends JobImpl {

    public SupervisorJobImpl(Job jobBase) {
        super(jobBase);
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        return false;
    }
}
