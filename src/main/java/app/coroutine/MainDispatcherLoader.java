package app.coroutine;

import app.coroutine.B_2;
import app.coroutine.w_2;

public abstract class MainDispatcherLoader {
    public static final MainDispatcher mainDispatcher;

    static {
        MainDispatcher mainDispatcherFactory;
        int initValue = n2.w_2.a;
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
            p2.d_2 defaultExecutor = B_2.a;
            j2.c_2 eventLoop = n2.o_2.a;
            j2.c_2 innerLoop = eventLoop.o;
            // Uses the loop only if it already implements MainDispatcher. Otherwise it falls back
            // to w_2.r, the same as the default path.
            if (eventLoop instanceof MainDispatcher) {
                mainDispatcherFactory = (MainDispatcher) eventLoop;
            } else {
                mainDispatcherFactory = w_2.r;
            }
        } else {
            mainDispatcherFactory = w_2.r;
        }
        mainDispatcher = mainDispatcherFactory;
    }
}
