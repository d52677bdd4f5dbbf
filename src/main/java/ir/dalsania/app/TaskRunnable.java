/*
 * A Runnable carrying a kind, a context-like object, a text and a payload. Its run passes them to
 * one background task: cache warm-up, offline queue flush, download, image write, page save or
 * JavaScript evaluation. The types of context and payload depend on kind, and three constructors
 * fill them in.
 */
package ir.dalsania.app;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object context;
    public final String text;
    public final Object payload;

    public TaskRunnable(Context context, String text, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.text = text;
        this.payload = payload;
    }

    /**
     * Fixes kind at 0, matching the warm-up branch that expects an ArrayList payload.
     */
    public TaskRunnable(ArrayList payload, Context context, String text) {
        this.kind = 0;
        this.payload = payload;
        this.context = context;
        this.text = text;
    }

    public TaskRunnable(Object payload, String text, Object context, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.text = text;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DalsaniaApiCacheStore.warmupCache((ArrayList) this.payload, (Context) this.context, this.text);
                return;
            case 1:
                DalsaniaOfflineQueue.runFlushTask((Context) this.context, this.text, (Function1) this.payload);
                return;
            case 2:
                // Kind 2 reverses the roles: payload is the download bridge and context holds a
                // String.
                DalsaniaDownloadBridge.runDownloadUrl((DalsaniaDownloadBridge) this.payload, this.text, (String) this.context);
                return;
            case 3:
                DalsaniaImageDiskCache.writeImage((Context) this.context, this.text, (byte[]) this.payload);
                return;
            case 4:
                DalsaniaOfflinePageStore.savePage((Context) this.context, this.text, (String) this.payload);
                return;
            // Kind 5 and any unlisted kind evaluate script, so payload must be a WebView and
            // context a ValueCallback.
            default:
                DalsaniaSafe.evalJsNow((WebView) this.payload, this.text, (ValueCallback) this.context);
                return;
        }
    }
}
