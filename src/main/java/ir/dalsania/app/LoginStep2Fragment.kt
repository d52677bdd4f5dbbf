/*
 * Takes the one-time code for the phone number passed from step 1 and posts both to the verify
 * endpoint; a good reply logs in and leaves the login screens. The code can also come from SMS: a
 * retriever receiver and a user-consent activity result both feed fillCode, which submits at once.
 * A 60-second countdown coroutine gates resend, and a successful resend restarts it. As in step 1,
 * network calls run on IO in a view-tied scope, and binding null checks guard replies that arrive
 * after the view is gone.
 */
package ir.dalsania.app

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentLoginStep2Binding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Login step 2: the 5-digit code sent to the phone, with resend and SMS auto-fill. */
class LoginStep2Fragment : Fragment() {
    private var _binding: FragmentLoginStep2Binding? = null
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)
    private var countdown: Job? = null
    /**
     * This is held so onDestroyView can unregister the receiver, and it is null while no view
     * exists.
     */
    private var smsReceiver: OtpSmsAutoFill.SmsRetrieverReceiver? = null

    private val phone: String get() = arguments?.getString(LoginStep1Fragment.ARG_PHONE).orEmpty()

    /**
     * Registering in a field initializer happens early enough, because launchers may not be
     * registered once the fragment is started.
     */
    private val consentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        OtpSmsAutoFill.handleConsentResult(OtpSmsAutoFill.SMS_CONSENT_REQUEST_CODE, r.resultCode, r.data) { fillCode(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentLoginStep2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The receiver is unregistered before the job is cancelled and the binding dropped, and a
        // fragment without a context skips this.
        smsReceiver?.let { r -> context?.let { OtpSmsAutoFill.unregisterReceiver(it, r) } }
        smsReceiver = null
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a phone there is nothing to verify against, so the screen leaves at once.
        if (phone.isBlank()) {
            Toast.makeText(requireContext(), R.string.login_session_expired, Toast.LENGTH_SHORT).show()
            findNavController().navigateUp()
            return
        }
        binding.loginStep2PhoneLabel.text = getString(R.string.login_otp_sent_to, phone)
        binding.loginStep2Submit.setOnClickListener(LoginStep2ClickListener(this, 0))
        binding.loginStep2Resend.setOnClickListener(LoginStep2ClickListener(this, 1))
        binding.loginStep2Back.setOnClickListener(LoginStep2ClickListener(this, 2))
        binding.loginStep2Code.setOnEditorActionListener(FragmentEditorActionListener(this, 2))
        startCountdown()
        registerSmsReceiver()
    }

    private fun registerSmsReceiver() {
        val ctx = context ?: return
        val receiver = OtpSmsAutoFill.SmsRetrieverReceiver(
            onCode = { fillCode(it) },
            onConsentRequired = { intent ->
                runCatching { consentLauncher.launch(intent) }.onFailure {
                    // A launch that fails is reported with this toast instead of being thrown.
                    Toast.makeText(ctx, R.string.login_sms_permission_denied, Toast.LENGTH_SHORT).show()
                }
            },
            // The retriever listens for 5 minutes; after a timeout it is started again.
            onTimeout = { _binding?.root?.post(TaggedRunnable(0, this)) },
        )
        OtpSmsAutoFill.registerSmsRetrieverReceiver(ctx, receiver)
        smsReceiver = receiver
        // Both paths are started: the silent retriever, and the consent prompt, which needs an
        // activity.
        OtpSmsAutoFill.startSmsRetriever(ctx)
        activity?.let { OtpSmsAutoFill.startSmsUserConsent(it) }
    }

    private fun fillCode(code: String) {
        // An SMS that arrives after the view is gone is ignored.
        if (_binding == null) return
        binding.loginStep2Code.setText(code)
        Toast.makeText(requireContext(), R.string.login_otp_auto_filled, Toast.LENGTH_SHORT).show()
        // This submits without waiting for the user, and verify's own busy check stops a second
        // request.
        verify()
    }

    private fun startCountdown() {
        // Cancelling the previous countdown first keeps two loops from writing the label.
        countdown?.cancel()
        countdown = scope.launch {
            // The loop counts from 60 down to 1, one second per step, then shows the resend
            // prompt; while this job is active, resend refuses.
            for (s in RESEND_SECONDS downTo 1) {
                binding.loginStep2Timer.text = getString(R.string.login_resend_countdown, s)
                delay(1000)
            }
            binding.loginStep2Timer.text = getString(R.string.login_resend_prompt)
        }
    }

    private fun verify() {
        val ctx = context ?: return
        if (binding.loginStep2Progress.visibility == View.VISIBLE) return
        val code = OtpSmsAutoFill.normalizeOtpDigits(binding.loginStep2Code.text?.toString())
        // After normalization, fewer than five digits is an error without any request, for example
        // a 4-digit entry.
        if (code.length < 5) {
            showError(getString(R.string.login_otp_incomplete))
            return
        }
        binding.loginStep2Error.visibility = View.GONE
        setBusy(true)
        scope.launch {
            try {
                val reply = withContext(Dispatchers.IO) {
                    PartnerApi.postJson(VERIFY_PATH, JSONObject().put("phone", phone).put("code", code), ctx)
                }
                if (_binding == null) return@launch
                when {
                    // ok is checked first, so a reply carrying both ok and expired logs in.
                    reply.optBoolean("ok") -> onLoggedIn()
                    reply.optBoolean("expired") -> showError(getString(R.string.login_session_expired))
                    else -> showError(getString(R.string.login_otp_wrong))
                }
            } catch (e: Exception) {
                if (_binding != null) showError(getString(R.string.login_network_error))
            } finally {
                if (_binding != null) setBusy(false)
            }
        }
    }

    private fun onLoggedIn() {
        val ctx = requireContext()
        PartnerApi.markLoggedIn()
        DalsaniaFcmRegistrar.registerAfterLogin(ctx)
        val main = activity as? MainActivity
        main?.refreshPartnerFlags()
        Toast.makeText(ctx, R.string.login_success, Toast.LENGTH_SHORT).show()
        // The login screens leave the back stack before the pending link or home opens.
        findNavController().popBackStack(R.id.loginStep1Fragment, true)
        // A true from consumePendingDeepLink means a waiting link opened; anything else opens
        // home, and with no MainActivity neither call runs.
        if (main?.consumePendingDeepLink() != true) main?.openPartnerHome()
    }

    private fun resend() {
        val ctx = context ?: return
        // For example, 20 seconds after the screen opened the countdown is still active, so only
        // the wait toast shows.
        if (countdown?.isActive == true) {
            Toast.makeText(ctx, R.string.login_resend_wait, Toast.LENGTH_SHORT).show()
            return
        }
        scope.launch {
            // Any failure, cancellation included, counts as not sent.
            val ok = try {
                withContext(Dispatchers.IO) {
                    PartnerApi.postJson(RESEND_PATH, JSONObject().put("phone", phone), ctx)
                }.optBoolean("ok")
            } catch (e: Exception) {
                false
            }
            if (_binding == null) return@launch
            Toast.makeText(ctx, if (ok) R.string.login_resend_ok else R.string.login_resend_fail, Toast.LENGTH_SHORT).show()
            // Only a sent code restarts the 60-second wait.
            if (ok) startCountdown()
        }
    }

    private fun setBusy(busy: Boolean) {
        binding.loginStep2Progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.loginStep2Submit.isEnabled = !busy
    }

    private fun showError(text: String) {
        binding.loginStep2Error.text = text
        binding.loginStep2Error.visibility = View.VISIBLE
    }

    companion object {
        private const val VERIFY_PATH = "/express/partner/api/verify"
        private const val RESEND_PATH = "/express/partner/otp/resend"
        private const val RESEND_SECONDS = 60

        @JvmStatic fun onVerifyClick(fragment: LoginStep2Fragment, v: View) = fragment.verify()

        @JvmStatic fun onResendClick(fragment: LoginStep2Fragment, v: View) = fragment.resend()

        @JvmStatic fun onBackClick(fragment: LoginStep2Fragment, v: View) {
            fragment.findNavController().navigateUp()
        }

        @JvmStatic fun onCodeEditorAction(fragment: LoginStep2Fragment, v: TextView, id: Int, ev: KeyEvent?): Boolean {
            // Returning true consumes the IME action.
            fragment.verify()
            return true
        }

        /** Starts the SMS retriever again once it has timed out. */
        @JvmStatic fun rearmSmsRetriever(fragment: LoginStep2Fragment) {
            fragment.context?.let { OtpSmsAutoFill.startSmsRetriever(it) }
        }
    }
}
