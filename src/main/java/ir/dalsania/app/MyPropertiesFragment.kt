/*
 * Shows the signed-in owner's property screen, fed from a single partner API path, with its value
 * card, market comparison, price chart and activity list. `load` shows a cached copy first when it
 * can, then fetches from the network and hands the JSON to `bind`. `bind` fills the views and
 * stores `price_history` in a field. The range tabs then redraw the chart from that field without
 * another fetch. Coroutines run on a job that is cancelled in `onDestroyView` and replaced in
 * `onCreateView`, and every step that can finish late checks `_binding` before touching views.
 */
package ir.dalsania.app

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import ir.dalsania.app.databinding.FragmentMyPropertyBinding

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Native "املاک من" screen.
 * Shows the owner's registered property, estimated value, market comparison,
 * price chart (1/6/12/60 months) and the owner action bar.
 */
class MyPropertiesFragment : Fragment() {

    private var _binding: FragmentMyPropertyBinding? = null
    /**
     * Throws once `_binding` has been cleared in `onDestroyView`, which is why coroutine code
     * checks `_binding` directly before using this.
     */
    private val binding get() = _binding!!

    private var job: CompletableJob = SupervisorJob()
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + job)

    private var history: JSONArray = JSONArray()
    private var rangeMonths = 12
    private var openedForm = false
    /**
     * The first `onResume` after a view is created is skipped because `onViewCreated` has already
     * started a load. Later resumes, such as coming back from another screen, force a network
     * reload.
     */
    private var skipNextResumeLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A cancelled job cannot start new coroutines, so a view recreated from the back stack
        // needs a fresh job and scope.
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.Main + job)
        }
        skipNextResumeLoad = true
        _binding = FragmentMyPropertyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.mpHeader.pageTitle.text = "ملک من"
        binding.mpHeader.pageBack.setOnClickListener(MyPropertiesClickListener(this, 0))

        binding.mpRefresh.setColorSchemeColors(Color.parseColor("#10B981"))
        binding.mpRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#1C1C1E"))
        binding.mpRefresh.setOnRefreshListener(CallbackAdapter(1, this))

        PartnerImages.roundClip(binding.mpCover, 16f)
        binding.mpEmptyCta.setOnClickListener(MyPropertiesClickListener(this, 1))

        load(forceNet = false)
    }

    override fun onResume() {
        super.onResume()
        if (skipNextResumeLoad) {
            skipNextResumeLoad = false
            return
        }
        // `load` reads `binding`, so a resume without a live view must not call it.
        if (_binding != null && PartnerApi.hasSession()) load(forceNet = true)
    }

    private fun load(forceNet: Boolean) {
        // If the fragment is detached, `load` returns without a toast or any other change.
        val ctx = context ?: return
        if (!PartnerApi.hasSession()) {
            binding.mpRefresh.isRefreshing = false
            Toast.makeText(ctx, "برای دیدن ملک من وارد شوید.", Toast.LENGTH_SHORT).show()
            (activity as? MainActivity)?.openDrawer()
            return
        }
        scope.launch {
            // Show cached data first unless a network refresh is forced
            if (!forceNet) {
                // The cache is read off the main thread. When nothing is cached, the refresh
                // spinner is shown while the network call runs.
                val cached = withContext(Dispatchers.IO) { PartnerApi.peekJson(PATH, ctx) }
                if (_binding != null && cached != null) {
                    bind(cached)
                } else {
                    _binding?.mpRefresh?.isRefreshing = true
                }
            }
            try {
                val json = withContext(Dispatchers.IO) { PartnerApi.get(PATH, ctx) }
                // The view may have been destroyed while the request was in flight.
                if (_binding == null) return@launch
                // A 401 reported in the response's `http_status` field is handled like a missing
                // session, and the stale content is left as it is.
                if (json.optInt("http_status") == 401) {
                    Toast.makeText(ctx, "برای دیدن ملک من وارد شوید.", Toast.LENGTH_SHORT).show()
                    (activity as? MainActivity)?.openDrawer()
                    return@launch
                }
                bind(json)
            } catch (e: Exception) {
                // The error toast appears only when no content is visible yet, so a failed refresh
                // over cached data stays silent.
                if (_binding != null && binding.mpContent.visibility != View.VISIBLE) {
                    Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Runs on every path, including the 401 early return, so the spinner never stays
                // on.
                _binding?.mpRefresh?.isRefreshing = false
            }
        }
    }

    private fun bind(json: JSONObject) {
        val details = json.optJSONObject("property")
        // The empty state is used when `has_property` is false or absent, when `property` is
        // missing, or when it is marked `is_demo`.
        if (!json.optBoolean("has_property", false) || details == null || details.optBoolean("is_demo")) {
            binding.mpContent.visibility = View.GONE
            binding.mpEmpty.visibility = View.VISIBLE
            if (!openedForm) {
                openedForm = true
                // `openedForm` is never reset here, so the owner form is scheduled at most once
                // per fragment instance, even across repeated binds. The runnable is posted so it
                // runs after the current layout work.
                binding.root.post(TaggedRunnable(1, this))
            }
            return
        }

        binding.mpEmpty.visibility = View.GONE
        binding.mpContent.visibility = View.VISIBLE

        // Hero
        binding.mpAddress.text = details.optString("address")
        // Blank parts are dropped so no stray separators appear. For example, city and zip present
        // with state blank gives two parts joined once.
        binding.mpCity.text = listOf(
            details.optString("city"),
            details.optString("state"),
            details.optString("zip"),
        ).filter { it.isNotBlank() }.joinToString("، ")
        // Missing numeric keys read as 0 through `optInt` and are shown that way.
        binding.mpMeta.text = "${fa(details.optInt("beds"))} تخت · " +
            "${fa(details.optInt("baths"))} حمام · " +
            "${fa(details.optInt("sqm"))} متر مربع · " +
            "ساخت ${fa(details.optInt("built_year"))}"
        binding.mpGalleryCount.text = "${fa(details.optInt("gallery_count"))} عکس"
        binding.mpClaimed.visibility = View.VISIBLE
        binding.mpClaimed.text = details.optString("badge_label").ifBlank { "خصوصی" }
        binding.mpDemo.visibility = View.VISIBLE
        val privacyNote = details.optString("privacy_note").ifBlank { "فقط شما این قیمت را می‌بینید" }
        binding.mpDemo.text = "$privacyNote · برای آگهی منتشر نمی‌شود"
        PartnerImages.bind(scope, binding.mpCover, details.optString("cover_image"))

        // Value card
        binding.mpValue.text = "${PartnerFormat.toman(details.optLong("estimated_value"))} تومان"
        // `optDouble` returns NaN for a missing key. NaN compares false against 0, so it takes the
        // downward arrow and the second color.
        val monthlyPct = details.optDouble("monthly_change_pct")
        val yearlyPct = details.optDouble("yearly_change_pct")
        // A server-supplied label wins; otherwise the raw percentage is formatted locally.
        val monthLabel = details.optString("monthly_change_label").ifBlank { faPct(monthlyPct) }
        val yearLabel = details.optString("yearly_change_label").ifBlank { faPct(yearlyPct) }
        binding.mpChange.text = (if (monthlyPct >= 0) "↑ " else "↓ ") +
            "${monthLabel}٪ نسبت به ماه گذشته"
        binding.mpChange.setTextColor(Color.parseColor(if (monthlyPct >= 0) "#6EE7B7" else "#FDA4AF"))

        // Comparison row
        binding.mpPpm.text = PartnerFormat.toman(details.optLong("price_per_sqm"))
        binding.mpYearly.text = "${yearLabel}٪"
        binding.mpViews.text = PartnerFormat.toman(details.optLong("neighborhood_avg"))
        binding.mpLegend.text = "خط‌چین: میانگین محله ${PartnerFormat.toman(details.optLong("neighborhood_avg"))} تومان"
        binding.mpTrend.text = "نسبت به ماه گذشته ${monthLabel}٪ و نسبت به سال گذشته ${yearLabel}٪ تغییر کرده است."

        // Chart
        history = details.optJSONArray("price_history") ?: JSONArray()
        bindRangeTabs()
        drawChart()

        bindActivity(details.optJSONArray("activity") ?: JSONArray())

        // Edit and photos open the owner form (the my-property path routes back to this screen).
        val main = activity as? MainActivity ?: return
        binding.mpEdit.setOnClickListener(MainActivityClickListener(5, main))
        binding.mpPhotos.setOnClickListener(MainActivityClickListener(6, main))
    }

    private fun bindRangeTabs() {
        // The row is rebuilt on each call, and the highlight is recomputed from `rangeMonths`.
        binding.mpRangeRow.removeAllViews()
        listOf(1 to "۱ ماه", 6 to "۶ ماه", 12 to "۱ سال", 60 to "۵ سال").forEach { (months, label) ->
            val tab = TextView(requireContext()).apply {
                // Zero width with weight 1 splits the row evenly among the four tabs.
                layoutParams = LinearLayout.LayoutParams(0, dp(32)).apply {
                    weight = 1f
                    marginEnd = dp(4)
                }
                gravity = Gravity.CENTER
                text = label
                textSize = 11f
                setTextColor(Color.parseColor(if (months == rangeMonths) "#052E16" else "#A1A1AA"))
                setBackgroundColor(Color.parseColor(if (months == rangeMonths) "#10B981" else "#2F2F2F"))
                // The tap updates the shared range, rebuilds the tabs so the highlight moves, then
                // redraws from the stored history.
                setOnClickListener {
                    rangeMonths = months
                    bindRangeTabs()
                    drawChart()
                }
            }
            binding.mpRangeRow.addView(tab)
        }
    }

    private fun drawChart() {
        val total = history.length()
        // The last `rangeMonths` entries are taken, or all of them if fewer exist. For example, 24
        // points with 6 months gives start 18 and indices 18 to 23. With 4 points and 12 months,
        // start is 0.
        val take = rangeMonths.coerceAtMost(total)
        val start = (total - take).coerceAtLeast(0)
        val yours = mutableListOf<Float>()
        val neigh = mutableListOf<Float>()
        for (i in start until total) {
            // A non-object entry is skipped for both series together, so the two lists stay the
            // same length and aligned.
            val point = history.optJSONObject(i) ?: continue
            yours.add(point.optDouble("value").toFloat())
            neigh.add(point.optDouble("neighborhood").toFloat())
        }
        binding.mpChart.setSeries(yours, neigh)
    }

    private fun bindActivity(items: JSONArray) {
        binding.mpActivity.removeAllViews()
        // Each activity entry becomes one `TextView`, with its text on the first line and its date
        // on the second.
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            binding.mpActivity.addView(TextView(requireContext()).apply {
                setTextColor(Color.parseColor("#ECECEC"))
                textSize = 13f
                setPadding(0, dp(6), 0, dp(6))
                text = item.optString("text") + "\n" + item.optString("date")
            })
        }
    }

    /**
     * Converts dp to pixels and truncates. For example, 32 dp at density 2.75 gives 88 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    private fun fa(n: Int): String = PartnerFormat.digits(n)

    /**
     * Replaces the decimal point with the Arabic decimal separator and shifts each ASCII digit to
     * its Persian digit by offset. For example, 2.5 becomes "۲٫۵" and -1.25 becomes "-۱٫۲۵",
     * keeping the minus sign.
     */
    private fun faPct(value: Double): String = value.toString()
        .replace(".", "٫")
        .map { c -> if (c in '0'..'9') '۰' + (c - '0') else c }
        .joinToString("")

    companion object {
        // The same path serves as the key for the cached peek and for the network fetch.
        private const val PATH = "/express/partner/api/my-property/data"

        @JvmStatic fun onBackClick(fragment: MyPropertiesFragment, v: View?) {
            // `navigateUp` returns false when there is nothing to pop, and then the partner home
            // is opened instead.
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }

        @JvmStatic fun onOwnerFormClick(fragment: MyPropertiesFragment, v: View?) {
            (fragment.activity as? MainActivity)?.openOwnerHomeForm()
        }

        // A pull-to-refresh always goes to the network and skips the cached copy.
        @JvmStatic fun onRefreshRequested(fragment: MyPropertiesFragment) = fragment.load(forceNet = true)

        // Runs posted after a bind; the view may be gone by then.
        @JvmStatic fun onDeferredOwnerForm(fragment: MyPropertiesFragment) {
            if (fragment._binding == null) return
            (fragment.activity as? MainActivity)?.openOwnerHomeForm()
        }

        // Edit and photos both open the same owner form in the host activity.
        @JvmStatic fun onEditClick(main: MainActivity, v: View?) = main.openOwnerHomeForm()

        @JvmStatic fun onPhotosClick(main: MainActivity, v: View?) = main.openOwnerHomeForm()
    }
}
