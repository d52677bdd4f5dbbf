/*
 * Loads the partner's commission summary through loadCachedThenSite and rebuilds the totals and
 * per-sale rows from each JSON result. It asks for login when no session exists, or when the
 * loader calls back with askLogin. The coroutine scope is tied to the view: onDestroyView cancels
 * the job, and the next onCreateView builds a fresh job and scope, because a cancelled scope
 * cannot launch again.
 */
package ir.dalsania.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentCommissionsBinding
import ir.dalsania.app.databinding.ItemCommissionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray
import org.json.JSONObject

/** The partner's commissions: totals and one row per sale. */
class CommissionsFragment : Fragment() {
    private var _binding: FragmentCommissionsBinding? = null
    private val binding get() = _binding!!
    /**
     * Declared var so onCreateView can replace a cancelled job. As a SupervisorJob, one failed
     * child does not cancel the others.
     */
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentCommissionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.commissionsBack.setOnClickListener(TaggedClickListener(0, this))
        load()
    }

    private fun load() {
        context ?: return
        if (!PartnerApi.hasSession()) {
            askLogin()
            return
        }
        // askLogin is the callback for a reply that needs login; bind receives each JSON result
        // the loader delivers.
        loadCachedThenSite(scope, PATH, binding.commissionsProgress, ::askLogin, bind = ::bind)
    }

    private fun askLogin() {
        Toast.makeText(context ?: return, "برای دیدن کمیسیون‌ها وارد شوید.", Toast.LENGTH_SHORT).show()
        (activity as? MainActivity)?.openDrawer()
    }

    private fun bind(json: JSONObject) {
        binding.commissionsTotal.text = PartnerFormat.toman(json.optLong("total"))
        binding.commissionsPaid.text = PartnerFormat.toman(json.optLong("paid"))
        binding.commissionsPending.text = PartnerFormat.toman(json.optLong("pending"))
        binding.commissionsSoldCount.text = PartnerFormat.toman(json.optLong("sold_count"))
        // A missing items array is treated as empty, which shows the empty-state text.
        val items = json.optJSONArray("items") ?: JSONArray()
        // Old rows are removed first, so a repeated bind does not duplicate them.
        binding.commissionsList.removeAllViews()
        binding.commissionsEmpty.visibility = if (items.length() == 0) View.VISIBLE else View.GONE
        binding.commissionsEmptyText.text = "هنوز کمیسیونی ثبت نشده."
        for (i in 0 until items.length()) {
            // Entries that are not objects are skipped, but they still count toward the empty
            // check above.
            val item = items.optJSONObject(i) ?: continue
            val row = ItemCommissionBinding.inflate(layoutInflater, binding.commissionsList, false)
            row.itemCommissionAmount.text = "${PartnerFormat.toman(item.optLong("amount"))} تومان"
            row.itemCommissionPct.text = "${item.optString("pct")}٪"
            row.itemCommissionStatus.text = item.optString("status_label")
            row.itemCommissionDate.text = item.optString("date")
            val code = item.optString("land_code")
            row.itemCommissionLandCode.text = code
            // Only a non-blank land code gets a click listener that opens that land.
            if (code.isNotBlank()) row.itemCommissionLandCode.setOnClickListener { (activity as? MainActivity)?.openLand(code) }
            val sale = item.optLong("sale_amount")
            // The sale row is shown only for a positive sale amount; its text is set either way.
            row.itemCommissionSaleRow.visibility = if (sale > 0) View.VISIBLE else View.GONE
            row.itemCommissionSaleAmount.text = "${PartnerFormat.toman(sale)} تومان"
            binding.commissionsList.addView(row.root)
        }
    }

    companion object {
        private const val PATH = "/express/partner/commissions/data"

        @JvmStatic fun onBackClick(fragment: CommissionsFragment, v: View) {
            // navigateUp returns false when there is nothing to go back to; the activity then
            // opens the partner home.
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }
    }
}
