/*
 * Asks for the phone number, posts it to the login-request endpoint, and on success moves to step
 * 2 with the normalized number as its argument. The request runs on the IO dispatcher inside a
 * scope tied to the view: onDestroyView cancels its job, onCreateView makes a fresh one, and each
 * UI touch after the reply first checks that the binding still exists. The progress bar's
 * visibility doubles as the busy flag that blocks a second submit.
 */
package ir.dalsania.app

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentLoginStep1Binding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Login step 1: the phone number; the site sends a one-time code. */
class LoginStep1Fragment : Fragment() {
    private var _binding: FragmentLoginStep1Binding? = null
    /**
     * This is valid only between onCreateView and onDestroyView, and reading it outside that span
     * throws.
     */
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fragment returning from the back stack gets a new view after its old job was
        // cancelled, and a cancelled job would cancel every new launch at once.
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentLoginStep1Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.loginStep1Submit.setOnClickListener(LoginStep1ClickListener(this, 0))
        binding.loginStep1Back.setOnClickListener(LoginStep1ClickListener(this, 1))
        binding.loginStep1Phone.setOnEditorActionListener(FragmentEditorActionListener(this, 1))
    }

    private fun submit() {
        val ctx = context ?: return
        if (binding.loginStep1Progress.visibility == View.VISIBLE) return
        // The number is normalized once, so the request and the step-2 argument both use the same
        // form.
        val phone = PartnerApi.normalizePhone(binding.loginStep1Phone.text?.toString().orEmpty())
        binding.loginStep1Error.visibility = View.GONE
        setBusy(true)
        scope.launch {
            try {
                val reply = withContext(Dispatchers.IO) {
                    PartnerApi.postJson(REQUEST_PATH, JSONObject().put("phone", phone), ctx)
                }
                if (_binding == null) return@launch
                if (reply.optBoolean("ok")) {
                    findNavController().navigate(R.id.action_loginStep1_to_loginStep2, bundleOf(ARG_PHONE to phone))
                } else {
                    // A server error text is shown as it is, and a blank one falls back to the
                    // network error.
                    showError(reply.optString("error").ifBlank { getString(R.string.login_network_error) })
                }
            } catch (e: Exception) {
                // Cancellation from onDestroyView arrives here as an exception too, and these
                // binding checks keep every branch off a destroyed view.
                if (_binding != null) showError(getString(R.string.login_network_error))
            } finally {
                if (_binding != null) setBusy(false)
            }
        }
    }

    private fun setBusy(busy: Boolean) {
        binding.loginStep1Progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.loginStep1Submit.isEnabled = !busy
    }

    private fun showError(text: String) {
        binding.loginStep1Error.text = text
        binding.loginStep1Error.visibility = View.VISIBLE
    }

    companion object {
        const val ARG_PHONE = "phone"
        private const val REQUEST_PATH = "/express/partner/api/login-request"

        @JvmStatic fun onSubmitClick(fragment: LoginStep1Fragment, v: View) = fragment.submit()

        @JvmStatic fun onBackClick(fragment: LoginStep1Fragment, v: View) {
            // navigateUp returns false when there is nothing left to pop, and the partner home
            // opens then.
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }

        /** Any IME action on the phone field submits it. */
        @JvmStatic fun onPhoneEditorAction(fragment: LoginStep1Fragment, v: TextView, id: Int, ev: KeyEvent?): Boolean {
            fragment.submit()
            // Returning true consumes the action, so the keyboard does not also handle it.
            return true
        }
    }
}
