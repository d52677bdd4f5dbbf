package app.coroutine;

import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.BlockingEventLoop;

public abstract class ThreadEventLoop {
    public static final ThreadLocal eventLoopLocal = new ThreadLocal();

    /**
     * Creates one loop per calling thread on first use, then returns that cached loop.
     */
    public static EventLoop getEventLoop() {
        ThreadLocal threadLocal = eventLoopLocal;
        EventLoop eventLoopBase = (EventLoop) threadLocal.get();
        if (eventLoopBase == null) {
            eventLoopBase = new BlockingEventLoop(Thread.currentThread());
            threadLocal.set(eventLoopBase);
        }
        return eventLoopBase;
    }
}
