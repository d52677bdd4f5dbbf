/*
 * Gives an activity's status and navigation bars one fixed dark color with light icons, while
 * keeping content laid out inside the bars rather than behind them.
 */
package ir.dalsania.app

import android.graphics.Color
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

object SystemUi {
    private const val BAR_COLOR = "#030712"

    fun apply(activity: AppCompatActivity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, true)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.parseColor(BAR_COLOR)
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.parseColor(BAR_COLOR)
        // Contrast enforcement exists only from API 29; turning it off stops the system from
        // tinting over the chosen color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
        // WindowInsetsControllerCompat picks the variant for the device's API level.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // False keeps the bar icons light so they stay visible on the dark color.
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }
}
