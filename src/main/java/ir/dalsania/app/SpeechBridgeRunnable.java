/*
 * A Runnable for the speech bridge. Kind 0 calls runStartNative and any other kind runStopNative,
 * each with the stored bridge.
 */
package ir.dalsania.app;

public final class SpeechBridgeRunnable implements Runnable {
    public final int kind;
    public final DalsaniaSpeechBridge bridge;

    public SpeechBridgeRunnable(DalsaniaSpeechBridge dalsaniaSpeechBridge, int kind) {
        this.kind = kind;
        this.bridge = dalsaniaSpeechBridge;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DalsaniaSpeechBridge.runStartNative(this.bridge);
                return;
            default:
                DalsaniaSpeechBridge.runStopNative(this.bridge);
                return;
        }
    }
}
