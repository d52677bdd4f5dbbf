package ir.dalsania.app;

import android.content.Context;

public final class InstallResultRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final String text;

    public InstallResultRunnable(Context context, int kind, String text) {
        this.kind = kind;
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run() {
        // Kind 0 shows text as a toast. Any other value saves the asset at the URL text.
        switch (kind) {
            case 0:
                ApkInstallResultReceiver.makeToast(context, text);
                return;
            default:
                DalsaniaOfflineAssetStore.saveAsset(context, text);
                return;
        }
    }
}
