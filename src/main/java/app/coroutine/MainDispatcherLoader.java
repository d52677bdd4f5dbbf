package app.coroutine;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Delay;

public abstract class MainDispatcherLoader {
    public static final Delay mainDispatcher;

    static {
        Delay mainDispatcherFactory;
        int initValue = kotlinx.coroutines.internal.SystemPropsKt.getAVAILABLE_PROCESSORS();
        Boolean bool = null;
        try {
            // A SecurityException leaves bool null, which is treated as false.
            String property = System.getProperty("kotlinx.coroutines.main.delay");
            if (property != null) {
                bool = Boolean.valueOf(Boolean.parseBoolean(property));
            }
        } catch (SecurityException unused) {
        }
        // Only an explicit "true" lets the main loop act as the dispatcher.
        if (bool != null ? bool.booleanValue() : false) {
            kotlinx.coroutines.CoroutineDispatcher defaultExecutor = Dispatchers.getDefault();
            kotlinx.coroutines.MainCoroutineDispatcher eventLoop = kotlinx.coroutines.internal.MainDispatcherLoader.dispatcher;
            kotlinx.coroutines.MainCoroutineDispatcher innerLoop = eventLoop.getImmediate();
            // Uses the loop only if it already implements MainDispatcher. Otherwise it falls back
            // to w_2.r, the same as the default path.
            if (eventLoop instanceof Delay) {
                mainDispatcherFactory = (Delay) eventLoop;
            } else {
                mainDispatcherFactory = DefaultExecutor.INSTANCE;
            }
        } else {
            mainDispatcherFactory = DefaultExecutor.INSTANCE;
        }
        mainDispatcher = mainDispatcherFactory;
    }
}
