/*
 * A Runnable that shows one of three download toasts in the stored context when run. Kind 0 shows
 * the invalid-URL toast, 1 the started toast, and any other value the error toast.
 */
package ir.dalsania.app;

import android.content.Context;

public final class DownloadToastRunnable implements Runnable {
    public final int kind;
    public final Context context;

    public DownloadToastRunnable(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DalsaniaDownloadBridge.Companion.showInvalidUrlToast(this.context);
                return;
            case 1:
                DalsaniaDownloadBridge.Companion.showDownloadStartedToast(this.context);
                return;
            default:
                DalsaniaDownloadBridge.Companion.showDownloadErrorToast(this.context);
                return;
        }
    }
}
