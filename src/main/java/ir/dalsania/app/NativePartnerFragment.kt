/*
 * Shows one of several partner screens, chosen by the page argument, in a single scrolling list
 * with optional boxes for hero, tabs, steps, invite link, apply form and call to action. load()
 * routes settings to locally built rows and favorites to a post of the stored codes. Other pages
 * fetch JSON from the path dataPath gives; most results go to bindPayload, which resets the shared
 * views and calls the binder for the page. searchQuery, activeTab and lastPayload persist between
 * binds, so search, tab and step handlers can redraw without a refetch. Work runs on a main-thread
 * scope tied to the view, and code that resumes after a suspension checks _binding before touching
 * views.
 */
package ir.dalsania.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentNativePartnerBinding
import ir.dalsania.app.databinding.ItemHelpStepBinding
import ir.dalsania.app.databinding.ItemLandCardBinding
import ir.dalsania.app.databinding.ItemNativeCardBinding
import ir.dalsania.app.databinding.ItemNativeRequestBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class NativePartnerFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws while it is null, so
     * coroutine code that can outlive the view tests _binding instead.
     */
    private var _binding: FragmentNativePartnerBinding? = null
    private val binding get() = _binding!!
    /**
     * Kept as var because onDestroyView cancels it; a scope with a cancelled job cancels every new
     * launch at once, so onCreateView swaps in a fresh pair. As a SupervisorJob, one failing child
     * does not cancel its siblings.
     */
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Trimmed text of the search box; only renderFaqs reads it, and a blank value turns the search
     * filter off.
     */
    private var searchQuery = ""
    /**
     * Shared by the requests tabs and the training steps; blank means nothing picked yet, so the
     * binders fill in a default. It survives reloads, so a refresh keeps the chosen tab.
     */
    private var activeTab = ""
    /**
     * Only bindPayload assigns it. An empty object (length 0) means nothing has been bound yet,
     * which the search handlers check before redrawing.
     */
    private var lastPayload = JSONObject()

    /**
     * A missing or blank argument falls back to training, so a fragment created without arguments
     * shows the training page.
     */
    val page: String
        get() = arguments?.getString(ARG_PAGE).orEmpty().ifBlank { PAGE_TRAINING }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Happens when the view is recreated after onDestroyView, for example on returning from
        // the back stack while the fragment instance is kept.
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentNativePartnerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener object receives this fragment plus a number and reaches one of the
        // companion's static handlers.
        binding.nativeHeader.pageBack.setOnClickListener(NativePartnerActionClickListener(this, 1))
        binding.nativeHeader.pageTitle.text = titleFor(page)
        // Gives the swipe-refresh spinner its colours; a pull calls the refresh adapter, which
        // reloads with forceNet.
        binding.nativeRefresh.setColorSchemeColors(Color.parseColor("#10B981"))
        binding.nativeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#1C1C1E"))
        binding.nativeRefresh.setOnRefreshListener(CallbackAdapter(0, this))
        binding.nativeApplySubmit.setOnClickListener(NativePartnerActionClickListener(this, 2))
        binding.nativeInviteCopy.setOnClickListener(NativePartnerActionClickListener(this, 3))
        binding.nativeInviteShare.setOnClickListener(NativePartnerActionClickListener(this, 4))
        // Only the training page filters live as the user types, and only after a payload exists;
        // other pages just keep the query.
        binding.nativeSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                searchQuery = s?.toString().orEmpty().trim()
                if (page == PAGE_TRAINING && lastPayload.length() > 0) renderFaqs(lastPayload, activeTab)
            }
        })
        binding.nativeSearchBtn.setOnClickListener(NativePartnerActionClickListener(this, 0))
        // The first load does not force the network, so loadJson may show a cached copy before its
        // fetch ends.
        load()
    }

    /**
     * forceNet matters only for the JSON pages; settings and favorites ignore it.
     */
    private fun load(forceNet: Boolean = false) {
        when (page) {
            PAGE_SETTINGS -> {
                // Settings has nothing to fetch, so a pull to refresh is stopped at once and the
                // rows are rebuilt.
                binding.nativeRefresh.isRefreshing = false
                bindSettings()
            }
            PAGE_FAVORITES -> loadFavorites()
            else -> loadJson(forceNet)
        }
    }

    private fun loadJson(forceNet: Boolean) {
        // A detached fragment has no context, so the load is dropped without any message.
        val ctx = context ?: return
        val path = dataPath(page)
        // load sends settings and favorites elsewhere, so a null path here means an unknown page
        // value.
        if (path == null) {
            bindEmpty("صفحه پیدا نشد.")
            return
        }
        scope.launch {
            // The centred progress shows only while the list is empty; on a refresh the old
            // content stays in view under the swipe spinner.
            binding.nativeProgress.visibility = if (binding.nativeList.childCount == 0) View.VISIBLE else View.GONE
            // Shows a cached copy first unless forceNet, then always fetches.
            if (!forceNet) {
                val peek = withContext(Dispatchers.IO) { PartnerApi.peekJson(path, ctx) }
                // Null when nothing is cached; the cached copy still goes through bindPayload, so
                // it also becomes lastPayload.
                if (_binding != null && peek != null) bindPayload(peek)
            }
            try {
                // On a forced listings refresh, drops the entry stored under BASE plus path from
                // PartnerApi's cache before fetching.
                if (forceNet && page == PAGE_LISTINGS) PartnerApi.getCache().remove(PartnerApi.BASE + path)
                val payload = withContext(Dispatchers.IO) { PartnerApi.fetchJsonPage(path, ctx) }
                if (_binding == null) return@launch
                // A missing http_status reads as 0, which matches neither check, so the body is
                // rendered normally.
                val status = payload.optInt("http_status")
                // A 401 status or an error field of "unauthorized" both count as logged out: a
                // prompt is shown and the drawer opens for login.
                if (status == 401 || payload.optString("error") == "unauthorized") {
                    bindEmpty("برای ادامه وارد شوید.")
                    (activity as? MainActivity)?.openDrawer()
                } else if (status == 403) {
                    // For 403, the server's error text is shown when present, otherwise a fixed
                    // fallback.
                    bindEmpty(payload.optString("error").ifBlank { "دسترسی ندارید." })
                } else if (page == PAGE_LISTINGS) {
                    // Fetched listings go to bindLandItems directly, so lastPayload keeps its
                    // earlier value on this page.
                    bindLandItems(payload.optJSONArray("items") ?: JSONArray(), "آگهی‌ای ثبت نشده.")
                } else bindPayload(payload)
            } catch (e: Exception) {
                if (_binding == null) return@launch
                // With nothing on screen the error replaces the list; if content is already shown
                // (for example from the cache), a toast keeps it visible.
                if (binding.nativeList.childCount == 0) bindEmpty(e.message ?: "خطای شبکه")
                else Toast.makeText(requireContext(), e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            } finally {
                // finally also runs on cancellation after onDestroyView, when the views are gone,
                // hence the guard.
                if (_binding != null) {
                    binding.nativeProgress.visibility = View.GONE
                    binding.nativeRefresh.isRefreshing = false
                }
            }
        }
    }

    /**
     * Resets every optional box and the list before the page binder runs, so each binder starts
     * from an empty screen and re-shows only what it needs.
     */
    private fun bindPayload(payload: JSONObject) {
        lastPayload = payload
        hideSpecials()
        binding.nativeEmpty.visibility = View.GONE
        binding.nativeList.removeAllViews()
        when (page) {
            PAGE_INVITE -> bindInvite(payload)
            PAGE_LEVELS -> bindLevels(payload)
            PAGE_REQUESTS -> bindRequests(payload)
            PAGE_LISTINGS -> bindLandItems(payload.optJSONArray("items") ?: JSONArray(), "آگهی‌ای ثبت نشده.")
            PAGE_TRAINING -> bindTraining(payload)
            PAGE_APPLY -> bindApply(payload)
            PAGE_TERMS, PAGE_PRIVACY -> bindLegal(payload)
            else -> bindEmpty("صفحه آماده نیست.")
        }
    }

    /**
     * Steps are also emptied here because renderTrainingSteps rebuilds them from scratch on each
     * training bind.
     */
    private fun hideSpecials() {
        binding.nativeApplyForm.visibility = View.GONE
        binding.nativeInviteBox.visibility = View.GONE
        binding.nativeLeadBox.visibility = View.GONE
        binding.nativeCta.visibility = View.GONE
        binding.nativeTabsScroll.visibility = View.GONE
        binding.nativeEmpty.visibility = View.GONE
        binding.nativeHero.visibility = View.GONE
        binding.nativeSectionTitle.visibility = View.GONE
        binding.nativeFaqTitle.visibility = View.GONE
        binding.nativeSteps.visibility = View.GONE
        binding.nativeSteps.removeAllViews()
    }

    /**
     * Local rows only; both actions are delegated to MainActivity, and nothing happens if the host
     * is another activity.
     */
    private fun bindSettings() {
        hideSpecials()
        binding.nativeEmpty.visibility = View.GONE
        binding.nativeList.removeAllViews()
        addActionRow("ویرایش پروفایل") { (activity as? MainActivity)?.openProfileEdit() }
        addActionRow("خروج", danger = true) { (activity as? MainActivity)?.logoutFromDrawer() }
    }

    /**
     * danger only changes the text colour. The row keeps an 8dp bottom margin so stacked rows do
     * not touch.
     */
    private fun addActionRow(title: String, danger: Boolean = false, onClick: () -> Unit) {
        val tv = TextView(requireContext()).apply {
            text = title
            setTextColor(Color.parseColor(if (danger) "#FB7185" else "#FFFFFF"))
            textSize = 15f
            setPadding(dp(16), dp(16), dp(16), dp(16))
            setBackgroundResource(R.drawable.bg_routine_card)
            setOnClickListener(PreloaderClickListener(onClick, 0))
        }
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { bottomMargin = dp(8) }
        binding.nativeList.addView(tv, lp)
    }

    /**
     * Stops both spinners itself, so callers outside a coroutine's finally, such as loadFavorites
     * and bindApply, still clear the loading state. lastPayload is left as it was.
     */
    private fun bindEmpty(message: String) {
        hideSpecials()
        binding.nativeList.removeAllViews()
        binding.nativeEmpty.visibility = View.VISIBLE
        binding.nativeEmpty.text = message
        binding.nativeProgress.visibility = View.GONE
        binding.nativeRefresh.isRefreshing = false
    }

    /**
     * is_approved selects both the title and the lead text; for approved users the bonus is
     * formatted with PartnerFormat.toman, and a missing bonus reads as 0.
     */
    private fun bindInvite(p: JSONObject) {
        binding.nativeInviteBox.visibility = View.VISIBLE
        binding.nativeLeadBox.visibility = View.VISIBLE
        val approved = p.optBoolean("is_approved")
        val bonus = p.optInt("bonus_per_invite")
        setTitle(if (approved) "دعوت از همکاران" else "دعوت از دوستان")
        binding.nativeLead.text = if (approved) {
            "هر همکار تأییدشده، ${PartnerFormat.toman(bonus)} تومان به موجودی شما اضافه می‌شود."
        } else "لینک زیر را بفرست تا دوستانت راحت‌تر به زمینو بپیوندند."
        binding.nativeInviteUrl.text = p.optString("invite_url")
        val stats = p.optJSONObject("ref_stats")
        // The earnings card needs both approval and a ref_stats object; a missing total_earned
        // shows as 0.
        if (approved && stats != null) {
            addCard("دریافت‌شده", "${PartnerFormat.toman(stats.optInt("total_earned"))} تومان", "")
        }
    }

    /**
     * Each level becomes a card with its kicker. The body is the copy text followed by one bullet
     * line per point, e.g. copy "A" with points ["x","y"] gives "A\n• x\n• y".
     */
    private fun bindLevels(p: JSONObject) {
        binding.nativeLeadBox.visibility = View.VISIBLE
        binding.nativeLead.text = p.optString("lead")
        val current = p.optString("current_level")
        val levels = p.optJSONArray("levels") ?: JSONArray()
        for (i in 0 until levels.length()) {
            val lv = levels.optJSONObject(i) ?: continue
            // The level whose id equals current_level gets a suffix on its title; with no
            // current_level, no level is marked.
            val mark = if (lv.optString("id") == current) "  · سطح شما" else ""
            val body = buildString {
                append(lv.optString("copy"))
                val pts = lv.optJSONArray("points") ?: JSONArray()
                for (j in 0 until pts.length()) {
                    append("\n• ").append(pts.optString(j))
                }
            }
            addCard("${lv.optString("title")}$mark", body, lv.optString("kicker"))
        }
        val approved = p.optBoolean("is_approved")
        val isSpecial = p.optBoolean("is_special")
        val loggedIn = p.optBoolean("logged_in")
        // The call to action is hidden only for approved special users; every other approved user
        // sees the listings label.
        binding.nativeCta.visibility = if (approved && isSpecial) View.GONE else View.VISIBLE
        binding.nativeCta.text = if (!approved) "بازاریاب شو" else "آگهی‌های من"
        binding.nativeCta.setOnClickListener {
            val act = activity as? MainActivity ?: return@setOnClickListener
            // Not approved and logged out opens the drawer; not approved but logged in opens the
            // apply page; approved opens listings.
            if (!approved && !loggedIn) act.openDrawer()
            else act.openNativePage(if (!approved) PAGE_APPLY else PAGE_LISTINGS)
        }
    }

    private fun bindRequests(p: JSONObject) {
        val tabs = p.optJSONArray("tabs") ?: JSONArray()
        // The API's active_tab applies only on the first bind; after that the user's tab is kept,
        // so the reload that follows a request action stays on the same tab.
        if (activeTab.isBlank()) {
            val fromApi = p.optString("active_tab")
            activeTab = if (fromApi.isNotBlank()) fromApi else "requests"
        }
        // The picker closes over this payload, so switching tabs refilters the same data without a
        // fetch.
        bindTabs(tabs, "id", "title") { id ->
            activeTab = id
            renderRequestItems(p, id)
        }
        renderRequestItems(p, activeTab)
    }

    private fun bindTraining(p: JSONObject) {
        binding.nativeHero.visibility = View.VISIBLE
        // The server texts win when non-blank; the fixed strings only cover missing or empty
        // fields.
        binding.nativeHeroTitle.text = p.optString("hero_title").ifBlank { "چطور می‌تونم کمکت کنم؟" }
        binding.nativeHeroSub.text = p.optString("hero_sub").ifBlank { "آموزش ۳ مرحله‌ای جذب مشتری، بازدید و بستن معامله." }
        binding.nativeSectionTitle.visibility = View.VISIBLE
        binding.nativeFaqTitle.visibility = View.VISIBLE
        binding.nativeSteps.visibility = View.VISIBLE
        // Steps are drawn before the default tab is set, so on the first bind activeTab is still
        // blank and step 0 is highlighted, while the FAQs below use "market".
        renderTrainingSteps(p)
        if (activeTab.isBlank()) activeTab = "market"
        renderFaqs(p, activeTab)
    }

    /**
     * Rebuilt on each step pick so only the chosen step keeps the active background.
     */
    private fun renderTrainingSteps(p: JSONObject) {
        binding.nativeSteps.removeAllViews()
        val steps = p.optJSONArray("steps") ?: JSONArray()
        for (i in 0 until steps.length()) {
            val st = steps.optJSONObject(i) ?: continue
            val id = st.optString("id")
            val item = ItemHelpStepBinding.inflate(layoutInflater, binding.nativeSteps, false)
            // A missing num falls back to the position, counting from 1: the third step shows "3".
            item.helpStepNum.text = st.optString("num").ifBlank { (i + 1).toString() }
            item.helpStepTitle.text = st.optString("title")
            item.helpStepSub.text = st.optString("sub")
            val active = id == activeTab || (activeTab.isBlank() && i == 0)
            item.root.setBackgroundResource(if (active) R.drawable.bg_help_step_active else R.drawable.bg_help_step)
            // The listener gets the step id and this payload, which match the arguments of
            // selectTrainingStepClick.
            item.root.setOnClickListener(PartnerActionClickListener(this, id, p, 0))
            binding.nativeSteps.addView(item.root)
        }
    }

    /**
     * Without a query, only FAQs of tabId are shown (all of them if tabId is blank). With a query,
     * the tab filter is skipped and any FAQ whose question or answer contains it, ignoring case,
     * is shown.
     */
    private fun renderFaqs(p: JSONObject, tabId: String) {
        binding.nativeList.removeAllViews()
        val faqs = p.optJSONArray("faqs") ?: JSONArray()
        val q = searchQuery
        var shown = 0
        for (i in 0 until faqs.length()) {
            val f = faqs.optJSONObject(i) ?: continue
            val fTab = f.optString("tab")
            // Example: tab "market" and an empty query keep only FAQs tagged "market"; typing a
            // word searches FAQs from every tab.
            if (tabId.isNotBlank() && fTab != tabId && q.isBlank()) continue
            val question = f.optString("q")
            val answer = f.optString("a")
            if (q.isNotBlank() && !question.contains(q, true) && !answer.contains(q, true)) continue
            // Only the first match opens expanded; the rest show just their question until tapped.
            addCard(question, answer, "", expanded = shown == 0)
            shown++
        }
        binding.nativeEmpty.visibility = if (shown == 0) View.VISIBLE else View.GONE
        // The empty text tells a failed search apart from an empty tab.
        if (shown == 0) binding.nativeEmpty.text = if (q.isBlank()) "موردی پیدا نشد." else "نتیجه‌ای برای این جستجو نیست."
    }

    private fun renderRequestItems(p: JSONObject, tabId: String) {
        binding.nativeList.removeAllViews()
        // Falls back to inbox_items when items is absent, and to an empty list when both are
        // absent.
        val items = p.optJSONArray("items") ?: p.optJSONArray("inbox_items") ?: JSONArray()
        var shown = 0
        for (i in 0 until items.length()) {
            val req = items.optJSONObject(i) ?: continue
            // Items without a pipeline_tab count as the default "requests" tab.
            val itemTab = req.optString("pipeline_tab").ifBlank { "requests" }
            if (tabId.isNotBlank() && itemTab != tabId) continue
            addRequestCard(req)
            shown++
        }
        binding.nativeEmpty.visibility = if (shown == 0) View.VISIBLE else View.GONE
        if (shown == 0) binding.nativeEmpty.text = "موردی در این تب نیست."
    }

    /**
     * The meta line joins only the non-blank parts, e.g. status "x", a blank name and visit "y"
     * give "x · y". Each can_ flag set by the server adds one action button.
     */
    private fun addRequestCard(req: JSONObject) {
        val item = ItemNativeRequestBinding.inflate(layoutInflater, binding.nativeList, false)
        item.requestCardTitle.text = req.optString("title").ifBlank { req.optString("land_title") }
        item.requestCardMeta.text = listOf(
            req.optString("status_label"),
            req.optString("customer_name"),
            req.optString("visit_when"),
        ).filter { it.isNotBlank() }.joinToString(" · ")
        val rid = req.optString("id")
        // Each action carries its own path and body; its listener receives the same arguments as
        // postRequestClick.
        fun addAction(label: String, path: String, body: JSONObject = JSONObject()) {
            val tv = TextView(requireContext()).apply {
                text = label
                setTextColor(Color.parseColor("#86EFAC"))
                textSize = 12f
                setPadding(dp(10), dp(8), dp(10), dp(8))
                setOnClickListener(PartnerActionClickListener(this@NativePartnerFragment, path, body, 1))
            }
            item.requestCardActions.addView(tv)
        }
        if (req.optBoolean("can_remove")) addAction("حذف", "/express/partner/requests/$rid/remove")
        if (req.optBoolean("can_revisit")) addAction("بازدید مجدد", "/express/partner/requests/$rid/revisit")
        if (req.optBoolean("can_complete")) addAction("انجام شد", "/express/partner/requests/$rid/complete")
        if (req.optBoolean("can_no_show")) addAction("عدم حضور", "/express/partner/requests/$rid/no-show")
        // The visit result sends the same path three times, differing only in the outcome field of
        // the body.
        if (req.optBoolean("can_register_result")) {
            val base = "/express/partner/requests/$rid/visit-result"
            addAction("علاقه‌مند", base, JSONObject().put("outcome", "interested"))
            addAction("پیگیری", base, JSONObject().put("outcome", "follow_up"))
            addAction("بی‌علاقه", base, JSONObject().put("outcome", "not_interested"))
        }
        if (req.optBoolean("can_confirm_deal")) addAction("تأیید معامله", "/express/partner/requests/$rid/deal-confirm")
        if (req.optBoolean("can_reject_deal")) addAction("رد معامله", "/express/partner/requests/$rid/deal-reject")
        if (req.optBoolean("can_close_deal")) addAction("بستن", "/express/partner/requests/$rid/deal-close")
        val landCode = req.optString("land_code")
        // Only cards with a land code open the land page; other cards do nothing when tapped.
        if (landCode.isNotBlank()) item.root.setOnClickListener(NativePartnerClickListener(this, landCode, 1))
        binding.nativeList.addView(item.root)
    }

    /**
     * Uses the context captured before launch for its toasts. A response with ok true triggers a
     * forced reload, so the card flags and tabs reflect the new state.
     */
    private fun postRequest(path: String, body: JSONObject) {
        val ctx = context ?: return
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { PartnerApi.postJson(path, body, ctx) }
                if (_binding == null) return@launch
                if (resp.optBoolean("ok")) {
                    Toast.makeText(ctx, resp.optString("message").ifBlank { "ثبت شد." }, Toast.LENGTH_SHORT).show()
                    // forceNet skips the cache peek, so the old state is not shown again before
                    // the fresh fetch arrives.
                    load(forceNet = true)
                } else Toast.makeText(ctx, resp.optString("error").ifBlank { "ناموفق بود." }, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Leaving the screen cancels the request: a cancellation is no error to show.
                if (_binding == null) return@launch
                Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The server title overrides the page title when present. Cards are added first; with zero
     * sections, bindEmpty clears them and shows a message.
     */
    private fun bindLegal(p: JSONObject) {
        setTitle(p.optString("title").ifBlank { titleFor(page) })
        val sections = p.optJSONArray("sections") ?: JSONArray()
        for (i in 0 until sections.length()) {
            val s = sections.optJSONObject(i) ?: continue
            addCard(s.optString("heading"), s.optString("body"))
        }
        if (sections.length() == 0) bindEmpty("متن در دسترس نیست.")
    }

    private fun bindApply(p: JSONObject) {
        // A missing status falls into the else branch and shows the form.
        when (p.optString("status")) {
            "approved" -> {
                bindEmpty(p.optString("message").ifBlank { "حساب همکاری فعال است." })
                // The runnable is posted to the root view's queue, so it runs after the current
                // binding work finishes.
                binding.root.post(TaggedRunnable(2, this))
            }
            "pending" -> {
                binding.nativeApplyForm.visibility = View.GONE
                addCard("درخواست در صف بررسی", p.optString("message").ifBlank { "درخواست شما ثبت شده است. پس از بررسی، همکاری فعال می‌شود." })
            }
            else -> {
                binding.nativeApplyForm.visibility = View.VISIBLE
                // Fields are prefilled only while empty, so text the user typed survives a refresh
                // or a new bind.
                if (binding.nativeApplyFirst.text.isNullOrBlank()) binding.nativeApplyFirst.setText(p.optString("first_name"))
                if (binding.nativeApplyLast.text.isNullOrBlank()) binding.nativeApplyLast.setText(p.optString("last_name"))
                if (binding.nativeApplyNational.text.isNullOrBlank()) binding.nativeApplyNational.setText(p.optString("national_id"))
            }
        }
    }

    /**
     * Without a session, the drawer opens for login and nothing is sent. The national id is passed
     * through asciiDigits before sending.
     */
    private fun submitApply() {
        if (!PartnerApi.hasSession()) {
            (activity as? MainActivity)?.openDrawer()
            return
        }
        val body = JSONObject()
            .put("first_name", binding.nativeApplyFirst.text?.toString()?.trim().orEmpty())
            .put("last_name", binding.nativeApplyLast.text?.toString()?.trim().orEmpty())
            .put("national_id", PartnerApi.asciiDigits(binding.nativeApplyNational.text?.toString().orEmpty()))
            .put("source", "apk")
        // Disabled for the duration of the request to block double submits, and re-enabled in
        // finally whether the request succeeds or fails.
        binding.nativeApplySubmit.isEnabled = false
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { PartnerApi.submitApply(body, requireContext()) }
                if (_binding == null) return@launch
                // A pending or approved status counts as success even without ok, and the response
                // is bound through bindApply directly, not bindPayload.
                if (resp.optBoolean("ok") || resp.optString("status") == "pending" || resp.optString("status") == "approved") {
                    bindApply(resp)
                    if (resp.optString("status") == "approved") Toast.makeText(requireContext(), resp.optString("message").ifBlank { "همکاری تأیید شد." }, Toast.LENGTH_SHORT).show()
                } else Toast.makeText(requireContext(), resp.optString("error").ifBlank { "ثبت ناموفق بود." }, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Leaving the screen cancels the request; the fragment may be detached by now.
                if (_binding == null) return@launch
                Toast.makeText(requireContext(), e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            } finally {
                if (_binding != null) binding.nativeApplySubmit.isEnabled = true
            }
        }
    }

    /**
     * Checks the session first, then the locally stored codes, so neither a logged-out user nor an
     * empty store causes a network call.
     */
    private fun loadFavorites() {
        val ctx = context ?: return
        if (!PartnerApi.hasSession()) {
            bindEmpty("برای دیدن نشان‌ها وارد شوید.")
            binding.nativeRefresh.isRefreshing = false
            return
        }
        val codes = DalsaniaFavoritesStore.codes(ctx)
        if (codes.isEmpty()) {
            bindEmpty("هنوز فایلی نشان نکرده‌اید.")
            binding.nativeRefresh.isRefreshing = false
            return
        }
        scope.launch {
            binding.nativeProgress.visibility = if (binding.nativeList.childCount == 0) View.VISIBLE else View.GONE
            try {
                // Sends the codes as a JSON array under "codes", e.g. {"codes":["a","b"]}.
                val resp = withContext(Dispatchers.IO) { PartnerApi.fetchFavorites(JSONObject().put("codes", JSONArray().apply { codes.forEach { put(it) } }), ctx) }
                if (_binding == null) return@launch
                bindLandItems(resp.optJSONArray("items") ?: JSONArray(), "فایل نشان‌شده‌ای پیدا نشد.")
            } catch (e: Exception) {
                if (_binding == null) return@launch
                // Unlike loadJson, any failure here replaces the list with the error message.
                bindEmpty(e.message ?: "خطای شبکه")
            } finally {
                if (_binding != null) {
                    binding.nativeProgress.visibility = View.GONE
                    binding.nativeRefresh.isRefreshing = false
                }
            }
        }
    }

    /**
     * The empty text is set even when hidden; it shows only for a zero-length array. Entries that
     * are not objects are skipped.
     */
    private fun bindLandItems(items: JSONArray, emptyMsg: String) {
        hideSpecials()
        binding.nativeEmpty.visibility = if (items.length() == 0) View.VISIBLE else View.GONE
        binding.nativeEmpty.text = emptyMsg
        binding.nativeList.removeAllViews()
        for (i in 0 until items.length()) {
            val land = items.optJSONObject(i) ?: continue
            val item = ItemLandCardBinding.inflate(layoutInflater, binding.nativeList, false)
            item.landCardTitle.text = land.optString("title")
            val price = land.optLong("price_total")
            // A missing or zero price gives an empty label, never "0".
            item.landCardPrice.text = if (price > 0) "${PartnerFormat.toman(price)} تومان" else ""
            item.landCardMeta.text = listOf(land.optString("city"), land.optString("location"), land.optString("size"))
                .filter { it.isNotBlank() }.joinToString(" · ")
            val comm = land.optLong("commission_amount")
            // The commission line shows only for positive amounts.
            item.landCardCommission.visibility = if (comm > 0) View.VISIBLE else View.GONE
            if (comm > 0) item.landCardCommission.text = "پورسانت ${PartnerFormat.toman(comm)} تومان"
            // Receives the view-bound scope, so image work launched there shares the job that
            // onDestroyView cancels.
            PartnerImages.bind(scope, item.landCardImage, land.optString("image_url"), item.landCardImagePlaceholder)
            val code = land.optString("code")
            item.root.setOnClickListener(NativePartnerClickListener(this, code, 0))
            binding.nativeList.addView(item.root)
        }
    }

    /**
     * The body is hidden when blank or collapsed. Only cards with a body become tappable, and the
     * listener gets the card binding, which matches toggleCardBodyClick.
     */
    private fun addCard(title: String, body: String, kicker: String = "", expanded: Boolean = true) {
        val item = ItemNativeCardBinding.inflate(layoutInflater, binding.nativeList, false)
        item.nativeCardTitle.text = title
        item.nativeCardBody.text = body
        item.nativeCardBody.visibility = if (body.isBlank() || !expanded) View.GONE else View.VISIBLE
        item.nativeCardKicker.visibility = if (kicker.isBlank()) View.GONE else View.VISIBLE
        item.nativeCardKicker.text = kicker
        if (body.isNotBlank()) {
            item.root.setOnClickListener(TaggedClickListener(2, item))
        }
        binding.nativeList.addView(item.root)
    }

    /**
     * With a blank activeTab, the first tab is drawn as active. A tap sets activeTab before
     * rebuilding the row, so the highlight moves to the picked tab, and then onPick redraws the
     * content.
     */
    private fun bindTabs(tabs: JSONArray, idKey: String, titleKey: String, onPick: (String) -> Unit) {
        binding.nativeTabsScroll.visibility = if (tabs.length() > 0) View.VISIBLE else View.GONE
        binding.nativeTabs.removeAllViews()
        for (i in 0 until tabs.length()) {
            val tab = tabs.optJSONObject(i) ?: continue
            val id = tab.optString(idKey)
            val tv = TextView(requireContext()).apply {
                text = tab.optString(titleKey)
                val active = id == activeTab || (activeTab.isBlank() && i == 0)
                setTextColor(Color.parseColor(if (active) "#FFFFFF" else "#A1A1AA"))
                textSize = 13f
                setPadding(dp(14), dp(8), dp(14), dp(8))
                setBackgroundResource(if (active) R.drawable.bg_button_primary else R.drawable.bg_routine_card)
                setOnClickListener {
                    activeTab = id
                    bindTabs(tabs, idKey, titleKey, onPick)
                    onPick(id)
                }
            }
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(8) }
            binding.nativeTabs.addView(tv, lp)
        }
    }

    private fun copyInvite() {
        // Prefers the payload URL and falls back to the text already on screen.
        val url = lastPayload.optString("invite_url").ifBlank { binding.nativeInviteUrl.text?.toString().orEmpty() }
        if (url.isBlank()) return
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("invite", url))
        Toast.makeText(requireContext(), "لینک کپی شد.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Needs invite_url from lastPayload. A missing share_text leaves the message starting with a
     * bare newline before the URL.
     */
    private fun shareInvite() {
        val url = lastPayload.optString("invite_url")
        val text = lastPayload.optString("share_text")
        if (url.isBlank()) return
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "$text\n$url")
                },
                "اشتراک‌گذاری",
            ),
        )
    }

    private fun setTitle(title: String) {
        binding.nativeHeader.pageTitle.text = title
    }

    private fun goBack() {
        // navigateUp returns false when there is nothing to pop; partner home is then opened
        // through MainActivity.
        if (!findNavController().navigateUp()) (activity as? MainActivity)?.openPartnerHome()
    }

    /**
     * Truncates toward zero, e.g. 16dp at density 2.75 gives 44 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    /**
     * Cancelling before the binding is cleared means coroutines resuming later find _binding null
     * and exit.
     */
    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val ARG_PAGE = "page"

        const val PAGE_TRAINING = "training"
        const val PAGE_REQUESTS = "requests"
        const val PAGE_INVITE = "invite"
        const val PAGE_LEVELS = "levels"
        const val PAGE_APPLY = "apply"
        const val PAGE_LISTINGS = "listings"
        const val PAGE_FAVORITES = "favorites"
        const val PAGE_SETTINGS = "settings"
        const val PAGE_TERMS = "terms"
        const val PAGE_PRIVACY = "privacy"

        /**
         * Settings and favorites have no path because load handles them without this endpoint.
         * Terms and privacy share one endpoint and differ only in the doc query.
         */
        fun dataPath(page: String): String? = when (page) {
            PAGE_TRAINING -> "/express/partner/api/training/data"
            PAGE_REQUESTS -> "/express/partner/api/requests/data"
            PAGE_INVITE -> "/express/partner/api/invite/data"
            PAGE_LEVELS -> "/express/partner/api/levels/data"
            PAGE_APPLY -> "/express/partner/api/apply/data"
            PAGE_LISTINGS -> "/express/partner/api/listings/data"
            PAGE_SETTINGS -> null
            PAGE_TERMS -> "/express/partner/api/legal/data?doc=terms"
            PAGE_PRIVACY -> "/express/partner/api/legal/data?doc=privacy"
            PAGE_FAVORITES -> null
            else -> null
        }

        /**
         * Unknown pages get a generic fallback title.
         */
        fun titleFor(page: String): String = when (page) {
            PAGE_TRAINING -> "آموزش"
            PAGE_REQUESTS -> "پیگیری"
            PAGE_INVITE -> "دعوت"
            PAGE_LEVELS -> "سطوح همکاری"
            PAGE_APPLY -> "درخواست همکاری"
            PAGE_LISTINGS -> "آگهی‌های من"
            PAGE_SETTINGS -> "تنظیمات"
            PAGE_FAVORITES -> "نشان‌ها"
            PAGE_TERMS -> "قوانین استفاده"
            PAGE_PRIVACY -> "حریم خصوصی"
            else -> "زمینو"
        }

        // Targets of the click, refresh and post classes this screen hands on.
        @JvmStatic fun applySearchClick(f: NativePartnerFragment, v: View?) {
            // Reads the box directly rather than relying on the watcher, then redraws with the
            // same guard the watcher uses.
            f.searchQuery = f.binding.nativeSearch.text?.toString().orEmpty().trim()
            if (f.page == PAGE_TRAINING && f.lastPayload.length() > 0) f.renderFaqs(f.lastPayload, f.activeTab)
        }
        @JvmStatic fun goBackClick(f: NativePartnerFragment, v: View?) = f.goBack()
        @JvmStatic fun submitApplyClick(f: NativePartnerFragment, v: View?) = f.submitApply()
        @JvmStatic fun copyInviteClick(f: NativePartnerFragment, v: View?) = f.copyInvite()
        @JvmStatic fun shareInviteClick(f: NativePartnerFragment, v: View?) = f.shareInvite()
        /**
         * A pull to refresh always forces the network.
         */
        @JvmStatic fun reloadOnRefresh(f: NativePartnerFragment) = f.load(forceNet = true)
        @JvmStatic fun openListingLandClick(f: NativePartnerFragment, code: String, v: View?) {
            (f.activity as? MainActivity)?.openLand(code)
        }
        @JvmStatic fun openRequestLandClick(f: NativePartnerFragment, landCode: String, v: View?) {
            (f.activity as? MainActivity)?.openLand(landCode)
        }
        /**
         * activeTab is set before the steps are redrawn, so the highlight and the FAQ filter both
         * follow the tapped step.
         */
        @JvmStatic fun selectTrainingStepClick(f: NativePartnerFragment, id: String, p: JSONObject, v: View?) {
            f.activeTab = id
            f.renderTrainingSteps(p)
            f.renderFaqs(p, id)
        }
        @JvmStatic fun postRequestClick(f: NativePartnerFragment, path: String, body: JSONObject, v: View?) = f.postRequest(path, body)
        /**
         * Flips between shown and hidden; an invisible state is never set, so GONE is the only
         * hidden state.
         */
        @JvmStatic fun toggleCardBodyClick(item: ItemNativeCardBinding, v: View?) {
            val hidden = item.nativeCardBody.visibility == View.GONE
            item.nativeCardBody.visibility = if (hidden) View.VISIBLE else View.GONE
        }
        @JvmStatic fun openPartnerHomeClick(f: NativePartnerFragment) {
            (f.activity as? MainActivity)?.openPartnerHome()
        }
        /**
         * Simply runs the lambda that addActionRow was given.
         */
        @JvmStatic fun runActionRowClick(onClick: () -> Unit, v: View?) = onClick()
    }
}
