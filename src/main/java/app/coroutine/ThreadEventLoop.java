/*
 * Gives each thread its own EventLoop. The loop is created on that thread's first getEventLoop
 * call as a BlockingEventLoop bound to the current thread, then cached in a ThreadLocal.
 */
package app.coroutine;

import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.BlockingEventLoop;

public abstract class ThreadEventLoop {
    public static final ThreadLocal eventLoopLocal = new ThreadLocal();

    public static EventLoop getEventLoop() {
        EventLoop eventLoop = (EventLoop) eventLoopLocal.get();
        if (eventLoop == null) {
            eventLoop = new BlockingEventLoop(Thread.currentThread());
            eventLoopLocal.set(eventLoop);
        }
        return eventLoop;
    }
}
