/*
 * Computes and logs, for each signing certificate of the installed package, the short hash that
 * the SMS Retriever expects in an OTP message. It reads signing info on Android P and later and
 * the older signatures field before that. Any failure is swallowed by runCatching, so calling this
 * never breaks the caller.
 */
package ir.dalsania.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

/** Logs the SMS Retriever app hash(es) to put in the OTP SMS template; diagnostic only. */
object AppSignatureHelper {
    private const val TAG = "AppSignatureHelper"

    fun logHashesForSmsTemplate(context: Context) {
        runCatching {
            val pm = context.packageManager
            @Suppress("DEPRECATION")
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // signingInfo can be null; the safe calls carry that null through to the check at
                // forEach, and nothing is logged.
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            signatures?.forEach { sig ->
                val digest = MessageDigest.getInstance("SHA-256")
                    .digest("${context.packageName} ${sig.toCharsString()}".toByteArray(Charsets.UTF_8))
                // Keeps the first 9 digest bytes. Nine bytes encode to exactly 12 Base64
                // characters without padding, and the first 11 of them are logged.
                val hash = Base64.encodeToString(digest.copyOf(9), Base64.NO_PADDING or Base64.NO_WRAP).take(11)
                Log.i(TAG, "SMS app hash: $hash")
            }
        }
    }
}
