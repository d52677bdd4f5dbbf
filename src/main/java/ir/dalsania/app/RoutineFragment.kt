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
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)
    private var month = ""
    private var date = ""
    private var data = JSONObject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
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
        binding.btnPrevMonth.setOnClickListener { showMonth(data.optString("prev_month")) }
        binding.btnNextMonth.setOnClickListener { showMonth(data.optString("next_month")) }
        binding.cardTraining.setOnClickListener { (activity as? MainActivity)?.openNativePage("training") }
        binding.root.post(TaggedRunnable(4, this))
    }

    private fun showMonth(key: String) {
        if (key.isBlank()) return
        month = key
        date = ""
        binding.root.post(TaggedRunnable(4, this))
    }

    private fun path(): String = PATH + "?month=$month&date=$date".takeIf { month.isNotBlank() }.orEmpty()

    private fun load() {
        val ctx = context ?: return
        if (!PartnerApi.hasSession()) {
            openLogin()
            return
        }
        val path = path()
        scope.launch {
            val cached = withContext(Dispatchers.IO) { PartnerApi.peekJson(path, ctx) }
            if (_binding == null) return@launch
            if (cached != null) bind(cached)
            try {
                val json = withContext(Dispatchers.IO) { PartnerApi.get(path, ctx) }
                if (_binding == null) return@launch
                if (json.optInt("http_status") == 401) openLogin() else bind(json)
            } catch (e: Exception) {
                if (_binding != null && cached == null) Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun bind(json: JSONObject) {
        data = json
        month = json.optString("month", month)
        date = json.optString("date", date)
        binding.routineMonthLabel.text = json.optString("month_label")
        bindCalendar(json.optJSONArray("days") ?: JSONArray(), json.optInt("first_weekday"))
        val steps = json.optJSONArray("steps") ?: JSONArray()
        val boxes = listOf(binding.step1, binding.step2, binding.step3)
        val labels = listOf(binding.step1Label, binding.step2Label, binding.step3Label)
        var done = 0
        boxes.forEachIndexed { i, box ->
            val step = steps.optJSONObject(i) ?: JSONObject()
            val isDone = step.optBoolean("done")
            if (isDone) done++
            labels[i].text = step.optString("label")
            box.isChecked = isDone
            box.tag = step.optString("key")
            // A step not yet done is added on a tap; a done one is taken back.
            box.setOnClickListener(RoutineClickListener(this, if (isDone) 2 else 0))
        }
        binding.routineProgressBar.max = boxes.size
        binding.routineProgressBar.progress = done
        binding.routineProgressText.text = "${PartnerFormat.toman(done)} از ${PartnerFormat.toman(boxes.size)} قدم"
        binding.routineStatus.text = when (done) {
            boxes.size -> "روتین امروز کامل شد!"
            0 -> "هنوز قدمی برنداشته‌اید."
            else -> "ادامه دهید، کمی مانده است."
        }
    }

    private fun bindCalendar(days: JSONArray, firstWeekday: Int) {
        val grid = binding.routineCalendar
        grid.removeAllViews()
        grid.columnCount = 7
        repeat(firstWeekday.coerceIn(0, 6)) { grid.addView(cell("", null)) }
        for (i in 0 until days.length()) {
            val day = days.optJSONObject(i) ?: continue
            val cell = cell(PartnerFormat.toman(day.optInt("day")), day.optString("date"))
            cell.setBackgroundResource(
                when {
                    day.optString("date") == date -> R.drawable.bg_calendar_today
                    day.optInt("done") >= 3 -> R.drawable.bg_calendar_done3
                    day.optInt("done") == 2 -> R.drawable.bg_calendar_done2
                    day.optInt("done") == 1 -> R.drawable.bg_calendar_done1
                    else -> R.drawable.bg_calendar_cell
                },
            )
            cell.setOnClickListener(RoutineClickListener(this, 1))
            grid.addView(cell)
        }
    }

    private fun cell(label: String, tag: String?): TextView = TextView(requireContext()).apply {
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply {
            width = 0
            height = (36 * resources.displayMetrics.density).toInt()
        }
        gravity = Gravity.CENTER
        text = label
        this.tag = tag
        setTextColor(Color.parseColor("#ECECEC"))
    }

    /** Marks one of the day's steps done or not done on the site, then shows the reply. */
    private fun toggle(box: CheckBox, done: Boolean) {
        val ctx = context ?: return
        val body = JSONObject().put("date", date).put("step", box.tag?.toString().orEmpty()).put("done", done)
        scope.launch {
            try {
                val reply = withContext(Dispatchers.IO) { PartnerApi.postJson(TOGGLE_PATH, body, ctx) }
                if (_binding == null) return@launch
                when {
                    reply.optInt("http_status") == 401 -> openLogin()
                    reply.optBoolean("ok") -> load()
                    else -> {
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

    private fun openLogin() {
        Toast.makeText(requireContext(), "برای دیدن روتین وارد شوید.", Toast.LENGTH_SHORT).show()
        (activity as? MainActivity)?.openDrawer()
    }

    companion object {
        private const val PATH = "/express/partner/routine/data"
        private const val TOGGLE_PATH = "/express/partner/routine/steps/toggle"

        @JvmStatic fun onRoutineAddClick(fragment: RoutineFragment, v: View) = fragment.toggle(v as CheckBox, true)

        /** A calendar day: shows that day's steps. */
        @JvmStatic fun onRoutineItemClick(fragment: RoutineFragment, v: View) {
            fragment.date = v.tag?.toString() ?: return
            fragment.load()
        }

        @JvmStatic fun onRoutineDeleteClick(fragment: RoutineFragment, v: View) = fragment.toggle(v as CheckBox, false)

        @JvmStatic fun onRoutineBackClick(fragment: RoutineFragment, v: View) {
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }

        @JvmStatic fun refreshRoutine(fragment: RoutineFragment) {
            if (fragment._binding != null) fragment.load()
        }
    }
}
