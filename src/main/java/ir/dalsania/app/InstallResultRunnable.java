package ir.dalsania.app;

import android.content.Context;

public final class InstallResultRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final String path;

    public InstallResultRunnable(Context context, int kind, String path) {
        this.kind = kind;
        this.context = context;
        this.path = path;
    }

    @Override
    public final void run() {
        // Kind 0 shows a toast for path. Any other value saves path as an offline asset.
        switch (kind) {
            case 0:
                ApkInstallResultReceiver.makeToast(context, path);
                return;
            default:
                DalsaniaOfflineAssetStore.saveAsset(context, path);
                return;
        }
    }
}
