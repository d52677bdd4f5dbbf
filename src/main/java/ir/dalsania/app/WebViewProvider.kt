package ir.dalsania.app

import android.webkit.WebView
import java.lang.ref.WeakReference

/** The WebView of the web page now shown, for code outside the page's fragment. */
object WebViewProvider {
    private var current: WeakReference<WebView>? = null

    fun peek(): WebView? = current?.get()

    fun set(webView: WebView) {
        current = WeakReference(webView)
    }

    fun clear(webView: WebView) {
        if (current?.get() === webView) current = null
    }
}
