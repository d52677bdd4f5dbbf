/*
 * Bridges page script to Android speech recognition. startNative and stopNative post their work to
 * the UI thread, and the static helpers then do it. A start checks that the activity is alive and
 * that recognition is available. Without RECORD_AUDIO it sets pendingStart and asks for the
 * permission, and onAudioPermissionResult later either begins listening or reports not-allowed.
 * startListeningInternal builds a fresh recognizer whose listener turns callbacks into notifyWeb
 * events, with sessionFinished letting only the first of onResults or onError report per session.
 */
package ir.dalsania.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Lets page script start and stop speech recognition. Results come back through
 * window.__dalsaniaVoiceNativeEvent(type, payload), where type is start, partial, complete or error.
 */
class DalsaniaSpeechBridge(
    private val activity: ComponentActivity,
    private val webViewProvider: () -> WebView?,
    caller: ActivityResultCaller = activity,
) {
    companion object {
        private const val TAG = "DalsaniaSpeechBridge"
        const val JS_INTERFACE_NAME = "DalsaniaSpeech"

        @JvmStatic
        fun runStartNative(self: DalsaniaSpeechBridge) {
            // When DalsaniaSafe.isActivityAlive reports false, this returns silently and sends no
            // event to the page.
            if (!DalsaniaSafe.isActivityAlive(self.activity)) return
            if (!SpeechRecognizer.isRecognitionAvailable(self.activity.applicationContext)) {
                self.notifyWeb("error", "unavailable")
                return
            }
            if (ContextCompat.checkSelfPermission(
                    self.activity,
                    Manifest.permission.RECORD_AUDIO,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // pendingStart is set before launching, so the permission outcome can tell that a
                // start is waiting; a launch that throws clears it and reports not-allowed.
                self.pendingStart = true
                runCatching { self.audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO) }.onFailure {
                    self.pendingStart = false
                    self.notifyWeb("error", "not-allowed")
                }
                return
            }
            self.startListeningInternal()
        }

        @JvmStatic
        fun onAudioPermissionResult(self: DalsaniaSpeechBridge, isGranted: Boolean) {
            if (!DalsaniaSafe.isActivityAlive(self.activity)) return
            // Only a grant while a start is pending begins listening; a denial, or a grant that
            // arrives after runStopNative or destroy cleared pendingStart, reports not-allowed.
            if (isGranted && self.pendingStart) {
                self.pendingStart = false
                self.startListeningInternal()
            } else {
                self.pendingStart = false
                self.notifyWeb("error", "not-allowed")
            }
        }

        @JvmStatic
        fun runStopNative(self: DalsaniaSpeechBridge) {
            // Clearing pendingStart means a permission grant still outstanding will not start
            // listening; stopListening asks the recognizer to finish with the speech heard so far.
            self.pendingStart = false
            try {
                self.speechRecognizer?.stopListening()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Replaced on every start and nulled by destroy, so at most one recognizer is held at a time.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    private var pendingStart = false
    /**
     * Reset at each start and set by the first of onResults or onError, so a second terminal
     * callback in the same session sends nothing.
     */
    private var sessionFinished = false
    /**
     * registerForActivityResult must run before [caller] reaches STARTED, so this bridge has to be
     * constructed during the activity's or the fragment's creation.
     */
    @Suppress("UNCHECKED_CAST")
    private val audioPermissionLauncher: ActivityResultLauncher<String> =
        caller.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            CallbackAdapter(4, this) as ActivityResultCallback<Boolean>,
        )

    /**
     * Any exception from the availability check reports false instead of reaching the page.
     */
    @JavascriptInterface
    fun isNativeAvailable(): Boolean =
        runCatching { SpeechRecognizer.isRecognitionAvailable(activity.applicationContext) }.getOrDefault(false)

    /**
     * WebView calls JavascriptInterface methods off the main thread, while SpeechRecognizer must
     * be used on it, so the work is posted to the UI thread.
     */
    @JavascriptInterface
    fun startNative() {
        activity.runOnUiThread(SpeechBridgeRunnable(this, 0))
    }

    @JavascriptInterface
    fun stopNative() {
        activity.runOnUiThread(SpeechBridgeRunnable(this, 1))
    }

    /**
     * After this, speechRecognizer is null, so a later runStopNative does nothing until a new
     * start.
     */
    fun destroy() {
        pendingStart = false
        try {
            speechRecognizer?.destroy()
        } catch (e: Exception) {
        }
        speechRecognizer = null
    }

    private fun notifyWeb(type: String, payload: String) {
        val safeType = type.replace("'", "")
        // Backslashes are doubled before quotes are escaped, so added escapes are not doubled
        // again; for example it's becomes it\'s and a newline becomes a space, keeping the
        // single-quoted JS literal on one line.
        val safePayload = payload.replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ")
        DalsaniaSafe.evalJs(
            webViewProvider(),
            "window.__dalsaniaVoiceNativeEvent && window.__dalsaniaVoiceNativeEvent('$safeType','$safePayload');",
        )
    }

    private fun startListeningInternal() {
        if (!DalsaniaSafe.isActivityAlive(activity)) {
            notifyWeb("error", "unavailable")
            return
        }
        sessionFinished = false
        try {
            // The previous recognizer is destroyed first, so a repeated start does not leave an
            // old session's listener live.
            speechRecognizer?.destroy()
        } catch (e: Exception) {
        }
        speechRecognizer =
            try {
                // The application context is used, not the activity; a creation failure reports
                // unavailable and leaves the field null.
                SpeechRecognizer.createSpeechRecognizer(activity.applicationContext)
            } catch (e: Exception) {
                Log.w(TAG, "createSpeechRecognizer failed", e)
                notifyWeb("error", "unavailable")
                return
            }

        speechRecognizer?.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                notifyWeb("start", "")
            }

            override fun onBeginningOfSpeech() {}

            override fun onRmsChanged(rmsdB: Float) {}

            override fun onBufferReceived(buffer: ByteArray?) {}

            override fun onEndOfSpeech() {}

            override fun onPartialResults(partialResults: Bundle?) {
                // Only the first hypothesis is used; text that is empty after trimming is not
                // forwarded as a partial event.
                val text = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull()
                    ?.trim()
                    .orEmpty()
                if (text.isNotEmpty()) {
                    notifyWeb("partial", text)
                }
            }

            override fun onResults(results: Bundle?) {
                if (sessionFinished) return
                sessionFinished = true
                val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull()
                    ?.trim()
                    .orEmpty()
                // A final result that is empty after trimming is reported as the error no-speech,
                // not as an empty complete event.
                if (text.isNotEmpty()) {
                    notifyWeb("complete", text)
                } else {
                    notifyWeb("error", "no-speech")
                }
            }

            override fun onEvent(eventType: Int, params: Bundle?) {}

            override fun onError(errorCode: Int) {
                if (sessionFinished) return
                sessionFinished = true
                // No match and timeout both become no-speech, missing permission becomes
                // not-allowed, and every other code becomes the generic error.
                val code = when (errorCode) {
                    SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "no-speech"
                    SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "not-allowed"
                    else -> "error"
                }
                notifyWeb("error", code)
            }
        })

        // Free-form model with a fixed language tag; partial results feed the partial events, and
        // up to three alternatives are requested though only the first is read.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR")
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                "\u062c\u0633\u062a\u062c\u0648 \u0631\u0627 \u0628\u06af\u0648\u06cc\u06cc\u062f\u2026",
            )
        }
        // If startListening throws, the page gets the generic error, and no start event follows.
        try {
            speechRecognizer?.startListening(intent)
        } catch (e: Exception) {
            Log.w(TAG, "startListening failed", e)
            notifyWeb("error", "error")
        }
    }
}
