/*
 * Saves the app-update state in one private SharedPreferences file, with one key for each field of
 * DalsaniaAppUpdateState. read rebuilds a state and uses defaults for any missing key. write
 * stores every field in one batched edit. The fatal version code is kept under its own key outside
 * that state and has separate methods to read, set and clear it, so write never changes it.
 */
package ir.dalsania.app

import android.content.Context
import android.content.SharedPreferences

object DalsaniaAppUpdateStore {
    /**
     * Renaming this file or any key below leaves earlier saved values unreadable, and read then
     * returns the defaults.
     */
    private const val PREFS = "dalsania_app_update_v2"
    private const val KEY_STATUS = "status"
    private const val KEY_SHOW = "show"
    private const val KEY_VERSION_NAME = "version_name"
    private const val KEY_VERSION_CODE = "version_code"
    private const val KEY_URL = "url"
    private const val KEY_SOURCE = "source_url"
    private const val KEY_SHA = "sha256"
    private const val KEY_SIZE = "size_bytes"
    private const val KEY_DOWNLOADED = "downloaded_bytes"
    private const val KEY_PERCENT = "percent"
    private const val KEY_ERROR = "error"
    private const val KEY_RETRY = "retry_count"
    private const val KEY_LAST_FAIL = "last_fail_at"
    private const val KEY_FORCE = "force"
    private const val KEY_FATAL = "fatal"
    private const val KEY_MIN_CODE = "min_supported_code"
    /**
     * This key is not part of DalsaniaAppUpdateState, and only the three fatal-version methods
     * below use it.
     */
    private const val KEY_FATAL_CODE = "fatal_version_code"

    fun read(context: Context): DalsaniaAppUpdateState {
        val p = prefs(context)
        // A missing or unknown stored name, such as an enum constant that was later renamed, makes
        // valueOf throw; runCatching turns that into IDLE so read never fails.
        val statusName = p.getString(KEY_STATUS, DalsaniaAppUpdateStatus.IDLE.name)
        val status = runCatching { DalsaniaAppUpdateStatus.valueOf(statusName ?: "") }
            .getOrDefault(DalsaniaAppUpdateStatus.IDLE)
        // Missing keys fall back to 0, false or "", and a null from getString becomes "", so the
        // returned state never holds null strings.
        return DalsaniaAppUpdateState(
            status = status,
            show = p.getBoolean(KEY_SHOW, false),
            versionName = p.getString(KEY_VERSION_NAME, "") ?: "",
            versionCode = p.getLong(KEY_VERSION_CODE, 0L),
            url = p.getString(KEY_URL, "") ?: "",
            sourceUrl = p.getString(KEY_SOURCE, "") ?: "",
            sha256 = p.getString(KEY_SHA, "") ?: "",
            sizeBytes = p.getLong(KEY_SIZE, 0L),
            downloadedBytes = p.getLong(KEY_DOWNLOADED, 0L),
            percent = p.getInt(KEY_PERCENT, 0),
            error = p.getString(KEY_ERROR, "") ?: "",
            fatal = p.getBoolean(KEY_FATAL, false),
            force = p.getBoolean(KEY_FORCE, false),
            retryCount = p.getInt(KEY_RETRY, 0),
            lastFailAtMs = p.getLong(KEY_LAST_FAIL, 0L),
            minSupportedCode = p.getLong(KEY_MIN_CODE, 0L)
        )
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call already sees the new values.
     */
    fun write(context: Context, state: DalsaniaAppUpdateState) {
        // Percent is capped at 100 when stored, so 104 is saved as 100; negative values are stored
        // unchanged.
        prefs(context).edit()
            .putString(KEY_STATUS, state.status.name)
            .putBoolean(KEY_SHOW, state.show)
            .putString(KEY_VERSION_NAME, state.versionName)
            .putLong(KEY_VERSION_CODE, state.versionCode)
            .putString(KEY_URL, state.url)
            .putString(KEY_SOURCE, state.sourceUrl)
            .putString(KEY_SHA, state.sha256)
            .putLong(KEY_SIZE, state.sizeBytes)
            .putLong(KEY_DOWNLOADED, state.downloadedBytes)
            .putInt(KEY_PERCENT, state.percent.coerceAtMost(100))
            .putString(KEY_ERROR, state.error)
            .putBoolean(KEY_FATAL, state.fatal)
            .putBoolean(KEY_FORCE, state.force)
            .putInt(KEY_RETRY, state.retryCount)
            .putLong(KEY_LAST_FAIL, state.lastFailAtMs)
            .putLong(KEY_MIN_CODE, state.minSupportedCode)
            .apply()
    }

    /**
     * Returns 0 if the code was never set or was cleared.
     */
    fun fatalVersionCode(context: Context): Long {
        return prefs(context).getLong(KEY_FATAL_CODE, 0L)
    }

    fun setFatalVersionCode(context: Context, code: Long) {
        prefs(context).edit().putLong(KEY_FATAL_CODE, code).apply()
    }

    fun clearFatalVersionCode(context: Context) {
        prefs(context).edit().remove(KEY_FATAL_CODE).apply()
    }

    /**
     * Uses the application context, so every caller gets the same preferences file whatever
     * Context it passes in.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
