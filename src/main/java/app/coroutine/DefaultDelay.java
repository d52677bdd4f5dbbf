package app.coroutine;

import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Delay;

public abstract class DefaultDelay {
    public static final Delay delay;

    static {
        Delay defaultDelay;
        boolean mainDelay = false;
        try {
            // A SecurityException leaves mainDelay false.
            String property = System.getProperty("kotlinx.coroutines.main.delay");
            if (property != null) {
                mainDelay = Boolean.parseBoolean(property);
            }
        } catch (SecurityException unused) {
        }
        // Only an explicit "true" lets the main loop act as the delay.
        if (mainDelay) {
            kotlinx.coroutines.MainCoroutineDispatcher eventLoop = kotlinx.coroutines.internal.MainDispatcherLoader.dispatcher;
            kotlinx.coroutines.MainCoroutineDispatcher innerLoop = eventLoop.getImmediate();
            // Uses the loop only if it already implements Delay. Otherwise it falls back
            // to DefaultExecutor, the same as the default path.
            if (eventLoop instanceof Delay) {
                defaultDelay = (Delay) eventLoop;
            } else {
                defaultDelay = DefaultExecutor.INSTANCE;
            }
        } else {
            defaultDelay = DefaultExecutor.INSTANCE;
        }
        delay = defaultDelay;
    }
}
