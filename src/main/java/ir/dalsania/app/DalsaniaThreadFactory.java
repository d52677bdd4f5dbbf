/*
 * A ThreadFactory whose kind chooses which store builds each thread: 0 the API cache, 1 the image
 * cache, 2 offline assets, 3 offline pages. Any other value uses the offline queue's
 * newDaemonThread.
 */
package ir.dalsania.app;

import java.util.concurrent.ThreadFactory;

public final class DalsaniaThreadFactory implements ThreadFactory {
    public final int kind;

    public DalsaniaThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        if (kind == 0) {
            return DalsaniaApiCacheStore.newCacheThread(runnable);
        }
        if (kind == 1) {
            return DalsaniaImageDiskCache.newImageThread(runnable);
        }
        if (kind == 2) {
            return DalsaniaOfflineAssetStore.newAssetThread(runnable);
        }
        if (kind == 3) {
            return DalsaniaOfflinePageStore.newPageThread(runnable);
        }
        return DalsaniaOfflineQueue.newDaemonThread(runnable);
    }
}
