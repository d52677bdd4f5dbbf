package ir.dalsania.app

import android.content.Context
import android.webkit.WebView

/**
 * Remembers the last partner page that was shown successfully and whether content was revealed.
 */
object DalsaniaWebOfflineSession {
    private const val PREFS = "dalsania_web_state"
    private const val KEY_REVEALED = "content_revealed_once"
    private const val KEY_LAST_URL = "last_partner_url"
    private const val KEY_LAST_CACHED_AT = "last_cached_at"

    /**
     * Blank, placeholder, error-page and about: URLs, and URLs off the dalsania domain, are rejected
     * before the partner-path check.
     */
    fun isPartnerBrowsableUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        if (DalsaniaWebViewErrorShield.isNeutralPlaceholderUrl(url)) return false
        if (DalsaniaWebViewErrorShield.looksLikeChromeErrorPage(url)) return false
        if (url.startsWith("about:")) return false
        if (!UrlUtils.isDalsaniaDomain(url) && !url.contains("dalsania.ir")) return false
        return DalsaniaCachePolicy.isPartnerPath(url)
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Removes the revealed flag, last URL and cached time together.
     */
    fun clear(context: Context) {
        prefs(context).edit().clear().apply()
    }

    fun isContentRevealed(context: Context): Boolean =
        prefs(context).getBoolean(KEY_REVEALED, false)

    /** Stores the given timestamp as the last cached time. */
    fun markCachedAt(context: Context, ts: Long) {
        prefs(context).edit().putLong(KEY_LAST_CACHED_AT, ts).apply()
    }

    fun lastPartnerUrl(context: Context): String? =
        prefs(context).getString(KEY_LAST_URL, null)?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * 0 means no cache time has been recorded.
     */
    fun lastCachedAt(context: Context): Long =
        prefs(context).getLong(KEY_LAST_CACHED_AT, 0L)

    fun markSuccess(context: Context, url: String?) {
        // Non-partner URLs leave the previous last URL and revealed flag untouched.
        if (!isPartnerBrowsableUrl(url)) return
        prefs(context)
            .edit()
            .putBoolean(KEY_REVEALED, true)
            .putString(KEY_LAST_URL, url)
            .apply()
    }

    fun webViewHasBrowsablePage(webView: WebView?): Boolean =
        isPartnerBrowsableUrl(DalsaniaSafe.webUrl(webView))
}
