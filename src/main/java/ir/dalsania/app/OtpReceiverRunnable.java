/*
 * A Runnable for the OTP SMS helper. Kind 0 runs runRegisterCallback and any other kind
 * runInjectPoll, each given the stored helper.
 */
package ir.dalsania.app;

public final class OtpReceiverRunnable implements Runnable {
    public final int kind;
    public final WebLoginOtpSmsHelper helper;

    public OtpReceiverRunnable(WebLoginOtpSmsHelper webLoginOtpSmsHelper, int kind) {
        this.kind = kind;
        this.helper = webLoginOtpSmsHelper;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WebLoginOtpSmsHelper.runRegisterCallback(this.helper);
                return;
            default:
                WebLoginOtpSmsHelper.runInjectPoll(this.helper);
                return;
        }
    }
}
