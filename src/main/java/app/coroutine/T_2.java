package app.coroutine;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

/**
 * kotlinx.coroutines.JobCancellingNode (1.7) as a Java class can be one (extending the real one clashes: void/Unit
 * invoke): install puts it on its job, as JobSupport puts its nodes, so that k runs once the job is cancelling;
 * dispose takes it off again.
 */
public abstract class T_2 implements Function1 {
    public JobSupport job;
    private DisposableHandle node;
    public final JobSupport j() { return job; }
    public abstract void k(Throwable cause);
    public Job getParent() { return job; }

    @SuppressWarnings("unchecked")
    public final T_2 install(JobSupport job) {
        this.job = job;
        node = job.invokeOnCompletion(true, true, this);
        return this;
    }

    public void dispose() { if (node != null) node.dispose(); }
}
