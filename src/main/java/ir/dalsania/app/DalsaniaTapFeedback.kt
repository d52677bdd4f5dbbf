/*
 * Plays a context-click haptic on the view, then on API 30 and above a confirm haptic as well.
 */
package ir.dalsania.app

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/** Haptic feedback for taps (respects system vibration). */
object DalsaniaTapFeedback {
    fun perform(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        }
    }
}
