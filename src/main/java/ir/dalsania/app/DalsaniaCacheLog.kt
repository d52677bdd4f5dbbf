package ir.dalsania.app

import android.util.Log

import java.util.regex.Pattern

/**
 * Cache event logging with session, cookie, token, phone and OTP values masked.
 */
internal object DalsaniaCacheLog {
    private const val TAG = "DalsaniaCache"

    fun event(name: String, extra: String = "") {
        // Case-insensitive; the value is masked up to whitespace or '&', including keys like
        // access_token.
        val safe = Pattern.compile("(?i)(session|cookie|token|phone|otp)=[^\\s&]+")
            .matcher(extra)
            .replaceAll("$1=*")
        Log.i(TAG, if (safe.isBlank()) name else "$name $safe")
    }

}
