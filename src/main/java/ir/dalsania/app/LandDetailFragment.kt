/*
 * Shows one land listing, chosen by the "code" argument. It checks the code, colours the favourite
 * button from DalsaniaFavoritesStore, and loads the listing through PartnerApi in a main-thread
 * coroutine scope. bindLand then fills in the title, price, meta line, body and cover image. The
 * view binding exists only between onCreateView and onDestroyView, so the coroutine and the data
 * callback check _binding before they touch views. onDestroyView cancels the scope's job. The
 * companion functions navigate up, or toggle the favourite and colour the button again.
 */
package ir.dalsania.app

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentLandDetailBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

class LandDetailFragment : Fragment() {
    private var _binding: FragmentLandDetailBinding? = null
    /**
     * Throws if it is read while no view exists.
     */
    private val binding get() = _binding!!
    /**
     * A cancelled job can't launch new coroutines. onCreateView replaces it once it is cancelled
     * (its IO children may still be finishing), so a re-created view gets a fresh scope.
     */
    private var job: Job = SupervisorJob()
    private var scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.Main + job)
        }
        _binding = FragmentLandDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cancelling first stops the load and image coroutines launched in scope when the view
        // goes away.
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.landDetailBack.setOnClickListener(TaggedClickListener(1, this))
        val code = arguments?.getString("code").orEmpty()
        // A blank code shows the error and skips both favourite wiring and loading.
        if (code.isBlank()) {
            binding.landDetailError.visibility = View.VISIBLE
            binding.landDetailError.text = "کد فایل نامعتبر است."
            return
        }
        syncFav(code)
        binding.landDetailFav.setOnClickListener(MultiArgClickListener(this, 1, code))
        load(code)
    }

    private fun syncFav(code: String) {
        val on = DalsaniaFavoritesStore.contains(requireContext(), code)
        // The icon is amber when the code is a favourite and grey otherwise.
        binding.landDetailFav.imageTintList =
            android.content.res.ColorStateList.valueOf(
                if (on) Color.parseColor("#FBBF24") else Color.parseColor("#A1A1AA"),
            )
    }

    private fun load(code: String) {
        // With no context attached, the method returns without showing the spinner.
        val ctx = context ?: return
        binding.landDetailProgress.visibility = View.VISIBLE
        scope.launch {
            try {
                // bindLand runs from the data callback. After the call returns, the reply is
                // checked again only to show an error.
                val reply = PartnerApi.loadDisplay("/api/express/$code", ctx) { data ->
                    if (_binding != null) bindLand(code, data)
                }
                if (_binding == null) return@launch
                // The error shows only when the reply both fails and has no land object; a reply
                // with success false but a land is treated as found. If the reply has no "error"
                // field, a fixed message is used.
                if (!reply.optBoolean("success") && reply.optJSONObject("land") == null) {
                    binding.landDetailError.visibility = View.VISIBLE
                    binding.landDetailError.text = reply.optString("error", "فایل پیدا نشد.")
                }
            } catch (e: Exception) {
                if (_binding != null) {
                    binding.landDetailError.visibility = View.VISIBLE
                    binding.landDetailError.text = e.message ?: "خطا در بارگذاری"
                    Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Hides the spinner whatever the outcome, as long as the view still exists.
                if (_binding != null) binding.landDetailProgress.visibility = View.GONE
            }
        }
    }

    private fun bindLand(code: String, json: JSONObject) {
        // Uses the same rule as load, so a failed reply leaves the views as they are.
        if (!json.optBoolean("success") && json.optJSONObject("land") == null) {
            return
        }
        // A successful reply with no land binds an empty object, so the title shows "—".
        val land = json.optJSONObject("land") ?: JSONObject()
        binding.landDetailError.visibility = View.GONE
        binding.landDetailTitle.text = land.optString("title", "—")
        // optLong gives 0 when the field is missing, so price_total 0 with price 500 shows 500.
        val price = land.optLong("price_total").takeIf { it > 0 } ?: land.optLong("price")
        binding.landDetailPrice.text = "${PartnerFormat.toman(price)} تومان"
        // Blank parts are dropped. With city "A" and all other fields empty, the line is "A · "
        // followed by the code.
        val meta = listOf(
            land.optString("city"),
            land.optString("location"),
            land.optString("size"),
            land.optString("category"),
            code,
        ).filter { it.isNotBlank() }.joinToString(" · ")
        binding.landDetailMeta.text = meta
        binding.landDetailBody.text =
            land.optString("description").ifBlank { land.optString("body") }
        // Binding in scope ties the image load to this view's job.
        PartnerImages.bind(scope, binding.landDetailImage, PartnerImages.coverUrl(land))
    }

    companion object {
        @JvmStatic fun goBack(f: LandDetailFragment, v: View?) {
            f.findNavController().navigateUp()
        }

        @JvmStatic fun toggleFavorite(f: LandDetailFragment, code: String, v: View?) {
            // Toggles the stored state first so that syncFav reads the new value.
            DalsaniaFavoritesStore.toggle(f.requireContext(), code)
            f.syncFav(code)
        }
    }
}
