/*
 * A Play services task success listener that passes the task result and the stored Function1 to
 * OtpSmsAutoFill. Kind 0 uses forwardRetrieverSuccess and any other kind forwardConsentSuccess.
 */
package ir.dalsania.app;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class OtpSuccessListener implements OnSuccessListener {
    public final int kind;
    public final Function1 callback;

    public OtpSuccessListener(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                OtpSmsAutoFill.forwardRetrieverSuccess(this.callback, result);
                return;
            default:
                OtpSmsAutoFill.forwardConsentSuccess(this.callback, result);
                return;
        }
    }
}
