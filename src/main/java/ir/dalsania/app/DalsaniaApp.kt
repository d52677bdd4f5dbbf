/*
 * Process startup: forces the Persian locale, then starts PartnerApi, foreground tracking, the
 * notification channel, FCM registration and the update bootstrap.
 */
package ir.dalsania.app

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

/** Application: زبان، FCM، نوتیف و راه‌اندازی آپدیت. */
class DalsaniaApp : Application() {

    override fun onCreate() {
        // Set before super.onCreate so the locale applies from the start.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("fa"))
        super.onCreate()
        PartnerApi.attach(this)
        DalsaniaAppForeground.install()
        DalsaniaNotificationTray.ensureChannel(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runCatching { WebView.getWebViewClassLoader() }
        }
        // runCatching keeps a failing service from crashing the launch.
        runCatching { DalsaniaFcmRegistrar.start(this) }
        // راه‌اندازی آپدیت در ابتدای هر اجرا
        runCatching { DalsaniaAppUpdateController.bootstrap(this) }
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the base context so resources resolve through DalsaniaLocale.
        super.attachBaseContext(DalsaniaLocale.wrap(base))
    }
}
