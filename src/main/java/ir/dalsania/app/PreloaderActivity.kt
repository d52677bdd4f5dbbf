/*
 * Opens on a connecting state, checks for a network, then hands over to MainActivity with the
 * launch intent's action, categories, data and extras copied across. Without a network, it shows a
 * message and a Retry button; the button and the status text both run the same check again.
 */
package ir.dalsania.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import ir.dalsania.app.databinding.ActivityPreloaderBinding

/** Start screen: "connecting", then MainActivity; without internet "no internet" and Retry. */
class PreloaderActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPreloaderBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the night theme is in force when the activity's views are
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        super.onCreate(savedInstanceState)
        SystemUi.apply(this)
        binding = ActivityPreloaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.retryButton.setText(R.string.preloader_retry)
        // A single lambda serves both listeners, so the button and the status text run the same
        // check.
        val retry: () -> Unit = { checkNetwork() }
        binding.retryButton.setOnClickListener(MultiArgClickListener(this, 3, retry))
        binding.statusText.setOnClickListener(PreloaderClickListener(retry, 1))
        showConnecting()
        checkNetwork()
    }

    private fun showConnecting() {
        binding.progress.visibility = View.VISIBLE
        binding.retryButton.visibility = View.GONE
        binding.statusText.setText(R.string.preloader_connecting)
    }

    private fun checkNetwork() {
        if (DalsaniaNetworkStatus.isOnline(this)) {
            // Posted to the root view's queue rather than run at once, so it runs on the main
            // thread after the current pass.
            binding.root.post(TaggedRunnable(3, this))
            return
        }
        // Offline: the spinner hides and Retry appears until the next check.
        binding.progress.visibility = View.GONE
        binding.statusText.setText(R.string.preloader_no_internet)
        binding.retryButton.visibility = View.VISIBLE
    }

    private fun continueLaunch() {
        // Once finish() has run, a later call starts nothing, so MainActivity is not opened twice.
        if (isFinishing) return
        startActivity(
            Intent(this, MainActivity::class.java).apply {
                // The launcher's action and category too: MainActivity shows onboarding only for them.
                action = intent.action
                intent.categories?.forEach { addCategory(it) }
                data = intent.data
                intent.extras?.let { putExtras(it) }
            },
        )
        // The preloader leaves the back stack, so Back from MainActivity doesn't land here.
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with DalsaniaLocale before the activity uses it for resources.
        super.attachBaseContext(DalsaniaLocale.wrap(newBase))
    }

    companion object {
        /** Retry button: "connecting" again, then the check. */
        @JvmStatic
        fun onRetryClick(self: PreloaderActivity, retry: () -> Unit, v: View) {
            // Shows the connecting state again before the check, so a failed check flips straight
            // back to the no-internet state.
            self.showConnecting()
            retry()
        }

        /** A tap on the status text checks again. */
        @JvmStatic
        fun onRetryClick(retry: () -> Unit, v: View) = retry()

        @JvmStatic
        fun continueLaunch(self: PreloaderActivity) = self.continueLaunch()
    }
}
