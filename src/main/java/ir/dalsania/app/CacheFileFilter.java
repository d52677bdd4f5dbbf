/*
 * A FileFilter whose kind picks one of eight file predicates from the API cache, image cache,
 * offline asset and offline page stores. accept returns exactly that predicate's answer.
 */
package ir.dalsania.app;

import java.io.File;
import java.io.FileFilter;

public final class CacheFileFilter implements FileFilter {
    public final int kind;

    public CacheFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        // Kind 7 and any value outside 0 to 6 fall through to the temp-page check. An out-of-range
        // kind therefore filters for temp pages.
        switch (this.kind) {
            case 0:
                return DalsaniaApiCacheStore.isCacheFile(file);
            case 1:
                return DalsaniaImageDiskCache.isImageFile(file);
            case 2:
                return DalsaniaOfflineAssetStore.isAssetDataFile(file);
            case 3:
                return DalsaniaOfflineAssetStore.isTempAsset(file);
            case 4:
                return DalsaniaOfflinePageStore.isPageDataFile(file);
            case 5:
                return DalsaniaOfflinePageStore.isIndexFile(file);
            case 6:
                return DalsaniaOfflinePageStore.isExpiredPage(file);
            default:
                return DalsaniaOfflinePageStore.isTempPage(file);
        }
    }
}
