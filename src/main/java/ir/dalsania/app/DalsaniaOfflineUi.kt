/*
 * Drives the offline screen's views. The retry button and a larger tap area share one click
 * listener. handleRetryClick ignores clicks while the button is disabled, plays haptic feedback,
 * switches to the checking state and then calls onRetry. The caller must later call reset or
 * setChecking(false) to enable retry again.
 */
package ir.dalsania.app

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Controller for the offline screen and its retry actions. */
class DalsaniaOfflineUi(private val container: View) {
    /**
     * These three views are assigned to non-null types, so a layout without these ids fails at
     * construction. The two nullable views may be absent.
     */
    private val retryButton: AppCompatButton = container.findViewById(R.id.retryButton)
    private val retryProgress: ProgressBar = container.findViewById(R.id.retryProgress)
    private val tapArea: View = container.findViewById(R.id.offlineTapArea)
    private val lastSaved: TextView? = container.findViewById(R.id.offlineLastSaved)
    private val message: TextView? = container.findViewById(R.id.offlineMessage)

    fun bindRetry(onRetry: () -> Unit) {
        // The same listener instance is set on both the button and the tap area.
        val action = MultiArgClickListener(this, 5, onRetry)
        retryButton.setOnClickListener(action)
        tapArea.setOnClickListener(action)
    }

    companion object {
        @JvmStatic
        fun handleRetryClick(ui: DalsaniaOfflineUi, onRetry: () -> Unit, v: View) {
            // The tap area itself is never disabled, so this check on the button is what stops
            // repeated taps during a check from calling onRetry again.
            if (!ui.retryButton.isEnabled) return
            ui.performTap(v)
            ui.setChecking(true)
            onRetry()
        }
    }

    /**
     * runCatching swallows any error from the haptic calls. API 30 (R) and later use CONFIRM;
     * older versions use VIRTUAL_KEY.
     */
    private fun performTap(view: View) {
        runCatching {
            view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
            } else {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
        }
    }

    /**
     * Shows "last saved at HH:mm" in the Persian (fa) locale.
     * An [epochMs] of 0 or less hides the line.
     */
    fun bindLastSaved(epochMs: Long) {
        // Without the last-saved view the method returns early, so the message text is not updated
        // either.
        val tv = lastSaved ?: return
        if (epochMs <= 0L) {
            tv.visibility = View.GONE
            message?.setText(R.string.offline_message)
            return
        }
        // Formats in 24-hour HH:mm using the device's default time zone.
        val time = SimpleDateFormat("HH:mm", Locale("fa", "IR")).format(Date(epochMs))
        tv.text = container.context.getString(R.string.offline_last_saved, time)
        tv.visibility = View.VISIBLE
        message?.setText(R.string.offline_message_cached)
    }

    /**
     * Puts the button back to its ready state and refreshes the last-saved line from
     * DalsaniaWebOfflineSession.lastCachedAt, where 0 or less hides it.
     */
    fun reset() {
        retryButton.isEnabled = true
        retryProgress.visibility = View.GONE
        retryButton.text = container.context.getString(R.string.offline_retry)
        bindLastSaved(DalsaniaWebOfflineSession.lastCachedAt(container.context))
    }

    /**
     * true disables the button and shows the progress bar with the checking label; false reverses
     * all three.
     */
    fun setChecking(checking: Boolean) {
        retryButton.isEnabled = !checking
        retryProgress.visibility = if (checking) View.VISIBLE else View.GONE
        retryButton.text = container.context.getString(
            if (checking) R.string.offline_checking else R.string.offline_retry
        )
    }
}
