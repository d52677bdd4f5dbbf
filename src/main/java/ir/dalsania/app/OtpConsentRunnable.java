/*
 * A Runnable that hands the stored text to the OTP SMS helper when run. Kind 0 uses
 * deliverConsentCode and any other kind deliverRetrievedCode. The text is fixed at construction.
 */
package ir.dalsania.app;

public final class OtpConsentRunnable implements Runnable {
    public final int kind;
    public final WebLoginOtpSmsHelper helper;
    public final String text;

    public OtpConsentRunnable(WebLoginOtpSmsHelper webLoginOtpSmsHelper, String text, int kind) {
        this.kind = kind;
        this.helper = webLoginOtpSmsHelper;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WebLoginOtpSmsHelper.deliverConsentCode(this.helper, this.text);
                return;
            default:
                WebLoginOtpSmsHelper.deliverRetrievedCode(this.helper, this.text);
                return;
        }
    }
}
