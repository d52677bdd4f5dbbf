package ir.dalsania.app

import A2.p_2
import F0.E_2
import L2.a_2
import N.F0_2
import N.G0_2
import N.H0_2
import N.I0_2
import O.e_2
import android.graphics.Color
import android.os.Build
import g.l_2

object SystemUi {
    private const val BAR_COLOR = "#030712"

    /**
     * Both bars get the same fixed colour on every API level.
     */
    fun apply(activity: l_2) {
        val window = activity.window
        E_2.D(window, true)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.parseColor(BAR_COLOR)
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.parseColor(BAR_COLOR)
        if (Build.VERSION.SDK_INT >= 29) {
            e_2.m(window)
            e_2.v(window)
        }
        val controller = p_2(window.decorView)
        // API levels are checked newest first, so each device gets the highest matching variant.
        val insets: a_2 = when {
            Build.VERSION.SDK_INT >= 30 -> I0_2(window.insetsController, controller).apply { i = window }
            Build.VERSION.SDK_INT >= 26 -> H0_2(window, controller)
            Build.VERSION.SDK_INT >= 23 -> G0_2(window, controller)
            else -> F0_2(window, controller)
        }
        insets.O(false)
        insets.N(false)
    }
}
