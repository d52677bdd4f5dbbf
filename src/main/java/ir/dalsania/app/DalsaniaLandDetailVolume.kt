/*
 * Ties volume keys and the activity's volume stream to land detail pages shown in a WebView.
 * kickLandDetail and onVolumeKeyDown first check the current page URL with isLandDetailUrl. Their
 * scripts call page functions only when those exist.
 */
package ir.dalsania.app

import android.app.Activity
import android.media.AudioManager
import android.view.KeyEvent
import android.webkit.WebView

/**
 * Forwards volume keys on land detail pages to the page's JS handlers.
 */
object DalsaniaLandDetailVolume {
    /**
     * Matches anywhere in the URL: a path /express/partner/lands/42?tab=1 matches, while one
     * ending at /lands/ does not, since at least one character other than a slash, ? or # must
     * follow.
     */
    private val LAND_DETAIL_PATH = Regex("/express/partner/lands/[^/?#]+")

    fun isLandDetailUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return LAND_DETAIL_PATH.containsMatchIn(url)
    }

    fun kickGallery(webView: WebView) = kickLandDetail(webView)

    fun kickLandDetail(webView: WebView) {
        if (!isLandDetailUrl(DalsaniaSafe.webUrl(webView))) return
        // The actions kick runs first. If the gallery kick exists the script stops there;
        // otherwise a page with only a teardown handler receives a page-swap event.
        DalsaniaSafe.evalJs(
            webView,
            """
            (function () {
              try {
                if (typeof window.dalsaniaLandDetailActionsKick === 'function') {
                  window.dalsaniaLandDetailActionsKick();
                }
                if (typeof window.dalsaniaLandDetailGalleryKick === 'function') {
                  window.dalsaniaLandDetailGalleryKick();
                  return;
                }
                if (typeof window.dalsaniaLandDetailTeardown === 'function') {
                  document.dispatchEvent(new CustomEvent('dalsania:express-page-swap'));
                }
              } catch (_) {}
            })();
            """.trimIndent(),
        )
    }

    fun syncVolumeControlStream(activity: Activity, url: String?) {
        runCatching {
            // Land detail pages send volume keys to the media stream, and every other URL,
            // including null, to the notification stream.
            activity.volumeControlStream =
                if (isLandDetailUrl(url)) AudioManager.STREAM_MUSIC
                else AudioManager.STREAM_NOTIFICATION
        }
    }

    /**
     * Always returns false so the system still handles the volume key.
     */
    fun onVolumeKeyDown(activity: Activity, webView: WebView, keyCode: Int): Boolean {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) return false
        val url = DalsaniaSafe.webUrl(webView)
        if (!isLandDetailUrl(url)) return false
        syncVolumeControlStream(activity, url)
        // No result of the script is read back here, so the page's handler cannot change what this
        // method returns.
        DalsaniaSafe.evalJs(
            webView,
            """
            (function(){
              try {
                if (window.dalsaniaLandDetailHandleVolumeKey) {
                  return window.dalsaniaLandDetailHandleVolumeKey();
                }
              } catch (e) {}
              return false;
            })();
            """.trimIndent(),
        )
        return false
    }
}
