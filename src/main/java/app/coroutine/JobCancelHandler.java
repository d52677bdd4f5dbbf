package app.coroutine;

import app.coroutine.T_2;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.ChildJob;
import kotlin.Unit;

public final class JobCancelHandler extends T_2 implements JobHandle {
    public final ChildJob job;

    public JobCancelHandler(JobSupport jobSupport) {
        this.job = jobSupport;
    }

    @Override
    public final boolean tryCancel(Throwable cause) {
        return j().childCancelled(cause);
    }

    /**
     * value must be a Throwable or null. The result is always Unit.
     */
    @Override
    public final Object invoke(Object value) {
        k((Throwable) value);
        return Unit.INSTANCE;
    }

    /**
     * The cause is ignored. j() is handed to the held job's p.
     */
    @Override
    public final void k(Throwable cause) {
        JobSupport parentJob = j();
        job.parentCancelled(parentJob);
    }
}
