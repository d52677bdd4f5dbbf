/*
 * Uses the process lifecycle to track whether any activity is started, and pauses WebView timers
 * while the app is in the background. install should run once, as DalsaniaApp.onCreate does,
 * because each call adds another observer. Going to the background also stops the FCM registrar.
 */
package ir.dalsania.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** وضعیت پیش‌زمینهٔ فرایند و توقف/ادامهٔ تایمرهای WebView. */
object DalsaniaAppForeground {

    /**
     * Volatile because other threads may read it while lifecycle callbacks write it on the main
     * thread.
     */
    @Volatile
    var isInForeground: Boolean = false
        private set

    fun install() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    isInForeground = true
                    setWebViewTimersPaused(paused = false)
                }

                override fun onStop(owner: LifecycleOwner) {
                    isInForeground = false
                    DalsaniaFcmRegistrar.stop()
                    setWebViewTimersPaused(paused = true)
                }
            },
        )
    }

    private fun setWebViewTimersPaused(paused: Boolean) {
        DalsaniaSafe.onMain {
            // pauseTimers affects every WebView in the process, so one peeked instance is enough;
            // with none there is nothing to do.
            val webView = WebViewProvider.peek() ?: return@onMain
            runCatching {
                if (paused) {
                    webView.pauseTimers()
                } else {
                    webView.resumeTimers()
                }
            }
        }
    }
}
