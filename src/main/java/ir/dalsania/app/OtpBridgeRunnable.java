/*
 * A Runnable that calls one DalsaniaOtpBridge hook with the stored bridge. Kind 0 calls
 * invokeOtpPageReady and any other kind invokeRestartRetriever.
 */
package ir.dalsania.app;

public final class OtpBridgeRunnable implements Runnable {
    public final int kind;
    public final DalsaniaOtpBridge bridge;

    public OtpBridgeRunnable(DalsaniaOtpBridge dalsaniaOtpBridge, int kind) {
        this.kind = kind;
        this.bridge = dalsaniaOtpBridge;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DalsaniaOtpBridge.invokeOtpPageReady(this.bridge);
                return;
            default:
                DalsaniaOtpBridge.invokeRestartRetriever(this.bridge);
                return;
        }
    }
}
