/*
 * Runs deferred work against the main activity. Index 0 runs a tab sync, 1 attaches the navigation
 * listener and any other value opens the chat, each through a static MainActivity method.
 */
package ir.dalsania.app;

/** Final-class replacement for {@code () -> ...} lambdas capturing the activity. */
public final class MainActivityRunnable implements Runnable {
    public final int caseIndex;
    public final MainActivity activity;
    public MainActivityRunnable(int caseIndex, MainActivity activity) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }
    @Override
    public final void run() {
        switch (caseIndex) {
            case 0 -> MainActivity.runSyncDivarTab(activity);
            case 1 -> MainActivity.attachNavListener(activity);
            default -> MainActivity.openDalsaniaChatDeferred(activity);
        }
    }
}
