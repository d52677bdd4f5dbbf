package app.coroutine;

import app.coroutine.f_2;

/**
 * The single entry point for handing a task to the dispatcher.
 */
public interface MainDispatcher {
    void dispatch(f_2 task);
}
