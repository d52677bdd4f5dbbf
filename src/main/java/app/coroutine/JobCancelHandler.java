package app.coroutine;

import app.coroutine.T_2;
import app.coroutine.Z_2;
import app.coroutine.k_2;
import kotlin.Unit;

public final class JobCancelHandler extends T_2 implements JobHandle {
    public final k_2 job;

    public JobCancelHandler(Z_2 jobSupport) {
        this.job = jobSupport;
    }

    @Override
    public final boolean tryCancel(Throwable cause) {
        return j().t(cause);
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
        Z_2 parentJob = j();
        ((Z_2) job).p(parentJob);
    }
}
