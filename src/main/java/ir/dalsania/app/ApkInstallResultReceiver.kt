/*
 * Handles broadcasts carrying PackageInstaller status extras. A pending user action launches the
 * system confirmation screen. Other statuses are reported to
 * DalsaniaAppUpdateController.onInstallResult and, except for a user abort, shown to the user as a
 * message. Failures the when does not match go through humanizeInstallFailure, which turns the
 * installer's raw text into a readable reason. Messages are posted to the main looper through a
 * Handler built on the application context.
 */
package ir.dalsania.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Handler
import android.util.Log
import android.widget.Toast

class ApkInstallResultReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) {
		// Intents with any other action are dropped before any extras are read.
		if (intent.action != ACTION) return
		// A missing status extra defaults to STATUS_FAILURE, so it falls into the else branch.
		val status = intent.getIntExtra(
			PackageInstaller.EXTRA_STATUS,
			PackageInstaller.STATUS_FAILURE,
		)
		val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE).orEmpty()
		Log.i(TAG, "install status=$status message=$message")
		val userMessage: String = when (status) {
			PackageInstaller.STATUS_PENDING_USER_ACTION -> {
				// Without a confirmation intent, the method returns without reporting a result or
				// showing a message.
				val confirm = extrasConfirmIntent(intent) ?: return
				// NEW_TASK is needed because the activity is started from a receiver context, not
				// an activity.
				confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				try {
					context.startActivity(confirm)
				} catch (e: Exception) {
					Log.e(TAG, "Failed to open install confirmation", e)
					toast(context, "نمی‌توان صفحهٔ نصب را باز کرد")
				}
				// The install is not finished yet, so no result is reported for this status.
				return
			}
			PackageInstaller.STATUS_SUCCESS -> {
				// The third argument is true only in the STATUS_FAILURE_ABORTED branch.
				DalsaniaAppUpdateController.onInstallResult(context, success = true, false)
				"نصب با موفقیت انجام شد"
			}
			PackageInstaller.STATUS_FAILURE_ABORTED -> {
				// Cancelled by the user: report it without a toast
				DalsaniaAppUpdateController.onInstallResult(context, success = false, true)
				return
			}
			PackageInstaller.STATUS_FAILURE_CONFLICT -> {
				DalsaniaAppUpdateController.onInstallResult(context, success = false, false)
				"نصب ممکن نیست: نسخهٔ فعلی با این فایل سازگار نیست (امضای متفاوت یا نسخهٔ پایین‌تر). اپ را حذف کنید یا APK جدیدتر بگیرید."
			}
			PackageInstaller.STATUS_FAILURE_STORAGE -> {
				DalsaniaAppUpdateController.onInstallResult(context, success = false, false)
				"فضای ذخیره‌سازی کافی نیست"
			}
			PackageInstaller.STATUS_FAILURE_INVALID -> {
				DalsaniaAppUpdateController.onInstallResult(context, success = false, false)
				"فایل نصب نامعتبر است؛ دوباره دانلود کنید"
			}
			PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> {
				DalsaniaAppUpdateController.onInstallResult(context, success = false, false)
				"این نسخه با دستگاه شما سازگار نیست"
			}
			else -> {
				DalsaniaAppUpdateController.onInstallResult(context, success = false, false)
				"نصب ناموفق: ${humanizeInstallFailure(status, message)}"
			}
		}
		toast(context, userMessage)
	}

	/**
	 * Keyword checks run in order. For example, "invalid signature" matches the signature case
	 * first, not the parse/invalid case.
	 */
	private fun humanizeInstallFailure(status: Int, message: String): String {
		val trimmed = message.trim()
		val lower = trimmed.lowercase()
		return when {
			lower.contains("update incompatible") ||
				lower.contains("signatures") ||
				lower.contains("signature") ->
				"امضای فایل با اپ نصب‌شده یکی نیست؛ ابتدا اپ را حذف کنید"
			// Text such as "version code" matches because it contains both words.
			lower.contains("downgrade") || (lower.contains("version") && lower.contains("code")) ->
				"نسخهٔ فایل از نسخهٔ نصب‌شده قدیمی‌تر است"
			lower.contains("parse") || lower.contains("invalid") ->
				"فایل APK خراب یا ناقص است؛ دوباره دانلود کنید"
			// Non-blank text that matches no keyword is shown as the installer sent it.
			trimmed.isNotEmpty() -> trimmed
			// With a blank message, only generic STATUS_FAILURE omits the numeric status from the
			// text.
			status == PackageInstaller.STATUS_FAILURE -> "امکان نصب برنامه وجود ندارد"
			else -> "امکان نصب برنامه وجود ندارد (کد $status)"
		}
	}

	/**
	 * API 33 and later use the typed overload. Older releases use the deprecated untyped one,
	 * hence the suppression.
	 */
	@Suppress("DEPRECATION")
	private fun extrasConfirmIntent(intent: Intent): Intent? =
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
		} else {
			intent.getParcelableExtra(Intent.EXTRA_INTENT)
		}

	private fun toast(context: Context, text: String) {
		val applicationContext = context.applicationContext
		// The application context is captured, not the receiver's context, and the post runs the
		// message on the main thread.
		Handler(applicationContext.mainLooper).post(InstallResultRunnable(applicationContext, 0, text))
	}

	companion object {
		const val ACTION = "ir.dalsania.app.ACTION_APK_INSTALL_RESULT"
		private const val TAG = "ApkInstallResult"

		@JvmStatic
		fun makeToast(context: Context, text: String) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show()
		}
	}
}
