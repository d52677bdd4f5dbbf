package ir.dalsania.app

import android.content.Context
import android.content.Intent

/** Persists onboarding completion; shouldShow is launcher-only. */
object DalsaniaOnboardingStore {
    private const val PREFS = "dalsania_onboarding"
    /**
     * Renaming this key would make onboarding show again for every user who already finished it.
     */
    private const val KEY_DONE = "onboarding_v1_done"

    fun isDone(context: Context): Boolean =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_DONE, false)

    fun markDone(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_DONE, true)
            .apply()
    }

    /**
     * Onboarding opens only while not yet done and only for a launcher MAIN intent;
     * any other intent skips it.
     */
    fun shouldShow(context: Context, intent: Intent?): Boolean {
        if (isDone(context)) return false
        // A null intent returns false.
        return intent?.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
    }
}
