/*
 * Watches for a five-digit login code arriving by SMS while the embedded WebView shows a partner
 * login page, and types that code into the page. Page navigation switches listening on and off,
 * reported through onUrlChanged or through the JavaScript history hook. While listening, an
 * SmsRetriever receiver and SMS User Consent both run, and codes from either path end in
 * deliverCode. A code stays in pendingCode until page JavaScript confirms it landed, with quick
 * retries inside injectIntoWebView and slower polls through the WebView queue. Receiver callbacks
 * hop to the UI thread before touching this state, and stopListening clears all of it.
 */
package ir.dalsania.app

import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.Locale

/**
 * پنل ورود وب: SMS Retriever (امضای hash) + SMS User Consent API.
 *
 * پس از دریافت نتیجهٔ Consent، اگر هنوز در حال گوش دادن باشیم SMS User Consent
 * دوباره فعال می‌شود تا پیامک بعدی هم قابل دریافت باشد.
 */
class WebLoginOtpSmsHelper(
    private val activity: ComponentActivity,
    private val webViewProvider: () -> WebView?,
    caller: ActivityResultCaller = activity,
) : DefaultLifecycleObserver {

    private var smsRetrieverReceiver: OtpSmsAutoFill.SmsRetrieverReceiver? = null
    private var listening = false
    /**
     * Code last confirmed on the page; an SMS carrying the same digits again is ignored, and only
     * stopListening clears it.
     */
    private var lastInjectedCode: String? = null
    /**
     * Code received but not yet confirmed on the page; while non-null, injection keeps being
     * retried or polled.
     */
    private var pendingCode: String? = null
    /**
     * Listener restarts after retriever timeouts, capped at MAX_RETRIEVER_RETRIES in
     * runRegisterCallback.
     */
    private var retrieverRetries = 0
    /**
     * Slow polls made for the current code; 180 polls at 400 ms bound polling to about 72 seconds.
     */
    private var injectPollCount = 0
    /**
     * A single shared instance, so cancelInjectPoll can remove it from the WebView queue before it
     * is posted again.
     */
    private val injectPollRunnable = OtpReceiverRunnable(this, 1)

    /**
     * Registered while the helper is constructed, because the Activity Result API requires
     * registration before the owner reaches STARTED.
     */
    @Suppress("UNCHECKED_CAST")
    private val consentLauncher = caller.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackAdapter(0, this) as ActivityResultCallback<ActivityResult>,
    )

    init {
        AppSignatureHelper.logHashesForSmsTemplate(activity.applicationContext)
    }

    private fun isLoginFlowUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        // A parse failure or a missing path yields an empty string, which counts as outside the
        // login flow; matching uses the lowercased path, so "/Express/Partner/Login/otp" matches.
        val path = runCatching { Uri.parse(url).path.orEmpty().lowercase(Locale.ROOT) }.getOrDefault("")
        return path.contains("/express/partner/login")
    }

    fun onUrlChanged(url: String?) {
        // Every navigation decides, so leaving the flow drops any pending code and unregisters the
        // receiver.
        if (isLoginFlowUrl(url)) ensureListening() else stopListening()
    }

    fun onOtpPageReady() {
        restartSmsRetriever()
        installUrlChangeHook()
        pendingCode?.let { tryInject(it, fromPoll = false) }
    }

    /** Retries injecting a pending code while still listening. */
    fun onPageContentReady() {
        if (!listening) return
        pendingCode?.let { tryInject(it, fromPoll = false) }
    }

    /**
     * Starts listening on a login-flow URL: registers the receiver, installs the URL hook
     * and starts both SMS listeners.
     */
    private fun ensureListening() {
        listening = true
        registerReceiverIfNeeded()
        installUrlChangeHook()
        // The retry budget is refilled only when no code is in hand, so re-entering the flow
        // mid-delivery keeps the count.
        if (lastInjectedCode == null && pendingCode == null) {
            retrieverRetries = 0
        }
        startBothListeners()
    }

    fun restartSmsRetriever() {
        ensureListening()
        // Unlike ensureListening, this resets the budget even with a code pending; the second
        // register call does nothing because the receiver already exists.
        retrieverRetries = 0
        registerReceiverIfNeeded()
        startBothListeners()
        Log.i(TAG, "OTP SMS listeners restarted")
    }

    override fun onStart(owner: LifecycleOwner) {
        // Re-arms listeners and retries a pending code on returning to the foreground, but only if
        // a login page was active.
        if (listening) {
            registerReceiverIfNeeded()
            startBothListeners()
            pendingCode?.let { tryInject(it, fromPoll = false) }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopListening()
    }

    private fun stopListening() {
        // Returns early when already idle, so the call made on every non-login URL change costs
        // nothing.
        if (!listening && smsRetrieverReceiver == null) return
        listening = false
        lastInjectedCode = null
        pendingCode = null
        retrieverRetries = 0
        injectPollCount = 0
        cancelInjectPoll()
        unregisterReceiver()
    }

    private fun cancelInjectPoll() {
        webViewProvider()?.removeCallbacks(injectPollRunnable)
    }

    private fun registerReceiverIfNeeded() {
        if (smsRetrieverReceiver != null) return
        smsRetrieverReceiver = OtpSmsAutoFill.SmsRetrieverReceiver(
            onCode = { code ->
                activity.runOnUiThread(OtpConsentRunnable(this, code, 1))
            },
            onConsentRequired = { intent ->
                activity.runOnUiThread {
                    try {
                        // A failed launch is logged and otherwise ignored, so the activity keeps
                        // running.
                        consentLauncher.launch(intent)
                    } catch (e: Exception) {
                        Log.w(TAG, "Consent launch failed", e)
                    }
                }
            },
            onTimeout = {
                activity.runOnUiThread(OtpReceiverRunnable(this, 0))
            },
        ).also {
            OtpSmsAutoFill.registerSmsRetrieverReceiver(activity, it)
        }
    }

    private fun startBothListeners() {
        // Both APIs start on every call, so either one can supply the code.
        OtpSmsAutoFill.startSmsRetriever(activity)
        OtpSmsAutoFill.startSmsUserConsent(activity)
    }

    private fun unregisterReceiver() {
        smsRetrieverReceiver?.let { OtpSmsAutoFill.unregisterReceiver(activity, it) }
        smsRetrieverReceiver = null
    }

    private fun deliverCode(raw: String) {
        val digits = OtpSmsAutoFill.normalizeOtpDigits(raw)
        // Anything that does not normalize to exactly five digits is dropped, matching the page
        // script's five-digit field.
        if (digits.length != 5) return
        // Duplicate deliveries of a code already on the page stop here.
        if (digits == lastInjectedCode) return
        Log.i(TAG, "OTP received")
        // Stored before injecting, so onPageContentReady, onOtpPageReady or onStart can retry it
        // if the page is not ready yet.
        pendingCode = digits
        tryInject(digits, fromPoll = false)
        // The toast appears as soon as the code arrives, before injection is confirmed, and only
        // while the activity is alive.
        if (DalsaniaSafe.isActivityAlive(activity)) {
            Toast.makeText(activity.applicationContext, activity.getString(R.string.login_otp_auto_filled), Toast.LENGTH_SHORT).show()
        }
    }

    private fun installUrlChangeHook() {
        val wv = webViewProvider() ?: return
        // Posted to the WebView queue; when no WebView exists yet this does nothing, and the next
        // ensureListening or onOtpPageReady tries again.
        wv.post(TaggedRunnable(6, wv))
    }

    private fun tryInject(code: String, fromPoll: Boolean) {
        injectIntoWebView(code, 0) { injected ->
            if (injected) {
                lastInjectedCode = code
                pendingCode = null
                injectPollCount = 0
                cancelInjectPoll()
            } else if (listening && pendingCode != null || !fromPoll) {
                scheduleInjectPoll()
            }
        }
    }

    private fun scheduleInjectPoll() {
        if (!listening || pendingCode == null) return
        if (injectPollCount >= MAX_INJECT_POLLS) return
        // Cancelling first keeps at most one poll queued.
        cancelInjectPoll()
        webViewProvider()?.postDelayed(injectPollRunnable, INJECT_POLL_MS)
    }

    private fun pollPendingInject() {
        if (!listening) return
        // The counter counts polls, not quick retries, so each poll can still make up to 13
        // attempts.
        injectPollCount++
        pendingCode?.let { tryInject(it, fromPoll = true) }
    }

    private fun injectIntoWebView(code: String, attempt: Int, onDone: (Boolean) -> Unit) {
        val wv = webViewProvider() ?: run { onDone(false); return }
        // Backslashes are doubled first and quotes escaped second, so the code cannot end the
        // single-quoted JS literal and the added backslashes are not doubled again.
        val safeCode = code.replace("\\", "\\\\").replace("'", "\\'")
        // The page's own fill function takes priority. Otherwise the script keeps up to five
        // digits in otpInput, fires an input event for page listeners and submits otpForm once all
        // five are present. A non-empty return marks success.
        val js = """
            (function(){
              var c='${safeCode}';
              if (typeof window.dalsaniaFillOtpFromApp === 'function') {
                window.dalsaniaFillOtpFromApp(c);
                return 'fn';
              }
              var input = document.getElementById('otpInput');
              var form = document.getElementById('otpForm');
              if (input) {
                input.value = c.replace(/\D/g,'').slice(0,5);
                input.dispatchEvent(new Event('input', { bubbles: true }));
                if (input.value.length === 5 && form) form.requestSubmit();
                return 'input';
              }
              return '';
            })();
        """.trimIndent()
        wv.post {
            try {
                wv.evaluateJavascript(js) { result ->
                    val ok = result != null && result != "null" && result.replace("\"", "").isNotEmpty()
                    if (!ok && attempt < MAX_INJECT_RETRIES) {
                        // Up to 12 retries at 300 ms give 13 attempts over about 3.6 seconds
                        // before onDone(false).
                        wv.postDelayed({ injectIntoWebView(code, attempt + 1, onDone) }, INJECT_RETRY_MS)
                    } else {
                        onDone(ok)
                    }
                }
            } catch (_: Throwable) {
                // A throw while evaluating counts as a failed attempt, so the caller may still
                // schedule a poll.
                onDone(false)
            }
        }
    }

    companion object {
        @JvmStatic
        fun onConsentResult(self: WebLoginOtpSmsHelper, result: ActivityResult) {
            OtpSmsAutoFill.handleConsentResult(
                OtpSmsAutoFill.SMS_CONSENT_REQUEST_CODE,
                result.resultCode,
                result.data,
                onCode = { code -> self.activity.runOnUiThread(OtpConsentRunnable(self, code, 0)) },
            )
            if (self.listening) OtpSmsAutoFill.startSmsUserConsent(self.activity)
        }

        @JvmStatic
        fun deliverConsentCode(self: WebLoginOtpSmsHelper, code: String) = self.deliverCode(code)

        @JvmStatic
        fun deliverRetrievedCode(self: WebLoginOtpSmsHelper, code: String) = self.deliverCode(code)

        @JvmStatic
        fun runRegisterCallback(self: WebLoginOtpSmsHelper) {
            // After a timeout, both listeners restart at most six times; the count resets through
            // restartSmsRetriever, stopListening, or ensureListening with no code in hand.
            if (self.listening && self.retrieverRetries < MAX_RETRIEVER_RETRIES) {
                self.retrieverRetries++
                self.startBothListeners()
            }
        }

        @JvmStatic
        fun runInjectPoll(self: WebLoginOtpSmsHelper) = self.pollPendingInject()

        @JvmStatic
        fun evalUrlChangeHook(wv: WebView) = DalsaniaSafe.evalJs(wv, URL_CHANGE_HOOK_JS)

        private const val TAG = "WebLoginOtpSms"
        private const val MAX_RETRIEVER_RETRIES = 6
        private const val MAX_INJECT_RETRIES = 12
        private const val INJECT_RETRY_MS = 300L
        private const val INJECT_POLL_MS = 400L
        private const val MAX_INJECT_POLLS = 180

        /**
         * The window flag installs the hook once per document. Wrapping pushState and
         * replaceState, plus listening for popstate, reports in-page navigation through
         * DalsaniaOtpBridge and requests onOtpPageReady on any path containing /login/otp. notify
         * also runs once right away, and bridge errors are swallowed.
         */
        private val URL_CHANGE_HOOK_JS = """
            (function(){
              if (window.__dalsaniaOtpUrlHook) return;
              window.__dalsaniaOtpUrlHook = 1;
              function notify(){
                try {
                  if (typeof DalsaniaOtpBridge !== 'undefined') {
                    if (DalsaniaOtpBridge.onUrlChanged) DalsaniaOtpBridge.onUrlChanged(String(location.href || ''));
                    if (/\/login\/otp/i.test(location.pathname || '') && DalsaniaOtpBridge.onOtpPageReady) {
                      DalsaniaOtpBridge.onOtpPageReady();
                    }
                  }
                } catch (_) {}
              }
              var push = history.pushState;
              var replace = history.replaceState;
              history.pushState = function(){ push.apply(history, arguments); notify(); };
              history.replaceState = function(){ replace.apply(history, arguments); notify(); };
              window.addEventListener('popstate', notify);
              notify();
            })();
        """.trimIndent()
    }
}
