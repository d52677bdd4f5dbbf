package app.coroutine;

import app.coroutine.I_2;
import app.coroutine.c_2;

public abstract class ThreadEventLoop {
    public static final ThreadLocal eventLoopLocal = new ThreadLocal();

    /**
     * Creates one loop per calling thread on first use, then returns that cached loop.
     */
    public static I_2 getEventLoop() {
        ThreadLocal threadLocal = eventLoopLocal;
        I_2 eventLoopBase = (I_2) threadLocal.get();
        if (eventLoopBase == null) {
            eventLoopBase = new c_2(Thread.currentThread());
            threadLocal.set(eventLoopBase);
        }
        return eventLoopBase;
    }
}
