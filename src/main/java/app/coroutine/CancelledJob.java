package app.coroutine;

import app.coroutine.Q_2;

public interface CancelledJob extends Q_2 {
}
