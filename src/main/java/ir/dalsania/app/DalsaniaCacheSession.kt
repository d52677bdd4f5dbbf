package ir.dalsania.app

import android.content.Context
import java.security.MessageDigest

/** Per-user scope of the caches and the queue, from the dalsania_session cookie (never stored raw). */
object DalsaniaCacheSession {
    private const val PREFS = "dalsania_cache_session"
    private const val KEY_SCOPE = "scope"
    private const val ANON = "anon"

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Main thread: reads the session cookie; a new session switches the scope, none keeps it. */
    fun fingerprint(context: Context): String {
        val session = DalsaniaSafe.cookieOrEmpty(PartnerApi.BASE).split(';')
            .map { it.trim() }
            .firstOrNull { it.startsWith("dalsania_session=") }
            ?.substringAfter('=').orEmpty()
        if (session.isEmpty()) return scopeForRead(context)
        val scope = sha256Hex(session).take(16)
        prefs(context).edit().putString(KEY_SCOPE, scope).apply()
        return scope
    }

    /** Any thread: the stored scope, a file-name-safe token. */
    fun scopeForRead(context: Context): String =
        prefs(context).getString(KEY_SCOPE, null)?.takeIf { it.matches(Regex("[0-9a-f]{16}")) } ?: ANON

    fun clearPrefs(context: Context) {
        prefs(context).edit().clear().apply()
    }

    /** Hex SHA-256, also the stores' file key of a normalized URL. */
    fun sha256Hex(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
