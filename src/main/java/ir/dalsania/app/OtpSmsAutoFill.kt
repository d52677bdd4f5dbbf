/*
 * Reads five-digit one-time codes out of incoming SMS through the Play services SMS Retriever and
 * SMS User Consent APIs. A started listener delivers messages either to SmsRetrieverReceiver as a
 * broadcast or, on the consent route, as an activity result that handleConsentResult takes. Both
 * routes end in extractOtp, which tries OTP_PATTERNS in order and turns Persian or Arabic-Indic
 * digits into ASCII through normalizeOtpDigits. diagnoseSms only produces a log label for silently
 * retrieved messages and does not affect whether a code is passed on.
 */
package ir.dalsania.app

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import androidx.core.content.ContextCompat

/**
 * Helpers for phone OTP autofill:
 * - SMS User Consent API — user taps "Allow", OTP is read from the next SMS.
 * - [SmsRetriever] API — automatic when the SMS carries the app hash; no user tap.
 */
object OtpSmsAutoFill {

    /**
     * handleConsentResult acts only on results that carry this request code and returns false for
     * any other.
     */
    const val SMS_CONSENT_REQUEST_CODE = 7429

    private const val TAG = "OtpSmsAutoFill"

    /**
     * Patterns are tried in order, and the first match whose normalized group is exactly five
     * digits wins; for example "<#> ۱۲۳۴۵" yields "12345".
     */
    fun extractOtp(text: String?): String? {
        val message = text?.trim().orEmpty()
        if (message.isEmpty()) return null
        for (pattern in OTP_PATTERNS) {
            val match = pattern.find(message) ?: continue
            val value = normalizeOtpDigits(match.groupValues.getOrNull(1))
            if (value.length == 5) return value
        }
        return null
    }

    /**
     * Checks run in a fixed order and the first failure is returned, for example "<#> 12345"
     * followed by an 11-character last line passes them all and gives "ok".
     */
    fun diagnoseSms(body: String?): String {
        val msg = body?.trim().orEmpty()
        if (msg.isEmpty()) return "empty"
        val bytes = msg.toByteArray(Charsets.UTF_8).size
        if (bytes > MAX_SMS_BYTES) return "too_long_bytes=$bytes"

        // Blank lines are dropped, so the last non-empty line is the one measured.
        val lines = msg.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val hashLine = lines.lastOrNull().orEmpty()
        if (hashLine.length != 11) return "hash_line_len=${hashLine.length}"

        if (!msg.contains("<#>")) return "missing_<#>"
        if (extractOtp(msg) == null) return "otp_not_parsed"
        return "ok"
    }

    /**
     * Persian and Arabic-Indic digits map to their index in the digit strings, ASCII digits pass
     * through, other characters are dropped, and the output is cut to five digits, so "۱۲3٤5x6"
     * becomes "12345".
     */
    fun normalizeOtpDigits(raw: String?): String {
        if (raw.isNullOrBlank()) return ""
        return buildString {
            for (char in raw.trim()) {
                val index = PERSIAN_DIGITS.indexOf(char).takeIf { it >= 0 }
                    ?: ARABIC_DIGITS.indexOf(char).takeIf { it >= 0 }
                if (index != null) {
                    append(index)
                } else if (char in '0'..'9') {
                    append(char)
                }
            }
        }.take(5)
    }

    /**
     * Returns true whenever the request code matches, even on decline or missing data, so the
     * caller treats the result as handled; onCode runs only if a code is parsed.
     */
    fun handleConsentResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        onCode: (String) -> Unit,
    ): Boolean {
        if (requestCode != SMS_CONSENT_REQUEST_CODE) return false
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.d(TAG, "SmsUserConsent declined")
            return true
        }
        val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
        Log.i(TAG, "SMS via consent len=${message.length}")
        extractOtp(message)?.let(onCode)
        return true
    }

    fun registerSmsRetrieverReceiver(context: Context, receiver: BroadcastReceiver) {
        val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The send permission limits delivery to broadcasters that hold it; Play services is
        // another app, so the receiver is exported.
        ContextCompat.registerReceiver(
            context,
            receiver,
            filter,
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED,
        )
    }

    @JvmStatic
    fun forwardRetrieverSuccess(callback: (Any?) -> Unit, result: Any?) = callback(result)

    @JvmStatic
    fun forwardConsentSuccess(callback: (Any?) -> Unit, result: Any?) = callback(result)

    /**
     * Exceptions thrown while getting the client are caught and logged, and asynchronous start
     * failures are logged by the failure listener.
     */
    fun startSmsRetriever(context: Context) {
        try {
            SmsRetriever.getClient(context).startSmsRetriever()
                .addOnSuccessListener(OtpSuccessListener(0) { _: Any? -> Log.i(TAG, "SmsRetriever listening") })
                .addOnFailureListener { e ->
                    Log.e(TAG, "SmsRetriever start failed", e)
                }
        } catch (e: Exception) {
            Log.e(TAG, "SmsRetriever unavailable", e)
        }
    }

    fun startSmsUserConsent(activity: Activity) {
        try {
            SmsRetriever.getClient(activity).startSmsUserConsent(null)
                .addOnSuccessListener(OtpSuccessListener(1) { _: Any? -> Log.i(TAG, "SmsUserConsent listening") })
                .addOnFailureListener { e ->
                    Log.w(TAG, "SmsUserConsent start failed", e)
                }
        } catch (e: Exception) {
            Log.w(TAG, "SmsUserConsent unavailable", e)
        }
    }

    /**
     * Exceptions are swallowed, for example when the receiver was never registered, so this can be
     * called more than once.
     */
    fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
        try {
            context.unregisterReceiver(receiver)
        } catch (_: Exception) {
        }
    }

    private val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"
    private val ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩"
    private const val MAX_SMS_BYTES = 140

    /**
     * A getter, so the list and its regexes are built again on each access.
     */
    private val OTP_PATTERNS get() = listOf(
        Regex("""<#>\s*#?([0-9\u06F0-\u06F9\u0660-\u0669]{5})"""),
        Regex("""@${Regex.escape(PartnerApi.HOST)}\s*#?([0-9\u06F0-\u06F9\u0660-\u0669]{5})"""),
        Regex("""(?:\u06A9\u062F\s*\u062A(?:\u0623?|\u0627?)\u06CC\u06CC\u062F)[^\d\u06F0-\u06F9\u0660-\u0669]{0,40}([0-9\u06F0-\u06F9\u0660-\u0669]{5})"""),
    )

    /**
     * Each callback handles one outcome; leaving onConsentRequired or onTimeout null ignores that
     * outcome.
     */
    class SmsRetrieverReceiver(
        private val onCode: (String) -> Unit,
        private val onConsentRequired: ((Intent) -> Unit)? = null,
        private val onTimeout: (() -> Unit)? = null,
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
            val extras = intent.extras ?: return
            // Broadcasts without a Status extra are ignored.
            val status = extras.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return

            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Android 13 and later use the typed getParcelable overload; older versions
                    // use the deprecated untyped one.
                    val consentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT, Intent::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    }
                    // A consent intent means the user must approve the message first, so it goes
                    // to onConsentRequired and nothing is parsed here.
                    if (consentIntent != null) {
                        Log.i(TAG, "SmsUserConsent prompt for incoming SMS")
                        onConsentRequired?.invoke(consentIntent)
                        return
                    }
                    val message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
                    // The diagnosis is only logged; extraction runs whatever label it returns.
                    val diag = diagnoseSms(message)
                    Log.i(TAG, "SMS silent diag=$diag len=${message.length}")
                    if (message.isEmpty()) return
                    val code = extractOtp(message)
                    if (code != null) {
                        onCode(code)
                    } else {
                        Log.w(TAG, "OTP parse failed")
                    }
                }

                CommonStatusCodes.TIMEOUT -> {
                    Log.w(TAG, "SmsRetriever timeout")
                    onTimeout?.invoke()
                }

                else -> {
                    Log.w(TAG, "SmsRetriever status=${status.statusCode}")
                }
            }
        }
    }
}
