package app.coroutine;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

/**
 * kotlinx.coroutines.JobCancellingNode (1.7) in the form a Java class can take (a Java subclass of the real one cannot
 * implement both its void invoke(Throwable) and Function1's): install puts it on its job, as JobSupport puts its nodes,
 * so that onCancelling runs once the job is cancelling; dispose takes it off again.
 */
public abstract class JobCancellingNode implements Function1 {
    public JobSupport job;
    private DisposableHandle node;
    public final JobSupport getJob() { return job; }
    public abstract void onCancelling(Throwable cause);
    public Job getParent() { return job; }

    @SuppressWarnings("unchecked")
    public final JobCancellingNode install(JobSupport job) {
        this.job = job;
        node = job.invokeOnCompletion(true, true, this);
        return this;
    }

    public void dispose() { if (node != null) node.dispose(); }
}
