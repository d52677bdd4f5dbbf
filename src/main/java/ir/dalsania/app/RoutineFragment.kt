/*
 * Shows the partner's daily routine: a month calendar coloured by how many steps each day had
 * done, today's three step checkboxes with their chips, and a progress bar. load fetches the
 * routine JSON for the stored month, and bind writes month and today back from the reply and
 * redraws everything. showMonth moves month and posts a reload. toggle posts one step's new state
 * and reloads on success. showStep fetches a step's detail into a toast. month and today are
 * shared state: they are blank until the first bind, and toggle sends today as the date, so a tap
 * only makes sense after a bind.
 */
package ir.dalsania.app

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.GridLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentRoutineBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The partner's daily routine: a month calendar, the day's three steps and the progress. */
class RoutineFragment : Fragment() {
    private var _binding: FragmentRoutineBinding? = null
    /**
     * Throws while no view exists. Coroutines therefore check _binding before touching views.
     */
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Kept as "yyyy-MM". It stays blank until the first reply, and load sends it as the month
     * query.
     */
    private var month = ""
    private var today = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // onDestroyView cancels the job, and a cancelled scope cancels every coroutine launched in
        // it at once. A new view on the same fragment object therefore needs a fresh job.
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentRoutineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.routineHeader.pageTitle.text = "روتین روزانه"
        binding.routineHeader.pageBack.setOnClickListener(RoutineClickListener(this, 3))
        binding.btnPrevMonth.setOnClickListener { showMonth(-1) }
        binding.btnNextMonth.setOnClickListener { showMonth(1) }
        binding.cardTraining.setOnClickListener { (activity as? MainActivity)?.openNativePage("training") }
        // The chips are tagged with step numbers 1 to 3; onRoutineItemClick reads the tag as the
        // step to show.
        listOf(binding.step1Chip, binding.step2Chip, binding.step3Chip).forEachIndexed { i, chip ->
            chip.tag = i + 1
            chip.setOnClickListener(RoutineClickListener(this, 1))
        }
        binding.root.post(TaggedRunnable(4, this))
    }

    /** Moves the calendar by [delta] months ("yyyy-MM"). */
    private fun showMonth(delta: Int) {
        // Before the first bind, month is blank and "" is not an int, so the tap returns without
        // moving the calendar.
        val (y, m) = month.split("-").map { it.toIntOrNull() ?: return }
        // The month is counted as a single month number so that year boundaries need no special
        // case. For example, "2024-01" with delta -1 gives 2024*12 + 0 - 1 = 24287, which is year
        // 24287/12 = 2023 and month 24287%12 + 1 = 12, so "2023-12".
        val index = y * 12 + (m - 1) + delta
        month = "%04d-%02d".format(java.util.Locale.US, index / 12, index % 12 + 1)
        binding.root.post(TaggedRunnable(4, this))
    }

    private fun load() {
        context ?: return
        if (!PartnerApi.hasSession()) {
            openLogin()
            return
        }
        // With no month yet, the server picks the month. After that, the month that was shown or
        // moved to is requested explicitly.
        val path = if (month.isBlank()) PATH else "$PATH?month=$month"
        loadCachedThenSite(scope, path, null, ::openLogin, bind = ::bind)
    }

    private fun bind(json: JSONObject) {
        // The fallback keeps the current value when the reply has no such key.
        month = json.optString("month", month)
        today = json.optString("today", today)
        // Each ASCII digit becomes the character at the same offset from '۰' (the Persian digits),
        // and '-' becomes '/'; "2024-03" shows as ۲۰۲۴/۰۳.
        binding.routineMonthLabel.text = month.map { c -> if (c in '0'..'9') '۰' + (c - '0') else if (c == '-') '/' else c }.joinToString("")
        bindCalendar(json.optJSONArray("days") ?: JSONArray())
        val steps = json.optJSONArray("steps") ?: JSONArray()
        val boxes = listOf(binding.step1, binding.step2, binding.step3)
        val labels = listOf(binding.step1Label, binding.step2Label, binding.step3Label)
        val chips = listOf(binding.step1Chip, binding.step2Chip, binding.step3Chip)
        boxes.forEachIndexed { i, box ->
            val step = steps.optJSONObject(i) ?: JSONObject()
            val isDone = step.optBoolean("done")
            labels[i].text = step.optString("label")
            chips[i].setBackgroundResource(CHIPS[step.optString("color")] ?: R.drawable.bg_routine_chip)
            box.isChecked = isDone
            // The tag is the step id sent by toggle. It falls back to the position-based number 1
            // to 3.
            box.tag = step.optInt("id", i + 1)
            // A step not yet done is added on a tap; a done one is taken back.
            box.setOnClickListener(RoutineClickListener(this, if (isDone) 2 else 0))
        }
        // The bar works in percent (max 100) and takes progress_pct as it is. The text shows
        // done_count over total, and total defaults to 3, the number of boxes.
        val done = json.optInt("done_count")
        binding.routineProgressBar.max = 100
        binding.routineProgressBar.progress = json.optInt("progress_pct")
        binding.routineProgressText.text = "${PartnerFormat.toman(done)} از ${PartnerFormat.toman(json.optInt("total", boxes.size))} قدم"
        binding.routineStatus.text = json.optString("status")
    }

    private fun bindCalendar(days: JSONArray) {
        val grid = binding.routineCalendar
        grid.removeAllViews()
        grid.columnCount = 7
        // The week starts on Saturday: Calendar's Saturday (7) takes the first column.
        val (y, m) = month.split("-").map { it.toIntOrNull() ?: 1 }
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so % 7 gives the number of blank cells
        // before day 1. For a month starting on a Tuesday (3), three blanks fill Saturday, Sunday
        // and Monday.
        val first = java.util.Calendar.getInstance().apply { set(y, m - 1, 1) }.get(java.util.Calendar.DAY_OF_WEEK) % 7
        repeat(first) { grid.addView(cell("")) }
        for (i in 0 until days.length()) {
            val day = days.optJSONObject(i) ?: continue
            // The day number is the last two characters of the date, so "2024-03-07" gives 7. A
            // date that does not parse shows 0.
            val cell = cell(PartnerFormat.toman(day.optString("date").takeLast(2).toIntOrNull() ?: 0))
            cell.setBackgroundResource(
                when {
                    // Today wins over any count. Three or more done steps share the strongest
                    // background, and zero or a missing count gets the plain cell.
                    day.optBoolean("is_today") -> R.drawable.bg_calendar_today
                    day.optInt("done_count") >= 3 -> R.drawable.bg_calendar_done3
                    day.optInt("done_count") == 2 -> R.drawable.bg_calendar_done2
                    day.optInt("done_count") == 1 -> R.drawable.bg_calendar_done1
                    else -> R.drawable.bg_calendar_cell
                },
            )
            grid.addView(cell)
        }
    }

    private fun cell(label: String): TextView = TextView(requireContext()).apply {
        // Weight 1 with width 0 makes the seven columns split the grid width equally.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply {
            width = 0
            // 36 dp in pixels; at density 2.0 that is 72 px.
            height = (36 * resources.displayMetrics.density).toInt()
        }
        gravity = Gravity.CENTER
        text = label
        setTextColor(Color.parseColor("#ECECEC"))
    }

    /** Marks one of today's steps done or not done on the site, then reloads. */
    private fun toggle(box: CheckBox, done: Boolean) {
        val ctx = context ?: return
        // A box with no Int tag sends nothing. The date is the today from the last bind.
        val body = JSONObject().put("step", box.tag as? Int ?: return).put("date", today).put("done", done)
        scope.launch {
            try {
                // The request runs on IO, and the rest resumes on Main through the scope's
                // dispatcher.
                val reply = withContext(Dispatchers.IO) { PartnerApi.postJson(TOGGLE_PATH, body, ctx) }
                // The view may have been destroyed while the request ran.
                if (_binding == null) return@launch
                when {
                    reply.optInt("http_status") == 401 -> openLogin()
                    // A successful toggle reloads, and the new bind sets each box's listener for
                    // its new state.
                    reply.optBoolean("ok") -> load()
                    else -> {
                        // The CheckBox has already flipped its own state before the click listener
                        // ran, so a rejected change is undone by setting it back to !done. The
                        // listener is left unchanged, so the next tap tries the same action again.
                        box.isChecked = !done
                        Toast.makeText(ctx, reply.optString("error").ifBlank { "ذخیره نشد." }, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                if (_binding == null) return@launch
                box.isChecked = !done
                Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** A step's chip: shows what the step asks for. */
    private fun showStep(step: Int) {
        val ctx = context ?: return
        scope.launch {
            // Network or parse failures become null, and then nothing is shown.
            val detail = try {
                withContext(Dispatchers.IO) { PartnerApi.get("$DETAIL_PATH?step=$step", ctx) }.optJSONObject("step")
            } catch (e: Exception) {
                null
            }
            if (_binding == null || detail == null) return@launch
            Toast.makeText(ctx, detail.optString("title") + "\n" + detail.optString("description"), Toast.LENGTH_LONG).show()
        }
    }

    private fun openLogin() {
        Toast.makeText(requireContext(), "برای دیدن روتین وارد شوید.", Toast.LENGTH_SHORT).show()
        (activity as? MainActivity)?.openDrawer()
    }

    companion object {
        private const val PATH = "/express/partner/routine/data"
        private const val TOGGLE_PATH = "/express/partner/routine/steps/toggle"
        private const val DETAIL_PATH = "/express/partner/routine/steps/detail"
        private val CHIPS = mapOf(
            "amber" to R.drawable.bg_routine_chip_amber, "blue" to R.drawable.bg_routine_chip_blue, "emerald" to R.drawable.bg_routine_chip_emerald,
        )

        @JvmStatic fun onRoutineAddClick(fragment: RoutineFragment, v: View) = fragment.toggle(v as CheckBox, true)

        /** A step's chip: shows the step's detail. */
        @JvmStatic fun onRoutineItemClick(fragment: RoutineFragment, v: View) = fragment.showStep(v.tag as? Int ?: 1)

        @JvmStatic fun onRoutineDeleteClick(fragment: RoutineFragment, v: View) = fragment.toggle(v as CheckBox, false)

        @JvmStatic fun onRoutineBackClick(fragment: RoutineFragment, v: View) {
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }

        @JvmStatic fun refreshRoutine(fragment: RoutineFragment) {
            // Reloads only while a view exists, because load and bind write into the binding.
            if (fragment._binding != null) fragment.load()
        }
    }
}
