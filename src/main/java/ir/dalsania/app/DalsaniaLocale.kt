/*
 * Forces Persian as both the process default locale and the wrapped context's locale and layout
 * direction, so resources resolve as Persian and right-to-left.
 */
package ir.dalsania.app

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Wraps a context with the Persian locale. */
object DalsaniaLocale {
    fun wrap(base: Context): Context {
        val locale = Locale("fa")
        Locale.setDefault(locale)
        val cfg = Configuration(base.resources.configuration)
        cfg.setLocale(locale)
        cfg.setLayoutDirection(locale)
        return base.createConfigurationContext(cfg)
    }
}
