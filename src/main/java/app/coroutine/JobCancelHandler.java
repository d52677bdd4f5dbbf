/*
 * Links the held ChildJob to this node's own getJob(). tryCancel reports a cause upward through
 * getJob().childCancelled. invoke routes its argument to onCancelling, which tells the held job
 * that getJob() is its cancelling parent.
 */
package app.coroutine;

import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.ChildJob;
import kotlin.Unit;

public final class JobCancelHandler extends JobCancellingNode implements JobHandle {
    public final ChildJob job;

    public JobCancelHandler(JobSupport jobSupport) {
        this.job = jobSupport;
    }

    @Override
    public final boolean tryCancel(Throwable cause) {
        return getJob().childCancelled(cause);
    }

    @Override
    public final Object invoke(Object value) {
        onCancelling((Throwable) value);
        return Unit.INSTANCE;
    }

    /**
     * The cause is ignored. getJob() is handed to the held job's parentCancelled.
     */
    @Override
    public final void onCancelling(Throwable cause) {
        JobSupport parentJob = getJob();
        job.parentCancelled(parentJob);
    }
}
