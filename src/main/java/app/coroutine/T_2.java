package app.coroutine;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

/** Stand-in for kotlinx.coroutines.JobCancellingNode (cannot be extended from Java: void/Unit invoke clash). */
public abstract class T_2 implements Function1 {
    public JobSupport job;
    public final JobSupport j() { return job; }
    public abstract void k(Throwable cause);
    public Job getParent() { return job; }
    public void dispose() { }
}
