/*
 * Drives the partner home screen and the assistant chat that shares its scroll area. Home data is
 * painted from a cached copy first when one exists and is then refreshed from the network. When
 * the JSON has no ads or news, both are parsed from the home page HTML. The result feeds a
 * rotating news line, an ad carousel, a full ads list and one hero card plus two tiles. Two flags,
 * chatLayerOpen and wantChatLayer, decide whether home widgets or chat bubbles and the composer
 * are shown. All work runs on a main-thread scope that onDestroyView cancels, so every step after
 * a suspension checks _binding before touching views.
 */
package ir.dalsania.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import ir.dalsania.app.databinding.FragmentDashboardBinding
import ir.dalsania.app.databinding.ItemAdsAllRowBinding
import ir.dalsania.app.databinding.ItemChatBubbleBinding
import ir.dalsania.app.databinding.ItemHomeAdBinding
import ir.dalsania.app.databinding.ItemLandCardBinding

import java.io.File

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * wantChatLayer means chat was asked for and chatLayerOpen means the chat layer is on screen.
 * showHomeEmpty clears only chatLayerOpen and showHomeEntry clears wantChatLayer as well. Both
 * fields belong to the fragment, not the view, so they keep their values when the view is
 * recreated.
 */
class DashboardFragment : Fragment() {
    private var _binding: FragmentDashboardBinding? = null
    /**
     * Throws once the view is destroyed, so code that resumes after a network call reads _binding
     * first and returns when it is null.
     */
    private val binding get() = _binding!!

    /**
     * Both are vars because onDestroyView cancels the job, and a scope with a cancelled job starts
     * no new coroutines; onCreateView replaces both in that case.
     */
    private var job = SupervisorJob()
    private var scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Last successful history response. openDalsaniaChat renders it without a network call, and it
     * is cleared after each sent message and on 401 or 403 so the next open fetches afresh.
     */
    private var cachedHistory: JSONObject? = null
    private var chatLayerOpen = false
    private var wantChatLayer = false
    /**
     * Sent with every chat message when known. It is set by rememberHistory, bindChat and replies,
     * and reset by an empty bindChat or an auth failure.
     */
    private var threadId: String? = null
    /**
     * Set at the top of bindHome before any ad card is inflated, because inflateAdCard reads it to
     * decide whether the commission label shows.
     */
    private var isApproved = false
    /**
     * After bindHome this list always holds at least one line, because a fixed fallback is added
     * when the data has none.
     */
    private val newsItems = mutableListOf<String>()
    /**
     * Index of the news line on screen; newsTick advances it modulo the list size.
     */
    private var newsIndex = 0
    private val newsHandler = Handler(Looper.getMainLooper())
    /**
     * Land details keyed by code, filled by prefetchLand. A code without an entry still gets a
     * card, with the code used as its title.
     */
    private val landsByCode = mutableMapOf<String, JSONObject>()
    /**
     * The ads array last bound by bindHome; openAdsAll rebuilds the full list from it each time it
     * opens.
     */
    private var allAds = JSONArray()
    /**
     * Set only after an upload succeeds with a url, so a message never carries a half-uploaded
     * file.
     */
    private var pendingAttachment: JSONObject? = null
    /**
     * True while an upload is in flight. sendChat refuses to send while it is set, and
     * onDestroyView clears it because the cancelled upload never finishes.
     */
    private var attachUploading = false
    /**
     * The TakePicture contract only reports success as a Boolean, so the target Uri is kept here
     * for onCameraPictureTaken to upload.
     */
    private var cameraOutput: Uri? = null
    /**
     * Kept as fields so onDestroyView can remove the same instances that onViewCreated added.
     */
    private val adsScrollListener: ViewTreeObserver.OnScrollChangedListener = DashboardScrollListener(this, 0)
    private val adsAllScrollListener: ViewTreeObserver.OnScrollChangedListener = DashboardScrollListener(this, 1)

    /**
     * The launchers are registered as field initializers, which satisfies the Activity Result rule
     * that registration happens before the fragment is created. Each launcher gets its own
     * DashboardCallback case index.
     */
    private val pickGallery = registerForActivityResult(ActivityResultContracts.GetContent(), resultOf(1))
    private val pickVideo = registerForActivityResult(ActivityResultContracts.GetContent(), resultOf(2))
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent(), resultOf(3))
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture(), resultOf(4))
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission(), resultOf(0))

    /** The Activity Result callback of one launcher, typed for its contract. */
    @Suppress("UNCHECKED_CAST")
    private fun <O> resultOf(caseIndex: Int) = DashboardCallback(this, caseIndex) as ActivityResultCallback<O>

    /**
     * One cycle fades the text out over 200 ms, shows the next line, fades it in and posts itself
     * again 4000 ms later. The next line therefore appears roughly every 4.2 seconds.
     */
    private val newsTick = object : Runnable {
        override fun run() {
            // The tick stops for good without rescheduling when the view is gone, chat is showing,
            // or there is nothing to rotate. showHomeEmpty or bindHome restart it.
            if (_binding == null || chatLayerOpen || wantChatLayer || newsItems.size <= 1) return
            val tv = binding.dashboardNewsText
            tv.animate().alpha(0f).setDuration(200).withEndAction {
                // The fade can end after onDestroyView, so the view is checked again before the
                // text changes.
                if (_binding == null) return@withEndAction
                // Example: with 3 items and index 2, the next index is (2 + 1) % 3 = 0, so the
                // rotation wraps to the first line.
                newsIndex = (newsIndex + 1) % newsItems.size
                tv.text = newsItems[newsIndex]
                tv.animate().alpha(1f).setDuration(200).start()
                // Posting again from the end action makes the 4000 ms delay count from the end of
                // the fade.
                newsHandler.postDelayed(this, 4000)
            }.start()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A fragment kept on the back stack gets a new view after onDestroyView has cancelled the
        // old job, so a fresh job and scope are built here before any launch.
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.Main + job)
        }
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Removal from a view tree observer that is no longer alive throws, and the list parent
        // may be missing, so each removal is wrapped in runCatching.
        runCatching { binding.dashboardAdsScroll.viewTreeObserver.removeOnScrollChangedListener(adsScrollListener) }
        runCatching {
            (binding.dashboardAdsAllList.parent as? View)?.viewTreeObserver?.removeOnScrollChangedListener(
                adsAllScrollListener,
            )
        }
        // Stops any pending news tick so it does not run against a view that no longer exists.
        newsHandler.removeCallbacks(newsTick)
        // Cancels every coroutine launched on this scope, including home loads, history fetches,
        // sends and uploads.
        job.cancel()
        // A cancelled upload no longer blocks sending on the next view.
        attachUploading = false
        super.onDestroyView()
        // Cleared after super so that code running during super.onDestroyView can still reach the
        // binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each view gets its own listener object with its own case index. The hero listener set
        // here is replaced by bindHeroPrompt as soon as home data is bound.
        binding.dashboardMenu.setOnClickListener(DashboardClickListener(this, 10))
        binding.dashboardBrand.setOnClickListener(DashboardClickListener(this, 1))
        binding.dashboardChatSend.setOnClickListener { sendChat() }
        binding.dashboardChatPlus.setOnClickListener(DashboardClickListener(this, 3))
        binding.dashboardAttachScrim.setOnClickListener(DashboardClickListener(this, 4))
        binding.dashboardAttachGallery.setOnClickListener(DashboardClickListener(this, 5))
        binding.dashboardAttachCamera.setOnClickListener(DashboardClickListener(this, 6))
        binding.dashboardAttachVideo.setOnClickListener(DashboardClickListener(this, 7))
        binding.dashboardAttachFile.setOnClickListener(DashboardClickListener(this, 8))
        binding.dashboardAttachRemove.setOnClickListener(DashboardClickListener(this, 9))
        binding.dashboardHero.setOnClickListener(DashboardClickListener(this, 11))
        binding.dashboardTileBuy.setOnClickListener(DashboardClickListener(this, 12))
        binding.dashboardTileLevels.setOnClickListener(DashboardClickListener(this, 13))
        binding.dashboardAdsAllBackdrop.setOnClickListener(DashboardClickListener(this, 15))
        binding.dashboardAdsAllClose.setOnClickListener(DashboardClickListener(this, 14))
        binding.dashboardCustomerBackdrop.setOnClickListener(DashboardClickListener(this, 17))
        binding.dashboardCustomerClose.setOnClickListener(DashboardClickListener(this, 16))
        binding.dashboardCustomerSubmit.setOnClickListener(DashboardClickListener(this, 0))

        // Starts a pulse animation on the dot beside the news line.
        binding.dashboardNewsDot.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.news_dot_pulse),
        )

        // The refresh spinner starts at half of 56 dp and ends 36 dp below 56 dp. Example at
        // density 2: start 56 px, end 112 + 72 = 184 px.
        val refreshOffsetPx = (56 * resources.displayMetrics.density).toInt()
        binding.dashboardRefresh.apply {
            setColorSchemeColors(Color.parseColor("#10B981"))
            setProgressBackgroundColorSchemeColor(Color.parseColor("#1C1C1E"))
            setProgressViewOffset(
                true,
                refreshOffsetPx / 2,
                refreshOffsetPx + (36 * this@DashboardFragment.resources.displayMetrics.density).toInt(),
            )
            // Pull gestures go to a DashboardCallback object, which hands them on to this screen.
            setOnRefreshListener(DashboardCallback(this@DashboardFragment, 0))
        }

        binding.dashboardChatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Restyles the send button on every edit, so its look follows whether there is text.
            override fun afterTextChanged(s: Editable?) = syncSendEnabled()
        })
        binding.dashboardChatInput.setOnEditorActionListener(FragmentEditorActionListener(this, 0))

        // Keeps mostly horizontal drags inside the ad carousel instead of the outer scroll.
        val carouselTouchStart = floatArrayOf(0f, 0f)
        // Example: a move of dx 30 and dy 20 gives 30 > 28, so the parent may not intercept and
        // the carousel scrolls. A move of dx 25 and dy 20 lets the outer scroll take over.
        binding.dashboardAdsScroll.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    carouselTouchStart[0] = event.x
                    carouselTouchStart[1] = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(event.x - carouselTouchStart[0])
                    val dy = abs(event.y - carouselTouchStart[1])
                    // The check runs on every move, so a drag that turns vertical hands control
                    // back to the parent.
                    v.parent.requestDisallowInterceptTouchEvent(dx > dy + 8f)
                }
                // Lifting or cancelling always lets the parent intercept again for the next
                // gesture.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves normal touch handling to the horizontal scroll view itself.
            false
        }
        // Scroll changes trigger lazy image binding for the carousel and for the full ads list.
        binding.dashboardAdsScroll.viewTreeObserver.addOnScrollChangedListener(adsScrollListener)
        (binding.dashboardAdsAllList.parent as? View)?.viewTreeObserver?.addOnScrollChangedListener(
            adsAllScrollListener,
        )

        // The send button style and the composer visibility are synced from the current fields
        // before data arrives, since chatLayerOpen may still be true from a previous view.
        syncSendEnabled()
        syncComposerVisible()
        // The home load is started before a chat request from the activity is honoured.
        loadAll(false)

        (activity as? MainActivity)?.let { main ->
            if (main.consumePendingDalsaniaChat()) openDalsaniaChat()
        }
    }

    /**
     * Returns without loading when detached. Any exception from loadHome, including coroutine
     * cancellation, leads to the home layout and a stopped spinner, and both steps return at once
     * if the view is gone.
     */
    private fun loadAll(fromPull: Boolean = false) {
        context ?: return
        scope.launch {
            try {
                loadHome(fromPull)
            } catch (e: Exception) {
                showHomeEmpty()
                finishRefreshUi()
            }
        }
    }

    /**
     * Runs in up to four stages: an optional cache paint, a network fetch, an HTML fallback for
     * ads and news, and then binding followed by a history fetch. usedCache records whether the
     * screen already shows something, which later decides whether errors are toasted and whether
     * to redraw.
     */
    private suspend fun loadHome(fromPull: Boolean) {
        val ctx = requireContext()
        var usedCache = false
        var errorMsg: String? = null

        if (fromPull) {
            // با pull-to-refresh، دیتا فقط از سرور تازه می‌شه (نه کش). اگه صفحه از قبل محتوا داره،
            // موقع خطا همون کش قبلی نگه داشته می‌شه. loader اصلی همیشه پنهانه.
            val hadContent = binding.dashboardAds.childCount > 0 || binding.dashboardEmpty.isVisible
            // On a pull, existing cards or a visible empty state count as content already shown,
            // so a failed refresh keeps them.
            usedCache = hadContent
            binding.dashboardProgress.isVisible = false
        } else {
            // دیتای آخر رو صفحه‌ی اصلی سریع از کش نشون بده.
            val cached = withContext(Dispatchers.IO) {
                PartnerApi.peekJson("/express/partner/home/data", ctx)
            }
            // The cache read suspended, so the view may have been destroyed meanwhile.
            if (_binding == null) return
            if (cached != null) {
                bindHome(cached)
                usedCache = true
                // The home layout is shown only while the user is not in chat; otherwise the
                // painted widgets stay hidden behind the chat.
                if (!wantChatLayer && !chatLayerOpen) showHomeEmpty()
                binding.dashboardProgress.isVisible = false
            } else {
                // اولین بازدید بدون کش: loader تا آمادگی صفحه
                binding.dashboardProgress.isVisible = true
            }
        }

        // Every failure still yields a JSONObject, so the rest of this method never deals with
        // null.
        val homeData = try {
            withContext(Dispatchers.IO) {
                PartnerApi.getHome(ctx)
            }
        } catch (err: Exception) {
            // شبکه خطا داد → نمایش کش قبلی اگر هست.
            errorMsg = err.message ?: "خطا در بارگذاری"
            // The cached copy is reused only if it was shown earlier; otherwise an empty object
            // leads to an empty home.
            if (usedCache) PartnerApi.peekJson("/express/partner/home/data", ctx) ?: JSONObject()
            else JSONObject()
        }

        // اگر endpoint jsonِ دیوار آگهی برنگردوند، از HTML صفحه‌ی اصلی حلش می‌کنیم.
        val existingAds = homeData.optJSONArray("divar_pro_ads")
        // The fallback runs when the ads array is missing or has no items, for example after a
        // network failure returned an empty object.
        if ((existingAds?.length() ?: 0) == 0) {
            try {
                val html = withContext(Dispatchers.IO) {
                    PartnerApi.getHtml("/express/partner/home", ctx)
                }
                val parsed = HomeAdsHtml.parse(html)
                if (parsed.length() > 0) {
                    homeData.put("divar_pro_ads", parsed)
                    // A positive total from the server is kept, and only a missing or zero total
                    // is replaced by the parsed count.
                    if (homeData.optInt("divar_pro_ads_count") <= 0) {
                        homeData.put("divar_pro_ads_count", parsed.length())
                    }
                    errorMsg = null // آگهی پیدا شد → خطا نشون داده نشه
                }
                // اگه اخبار نیومده، از همون HTML صفحه‌ی اصلی درمیاریم.
                val existingNews = homeData.optJSONArray("home_news_items")
                if ((existingNews?.length() ?: 0) == 0) {
                    val parsedNews = HomeAdsHtml.parseNews(html)
                    if (parsedNews.length() > 0) {
                        homeData.put("home_news_items", parsedNews)
                    }
                }
                // فقط موفقیت واقعی رو تو کش ذخیره کن.
                if (parsed.length() > 0) {
                    // The from_cache marker is dropped so it is not written into the stored copy.
                    homeData.remove("from_cache")
                    PartnerApi.remember("/express/partner/home/data", homeData, ctx)
                }
            } catch (err: Exception) {
                // An HTML failure is reported only when nothing else failed and no cached content
                // is on screen.
                if (errorMsg == null && !usedCache) {
                    errorMsg = err.message
                }
            }
        }

        // Spinners are stopped before returning; that call itself returns at once when the view is
        // gone.
        if (_binding == null) {
            finishRefreshUi()
            return
        }
        // فقط وقتی واقعاً تازه گرفتیم (نه نمایش کش) یا cache-cycle اولِ بدون کش بود، دوباره رسم کن
        // A 401 or 403 leaves the current home widgets as they are instead of clearing them.
        val status = homeData.optInt("http_status")
        // Example: after a cache paint, a response with from_cache true is not drawn again; a
        // fresh response or a first visit without cache is drawn. A 401 or 403 status never
        // redraws.
        if ((!homeData.optBoolean("from_cache") || !usedCache) && status != 401 && status != 403) {
            bindHome(homeData)
        }
        if (!wantChatLayer && !chatLayerOpen) showHomeEmpty()
        // The toast appears only when the screen ended up with no ads and no cached content, so a
        // working cached screen stays silent.
        if (errorMsg != null && (homeData.optJSONArray("divar_pro_ads")?.length() ?: 0) == 0 && !usedCache) {
            Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
        }

        // The history is rendered only when chat is wanted. Without a session the thread state is
        // cleared, and an open chat is shown empty.
        if (PartnerApi.hasSession()) fetchHistory(wantChatLayer)
        else {
            cachedHistory = null
            threadId = null
            if (wantChatLayer) bindChat(JSONObject())
            finishRefreshUi()
        }
    }

    /**
     * Public entry point that returns to the home layout and runs a load that may paint from cache
     * first.
     */
    fun reload() {
        if (_binding == null) return
        showHomeEntry()
        loadAll(false)
    }

    /**
     * A pull is ignored while the ads list, customer form or attach sheet is open; the spinner is
     * turned off at once because nothing will finish it.
     */
    private fun onPullRefresh() {
        if (binding.dashboardAdsAll.visibility == View.VISIBLE ||
            binding.dashboardCustomer.visibility == View.VISIBLE ||
            binding.dashboardAttachSheet.visibility == View.VISIBLE
        ) {
            binding.dashboardRefresh.isRefreshing = false
            return
        }
        // In chat only the history is refetched and the home data is left as it is.
        if (chatLayerOpen || wantChatLayer) {
            fetchHistory(true)
        } else {
            loadAll(true)
        }
    }

    /**
     * Closes one layer per call, in this order: attach sheet, customer form, ads list, then the
     * chat layer. Returns false when nothing was open, so the caller can handle back itself.
     */
    fun closeOverlays(): Boolean {
        if (closeAttach()) return true
        if (closeCustomer()) return true
        if (closeAdsAll()) return true
        if (chatLayerOpen) {
            showHomeEntry()
            return true
        }
        return false
    }

    val isChatOpen: Boolean get() = chatLayerOpen

    /**
     * Cancelling first stops an earlier fade from finishing over this one. A hidden header is made
     * non-clickable so taps on its invisible area do nothing.
     */
    fun setHeaderVisible(visible: Boolean) {
        val hdr = _binding?.dashboardHeader ?: return
        hdr.animate().cancel()
        hdr.animate().alpha(if (visible) 1f else 0f).setDuration(160).start()
        hdr.isClickable = visible
    }

    fun openDalsaniaChat() {
        val b = _binding ?: return
        // Both flags must already be set for the chat to count as open, and only then is an
        // existing list just scrolled to the end.
        val alreadyOpen = chatLayerOpen && wantChatLayer
        wantChatLayer = true
        chatLayerOpen = true
        hideHomeDashboardWidgets()
        syncComposerVisible()
        (activity as? MainActivity)?.syncDivarTab()
        if (alreadyOpen && b.dashboardChatList.childCount > 0) {
            b.dashboardScroll.post(DashboardRunnable(this, 2))
            return
        }
        // Cached history gives an instant render; without it the spinner shows until fetchHistory
        // binds the result.
        val cached = cachedHistory
        if (cached != null) bindChat(cached)
        else {
            b.dashboardProgress.visibility = View.VISIBLE
            fetchHistory(true)
        }
    }

    fun showHomeEntry() {
        wantChatLayer = false
        showHomeEmpty()
        (activity as? MainActivity)?.syncDivarTab()
    }

    /**
     * bindIfWanted lets a background refresh update the cached history and threadId without
     * redrawing chat the user is not viewing.
     */
    private fun fetchHistory(bindIfWanted: Boolean) {
        scope.launch {
            try {
                val data = withContext(Dispatchers.IO) { PartnerApi.getHistory(requireContext()) }
                if (_binding == null) return@launch
                val status = data.optInt("http_status")
                // An auth failure forgets the thread, so the next send starts without a thread_id.
                if (status == 401 || status == 403) {
                    cachedHistory = null
                    threadId = null
                    if (bindIfWanted && wantChatLayer) bindChat(JSONObject())
                    return@launch
                }
                rememberHistory(data)
                if (bindIfWanted && wantChatLayer) bindChat(data)
            } catch (e: Exception) {
                if (_binding != null && bindIfWanted && wantChatLayer) {
                    bindChat(JSONObject())
                }
            } finally {
                // Runs on success, failure and cancellation alike, so neither spinner stays on.
                finishRefreshUi()
            }
        }
    }

    private fun finishRefreshUi() {
        val b = _binding ?: return
        b.dashboardProgress.visibility = View.GONE
        b.dashboardRefresh.isRefreshing = false
    }

    /**
     * A non-blank top-level thread_id wins. Otherwise the threads array is scanned, skipping the
     * postchi and lawyer kinds and items without an id. The first eligible id is taken and
     * replaced by the first active one, where the scan stops.
     */
    private fun rememberHistory(data: JSONObject) {
        cachedHistory = data
        var id = data.optString("thread_id").takeIf { it.isNotBlank() }
        if (id.isNullOrBlank()) {
            val threads = data.optJSONArray("threads") ?: JSONArray()
            for (i in 0 until threads.length()) {
                val item = threads.optJSONObject(i) ?: continue
                if (item.optString("kind") == "postchi" ||
                    item.optString("kind") == "lawyer"
                ) {
                    continue
                }
                val tid = item.optString("id").takeIf { it.isNotBlank() } ?: continue
                // Example: threads [A inactive, B active] takes A first, then B replaces it and
                // the loop breaks.
                if (item.optBoolean("is_active") || id.isNullOrBlank()) {
                    id = tid
                }
                if (item.optBoolean("is_active")) break
            }
        }
        // When no thread is found, the previous threadId is kept rather than cleared.
        if (!id.isNullOrBlank()) threadId = id
    }

    /**
     * With a session the apply page opens; without one the drawer opens.
     */
    private fun onHero() {
        val authed = PartnerApi.hasSession()
        val main = activity as? MainActivity
        if (authed) {
            main?.openPath("/express/partner/apply")
        } else {
            main?.openDrawer()
        }
    }

    /**
     * Fills the news line, the ad carousel, the bottom padding, the hero and the tiles from one
     * home payload, then prefetches ad images. Visibility is left hidden while chat is showing, so
     * a background load does not cover the chat.
     */
    private fun bindHome(data: JSONObject) {
        isApproved = data.optBoolean("is_approved")
        newsItems.clear()
        val items = data.optJSONArray("home_news_items") ?: JSONArray()
        for (i in 0 until items.length()) {
            // Blank news entries are dropped.
            items.optString(i).takeIf { it.isNotBlank() }?.let { newsItems.add(it) }
        }
        if (newsItems.isEmpty()) {
            newsItems.add("زمین جابان فروش رفت و پورسانت رسید")
        }
        binding.dashboardNewsText.alpha = 1f
        binding.dashboardNewsText.text = newsItems.first()

        // Removing first guarantees a single tick chain even when bindHome runs twice, such as a
        // cache paint followed by a network paint.
        newsHandler.removeCallbacks(newsTick)
        val hideNews = chatLayerOpen || wantChatLayer
        if (!hideNews && newsItems.size > 1) {
            newsHandler.postDelayed(newsTick, 4000)
        }

        val ads = data.optJSONArray("divar_pro_ads") ?: JSONArray()
        allAds = ads
        // Cards are rebuilt from scratch on every bind, so repeated loads do not stack duplicates.
        binding.dashboardAds.removeAllViews()
        val hasAds = ads.length() > 0
        for (i in 0 until ads.length()) {
            val ad = ads.optJSONObject(i) ?: continue
            binding.dashboardAds.addView(inflateAdCard(ad, binding.dashboardAds).root)
        }

        if (hideNews) {
            binding.dashboardAdsScroll.visibility = View.GONE
            binding.dashboardEmpty.visibility = View.GONE
        } else {
            binding.dashboardAdsScroll.visibility = if (hasAds) View.VISIBLE else View.GONE
            // Posted so it runs after layout, when the carousel can scroll and its visible area
            // can be measured for image binding.
            if (hasAds) binding.dashboardAds.post(DashboardRunnable(this, 1))
        }
        // Example at density 3: 6 dp gives 18 px of top padding with ads, and 56 dp gives 168 px
        // without them.
        val gapDp = if (hasAds) 6 else 56
        binding.dashboardEmpty.setPadding(
            binding.dashboardEmpty.paddingLeft,
            (gapDp * resources.displayMetrics.density).toInt(),
            binding.dashboardEmpty.paddingRight,
            binding.dashboardEmpty.paddingBottom,
        )

        // The tile badge uses the server total when it is positive and otherwise the number of ads
        // in the array.
        val adsTotal = data.optInt("divar_pro_ads_count")
        bindPrompts(
            data,
            if (adsTotal > 0) adsTotal else ads.length(),
            data.optInt("home_requests_pipeline_count"),
        )

        // Every ad image url is prefetched, but each card's image view is filled only by
        // bindVisibleRowImages when the card nears the visible area.
        val preloadUrls = mutableListOf<String>()
        for (i in 0 until ads.length()) {
            ads.optJSONObject(i)?.optString("image_url").orEmpty()
                .takeIf { it.isNotBlank() }?.let(preloadUrls::add)
        }
        context?.let { ctx ->
            if (preloadUrls.isNotEmpty()) {
                PartnerImages.prefetch(scope, ctx, preloadUrls)
            }
        }
    }

    /**
     * Only the first prompt with variant hero is used. The other prompts fill the tiles in order,
     * and only the first two are shown. Example: [tile X, hero H, tile Y, tile Z] gives hero H and
     * tiles X and Y.
     */
    private fun bindPrompts(data: JSONObject, adsTotal: Int, pipelineCount: Int) {
        val allPrompts = data.optJSONArray("ai_quick_prompts") ?: JSONArray()
        // Built-in prompts are used only when the server sent an empty or missing list.
        val prompts = if (allPrompts.length() == 0) defaultPrompts(data) else allPrompts

        var hero: JSONObject? = null
        val tiles = mutableListOf<JSONObject>()
        for (i in 0 until prompts.length()) {
            val p = prompts.optJSONObject(i) ?: continue
            if (p.optString("variant") == "hero") {
                if (hero == null) hero = p
            } else {
                tiles.add(p)
            }
        }

        bindHeroPrompt(hero)
        bindTilePrompt(
            tile = binding.dashboardTileBuy,
            icon = binding.dashboardTileBuyIcon,
            title = binding.dashboardTileBuyTitle,
            sub = binding.dashboardTileBuySub,
            count = binding.dashboardTileBuyCount,
            prompt = tiles.getOrNull(0),
            fallbackTitle = "خرید ملک",
            fallbackSub = "جستجوی فایل و ملک",
            fallbackIcon = R.drawable.ic_search_stroke,
            fallbackAction = { openAdsAll() },
            adsCount = adsTotal,
            reqCount = pipelineCount,
        )
        bindTilePrompt(
            tile = binding.dashboardTileLevels,
            icon = binding.dashboardTileLevelsIcon,
            title = binding.dashboardTileLevelsTitle,
            sub = binding.dashboardTileLevelsSub,
            count = binding.dashboardTileLevelsCount,
            prompt = tiles.getOrNull(1),
            fallbackTitle = "سطوح همکاری",
            fallbackSub = "شرایط و پورسانت",
            fallbackIcon = R.drawable.ic_users_stroke,
            fallbackAction = { (activity as? MainActivity)?.openPath("/express/partner/levels") },
            adsCount = adsTotal,
            reqCount = pipelineCount,
        )
    }

    private fun bindHeroPrompt(p: JSONObject?) {
        // Missing labels, subtitles and icons fall back to fixed text and the handshake icon.
        val label = p?.optString("label").orEmpty().ifBlank { "می‌خواهم بازاریاب نمونه شوم" }
        val sub = p?.optString("subtitle").orEmpty()
            .ifBlank { "شروع همکاری فروش و دریافت پورسانت" }
        binding.dashboardHeroTitle.text = label
        binding.dashboardHeroSub.text = sub
        binding.dashboardHeroIcon.setImageResource(heroIcon(p?.optString("icon")))
        val href = p?.optString("href").orEmpty()
        val uiAction = p?.optString("ui_action").orEmpty()
        // Replaces the listener set in onViewCreated, so hero taps go through onHeroPromptClick
        // with this prompt's href and action.
        binding.dashboardHero.setOnClickListener(PartnerActionClickListener(href, this, uiAction))
    }

    /**
     * Fills one tile with text and an icon, chooses a count badge, and wires its tap. With no
     * prompt, the fallback title, subtitle, icon and action are used.
     */
    private fun bindTilePrompt(
        tile: View,
        icon: ImageView,
        title: TextView,
        sub: TextView,
        count: TextView,
        prompt: JSONObject?,
        fallbackTitle: String,
        fallbackSub: String,
        fallbackIcon: Int,
        fallbackAction: () -> Unit,
        adsCount: Int,
        reqCount: Int,
    ) {
        val label = prompt?.optString("label").orEmpty().ifBlank { fallbackTitle }
        val subtitle = prompt?.optString("subtitle").orEmpty().ifBlank { fallbackSub }
        title.text = label
        sub.text = subtitle
        icon.setImageResource(tileIcon(prompt?.optString("icon"), fallbackIcon))

        val href = prompt?.optString("href").orEmpty()
        val uiAction = prompt?.optString("ui_action").orEmpty()
        val isBuyTile = uiAction == "open_divar_ads_all"
        val isPipeline =
            prompt?.optString("intent") == "followup" || href.contains("/requests")
        // A buy tile shows the ads count and a follow-up tile the request count; any other tile
        // has no badge. Example: a buy tile with adsCount 0 hides its badge.
        val badge = when {
            isBuyTile -> adsCount
            isPipeline -> reqCount
            else -> 0
        }
        count.visibility = if (badge > 0) View.VISIBLE else View.GONE
        if (badge > 0) count.text = PartnerFormat.toman(badge)

        // Tap order: the two known ui_action values, then a non-blank href, then the fallback
        // action.
        tile.setOnClickListener {
            if (uiAction == "open_divar_ads_all") {
                openAdsAll()
            } else if (uiAction == "open_customer_modal") {
                openCustomer()
            } else if (href.isNotBlank()) {
                openDalsaniaOrExternal(href)
            } else {
                fallbackAction()
            }
        }
    }

    /**
     * Builds one hero and two tiles for three states, checked in this order: approved partner,
     * pending application, and everyone else. An approved account gets the customer and follow-up
     * actions even if has_pending_app is also set.
     */
    private fun defaultPrompts(home: JSONObject): JSONArray {
        val array = JSONArray()
        val approved = home.optBoolean("is_approved")
        val pending = home.optBoolean("has_pending_app")
        // Any of three signals counts as logged in: a local session, the server flag, or a known
        // phone.
        val loggedIn = PartnerApi.hasSession() || home.optBoolean("is_logged_in") ||
            home.optString("me_phone").isNotBlank()
        if (approved) {
            array.put(
                JSONObject()
                    .put("label", "مشتری دارم")
                    .put("subtitle", "برای مشتری وقت بازدید بگیرید")
                    .put("variant", "hero")
                    .put("icon", "user_plus")
                    .put("ui_action", "open_customer_modal"),
            )
            array.put(
                JSONObject()
                    .put("label", "لیست ملک‌ها")
                    .put("subtitle", "جستجوی فایل و ملک")
                    .put("variant", "tile")
                    .put("icon", "search")
                    .put("ui_action", "open_divar_ads_all"),
            )
            array.put(
                JSONObject()
                    .put("label", "پیگیری")
                    .put("subtitle", "درخواست، بازدید و معامله")
                    .put("variant", "tile")
                    .put("icon", "clipboard")
                    .put("href", "/express/partner/requests"),
            )
        } else if (pending) {
            array.put(
                JSONObject()
                    .put("label", "وضعیت درخواست")
                    .put("subtitle", "پیگیری تأیید همکاری")
                    .put("variant", "hero")
                    .put("icon", "clipboard")
                    .put("href", "/express/partner/thanks"),
            )
            array.put(
                JSONObject()
                    .put("label", "خرید ملک")
                    .put("subtitle", "جستجوی فایل و ملک")
                    .put("variant", "tile")
                    .put("icon", "search")
                    .put("ui_action", "open_divar_ads_all"),
            )
            array.put(
                JSONObject()
                    .put("label", "سطوح همکاری")
                    .put("subtitle", "شرایط و پورسانت")
                    .put("variant", "tile")
                    .put("icon", "users")
                    .put("href", "/express/partner/levels"),
            )
        } else {
            array.put(
                JSONObject()
                    .put("label", "می‌خواهم بازاریاب نمونه شوم")
                    .put("subtitle", "شروع همکاری فروش و دریافت پورسانت")
                    .put("variant", "hero")
                    .put("icon", "handshake")
                    .put(
                        "href",
                        if (loggedIn) {
                            "/express/partner/apply"
                        } else {
                            "/express/partner/home?menu=1&login_next=/express/partner/apply"
                        },
                    ),
            )
            array.put(
                JSONObject()
                    .put("label", "خرید ملک")
                    .put("subtitle", "جستجوی فایل و ملک")
                    .put("variant", "tile")
                    .put("icon", "search")
                    .put("ui_action", "open_divar_ads_all"),
            )
            array.put(
                JSONObject()
                    .put("label", "سطوح همکاری")
                    .put("subtitle", "شرایط و پورسانت")
                    .put("variant", "tile")
                    .put("icon", "users")
                    .put("href", "/express/partner/levels"),
            )
        }
        return array
    }

    /**
     * An unknown or missing icon name falls back to the handshake drawable.
     */
    private fun heroIcon(name: String?): Int = when (name) {
        "user_plus" -> R.drawable.ic_user_plus_stroke
        "clipboard" -> R.drawable.ic_clipboard
        "search" -> R.drawable.ic_search_stroke
        "users" -> R.drawable.ic_users_stroke
        else -> R.drawable.ic_handshake
    }

    /**
     * Same name table as heroIcon, but the fallback is supplied by each tile.
     */
    private fun tileIcon(name: String?, fallback: Int): Int = when (name) {
        "user_plus" -> R.drawable.ic_user_plus_stroke
        "clipboard" -> R.drawable.ic_clipboard
        "search" -> R.drawable.ic_search_stroke
        "users" -> R.drawable.ic_users_stroke
        else -> fallback
    }

    private fun inflateAdCard(ad: JSONObject, parent: ViewGroup): ItemHomeAdBinding {
        val cardBinding = ItemHomeAdBinding.inflate(layoutInflater, parent, false)
        cardBinding.homeAdTitle.text = ad.optString("title")
        cardBinding.homeAdPrice.text = ad.optString("price")
        // A blank location stays blank. A location that already starts with the prefix is kept,
        // and any other gets the prefix added, so the prefix never appears twice.
        val loc = ad.optString("location").let { l ->
            if (l.isBlank()) "" else if (l.startsWith("در ")) l else "در $l"
        }
        cardBinding.homeAdLoc.text = loc

        val shots = ad.optInt("image_count")
        // The photo count badge shows only when there is more than one image.
        cardBinding.homeAdShots.visibility = if (shots > 1) View.VISIBLE else View.GONE
        if (shots > 1) cardBinding.homeAdShotsText.text = PartnerFormat.toman(shots)

        val comm = ad.optInt("commission_amount")
        // Commission shows only for approved partners and a positive amount.
        cardBinding.homeAdComm.visibility =
            if (isApproved && comm > 0) View.VISIBLE else View.GONE
        if (isApproved && comm > 0) {
            cardBinding.homeAdComm.text =
                "پورسانت ${PartnerFormat.toman(comm)} تومان"
        }

        PartnerImages.roundClip(cardBinding.root, 15f)
        // The image url is only stored in the view tag here; bindVisibleRowImages loads it later.
        cardBinding.homeAdImage.tag = ad.optString("image_url")

        // Case 0 marks a carousel card; the full list uses case 1 for its rows.
        cardBinding.root.setOnClickListener(DashboardJsonClickListener(this, ad, 0))
        return cardBinding
    }

    /**
     * Binds images of carousel cards near the visible part of the horizontal scroller.
     */
    private fun bindVisibleCarouselImages() {
        val b = _binding ?: return
        bindVisibleRowImages(
            host = b.dashboardAdsScroll,
            row = b.dashboardAds,
            imageOf = HomeAdImageFinder,
        )
    }

    private fun bindVisibleAdsAllImages() {
        val b = _binding ?: return
        // Skips the work while the full list is hidden, because its rows then have no visible
        // area.
        if (b.dashboardAdsAll.visibility != View.VISIBLE) return
        val scroll = b.dashboardAdsAllList.parent as? View ?: return
        bindVisibleRowImages(
            host = scroll,
            row = b.dashboardAdsAllList,
            imageOf = AdsAllThumbFinder,
        )
    }

    // Loads images only for rows near the visible area; a tag marks images already bound.
    private fun bindVisibleRowImages(
        host: View,
        row: ViewGroup,
        imageOf: (View) -> ImageView?,
    ) {
        // Example at density 2: an 80 dp margin widens the host rectangle by 160 px on every side,
        // so cards just off screen load early.
        val preloadMarginPx = (80 * resources.displayMetrics.density).toInt()
        val hostRect = Rect()
        // A host that is not visible at all binds nothing.
        if (!host.getGlobalVisibleRect(hostRect)) return
        hostRect.inset(-preloadMarginPx, -preloadMarginPx)

        val imageRect = Rect()
        for (i in 0 until row.childCount) {
            val card = row.getChildAt(i)
            val img = imageOf(card) ?: continue
            // The keyed tag marks an image already bound, and is separate from the plain tag that
            // holds the url. Both finders share this key.
            if (img.getTag(R.id.homeAdImage) == true) continue
            if (!card.getGlobalVisibleRect(imageRect)) continue
            if (!Rect.intersects(hostRect, imageRect)) continue
            // Marked before binding so the next scroll event, which can follow at once, does not
            // bind the same image again.
            img.setTag(R.id.homeAdImage, true)
            PartnerImages.bind(scope, img, img.tag as? String)
        }
    }

    /**
     * A dalsania token opens the in-app land screen, and a divar token opens the external listing
     * page. Otherwise a non-blank url is opened. With none of these, the tap does nothing.
     */
    private fun openAd(ad: JSONObject) {
        val token = ad.optString("token")
        val source = ad.optString("source")
        val url = ad.optString("url")
        when {
            source == "dalsania" && token.isNotBlank() -> {
                (activity as? MainActivity)?.openLand(token)
            }
            source == "divar" && token.isNotBlank() -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://divar.ir/v/$token")))
            }
            url.isNotBlank() -> openDalsaniaOrExternal(url)
        }
    }

    /**
     * Rows are rebuilt from allAds on every open. Images are bound after the first layout, when
     * row positions are known.
     */
    private fun openAdsAll() {
        binding.dashboardAdsAllList.removeAllViews()
        for (i in 0 until allAds.length()) {
            val ad = allAds.optJSONObject(i) ?: continue
            val row = ItemAdsAllRowBinding.inflate(layoutInflater, binding.dashboardAdsAllList, false)
            row.adsAllTitle.text = ad.optString("title")
            row.adsAllPrice.text = ad.optString("price")
            val loc = ad.optString("location").let { l ->
                if (l.isBlank()) "" else if (l.startsWith("در ")) l else "در $l"
            }
            row.adsAllLoc.text = loc
            PartnerImages.roundClip(row.adsAllThumb, 8f)
            row.adsAllThumb.tag = ad.optString("image_url")
            row.root.setOnClickListener(DashboardJsonClickListener(this, ad, 1))
            binding.dashboardAdsAllList.addView(row.root)
        }
        binding.dashboardAdsAll.visibility = View.VISIBLE
        binding.dashboardAdsAllList.post { bindVisibleAdsAllImages() }
    }

    /**
     * Returns true only when it actually hid the list, which closeOverlays relies on.
     */
    fun closeAdsAll(): Boolean {
        val b = _binding ?: return false
        if (b.dashboardAdsAll.visibility != View.VISIBLE) return false
        b.dashboardAdsAll.visibility = View.GONE
        return true
    }

    /**
     * Without a session the drawer opens instead of the form. The attach sheet is closed so the
     * two layers never show together.
     */
    private fun openCustomer() {
        if (!PartnerApi.hasSession()) {
            (activity as? MainActivity)?.openDrawer()
            return
        }
        closeAttach()
        binding.dashboardCustomer.visibility = View.VISIBLE
    }

    private fun closeCustomer(): Boolean {
        val b = _binding ?: return false
        if (b.dashboardCustomer.visibility != View.VISIBLE) return false
        b.dashboardCustomer.visibility = View.GONE
        return true
    }

    /**
     * Trimmed field values are sent as they are. The submit button is disabled during the request
     * and re-enabled in finally, even if the view was rebuilt.
     */
    private fun submitCustomer() {
        if (!PartnerApi.hasSession()) {
            (activity as? MainActivity)?.openDrawer()
            return
        }
        val body = JSONObject()
            .put("customer_first_name", binding.dashboardCustomerFirst.text?.toString()?.trim().orEmpty())
            .put("customer_last_name", binding.dashboardCustomerLast.text?.toString()?.trim().orEmpty())
            .put("customer_phone", binding.dashboardCustomerPhone.text?.toString()?.trim().orEmpty())
            .put("notes", binding.dashboardCustomerNotes.text?.toString()?.trim().orEmpty())
        binding.dashboardCustomerSubmit.isEnabled = false
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    PartnerApi.postCustomerRequest(body, requireContext())
                }
                if (_binding == null) return@launch
                val status = result.optInt("http_status")
                if (status == 401 || status == 403) {
                    Toast.makeText(
                        requireContext(),
                        result.optString("error").ifBlank { "برای ثبت درخواست وارد شوید." },
                        Toast.LENGTH_SHORT,
                    ).show()
                    // 401 also opens the drawer, while 403 only shows the message.
                    if (status == 401) (activity as? MainActivity)?.openDrawer()
                    return@launch
                }
                // The fields are cleared only after a successful request, so a failed attempt
                // keeps what was typed.
                if (result.optBoolean("ok")) {
                    closeCustomer()
                    binding.dashboardCustomerFirst.setText("")
                    binding.dashboardCustomerLast.setText("")
                    binding.dashboardCustomerPhone.setText("")
                    binding.dashboardCustomerNotes.setText("")
                    Toast.makeText(
                        requireContext(),
                        result.optString("message").ifBlank { "درخواست بازدید ثبت شد." },
                        Toast.LENGTH_SHORT,
                    ).show()
                } else {
                    Toast.makeText(
                        requireContext(),
                        result.optString("error").ifBlank { "ثبت ناموفق بود." },
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            } catch (e: Exception) {
                // Leaving the screen cancels the request; the fragment may be detached by now.
                if (_binding == null) return@launch
                Toast.makeText(requireContext(), e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            } finally {
                _binding?.dashboardCustomerSubmit?.isEnabled = true
            }
        }
    }

    /**
     * Checks run in this order: blocked while an upload runs, ignored when there is neither text
     * nor attachment. The input and attachment are cleared before the network call, so a second
     * tap cannot resend them, and the chat layer opens.
     */
    private fun sendChat() {
        val text = binding.dashboardChatInput.text?.toString()?.trim().orEmpty()
        val attachment = pendingAttachment
        if (attachUploading) {
            Toast.makeText(requireContext(), "صبر کنید تا آپلود تمام شود.", Toast.LENGTH_SHORT).show()
            return
        }
        if (text.isEmpty() && attachment == null) return
        closeAttach()
        binding.dashboardChatInput.setText("")
        pendingAttachment = null
        binding.dashboardAttachPreview.visibility = View.GONE
        syncSendEnabled()
        wantChatLayer = true
        chatLayerOpen = true
        hideHomeDashboardWidgets()
        syncComposerVisible()
        (activity as? MainActivity)?.syncDivarTab()
        addBubble("user", text, null, attachment)
        // The user's bubble is shown at once, scrolled into view.
        binding.dashboardScroll.post(DashboardRunnable(this, 5))
        scope.launch { runSendChat(text, attachment) }
    }

    /**
     * The attachment is restored only on an auth failure. Other failures show a toast, and the
     * user's bubble stays in the list.
     */
    private suspend fun runSendChat(text: String, attachment: JSONObject?) {
        try {
            val body =
                JSONObject()
                    .put("message", text)
                    .apply {
                        // Without a known thread the message is sent with no thread_id.
                        threadId?.let { put("thread_id", it) }
                        if (attachment != null) put("attachment", attachment)
                    }
            val resp = withContext(Dispatchers.IO) { PartnerApi.postAskAi(body, requireContext()) }
            if (_binding == null) return
            val httpStatus = resp.optInt("http_status")
            // On 401, 403 or need_login, put the attachment back into the preview so it is not lost,
            // then ask for login and open the drawer.
            if (httpStatus == 401 || httpStatus == 403 || resp.optBoolean("need_login")) {
                if (attachment != null) {
                    pendingAttachment = attachment
                    showAttachPreview(
                        attachment.optString("kind"),
                        attachment.optString("name"),
                        attachment.optLong("size"),
                        false,
                    )
                }
                Toast.makeText(requireContext(), "لطفاً وارد شوید.", Toast.LENGTH_SHORT).show()
                (activity as? MainActivity)?.openDrawer()
                return
            }
            // The reply comes as reply, or as reply_text.
            val reply = resp.optString("reply").ifBlank { resp.optString("reply_text") }
            // A reply counts even when ok is false; only a missing reply together with a failure
            // is treated as an error.
            if (!resp.optBoolean("ok") && reply.isBlank()) {
                val msg = resp.optString("error")
                    .ifBlank { "ارسال ناموفق بود." }
                // An error text that contains either listed word opens the drawer instead of a
                // toast.
                if (msg.contains("ورود") || msg.contains("لاگین")) {
                    (activity as? MainActivity)?.openDrawer()
                } else {
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                }
                return
            }
            // The reply's thread is adopted so the next message continues it.
            resp.optString("thread_id").takeIf { it.isNotBlank() }?.let { threadId = it }
            val codes = resp.optJSONArray("land_codes")
            // Lands are fetched one by one before the bubble is added, so the cards show details
            // instead of bare codes.
            if (codes != null) {
                for (i in 0 until codes.length()) {
                    prefetchLand(codes.optString(i))
                }
            }
            addBubble("assistant", reply, codes)
            // The cached history lacks this exchange, so opening the chat again fetches it anew.
            cachedHistory = null
            binding.dashboardScroll.post(DashboardRunnable(this, 0))
            return
        } catch (e: Exception) {
            // A cancelled send (view destroyed) shows nothing.
            if (_binding != null) {
                Toast.makeText(
                    requireContext(),
                    e.message ?: "خطای شبکه",
                    Toast.LENGTH_SHORT,
                ).show()
            }
        } finally {
            // Runs after both success and failure, so the send button style matches the cleared
            // input.
            if (_binding != null) syncSendEnabled()
        }
    }

    /**
     * Adds nothing when there is no text, no land code and no attachment. The attachment row shows
     * only when it has a url, and its tap opens that url.
     */
    private fun addBubble(role: String, content: String, codes: JSONArray?, attachment: JSONObject? = null) {
        if (content.isBlank() && (codes == null || codes.length() == 0) && attachment == null) return
        val b = ItemChatBubbleBinding.inflate(layoutInflater, binding.dashboardChatList, false)
        val isUser = role == "user"
        b.chatBubbleAvatar.visibility = if (isUser) View.GONE else View.VISIBLE
        b.chatBubbleRow.gravity = if (isUser) Gravity.END else Gravity.START

        // The attachment row needs a non-blank url; a name alone is not enough.
        val hasAttach = attachment?.optString("url").orEmpty().isNotBlank()
        b.chatBubbleAttach.visibility = if (hasAttach) View.VISIBLE else View.GONE
        if (hasAttach && attachment != null) {
            val attachKind = attachment.optString("kind")
            b.chatBubbleAttachName.text = attachment.optString("name").ifBlank { "پیوست" }
            b.chatBubbleAttachSub.text = when (attachKind) {
                "image" -> "تصویر"
                "video" -> "ویدیو"
                else -> "فایل"
            }
            b.chatBubbleAttachThumb.setImageResource(
                when (attachKind) {
                    "image" -> R.drawable.ic_attach_gallery
                    "video" -> R.drawable.ic_attach_video
                    else -> R.drawable.ic_attach_file
                },
            )
            val url = PartnerImages.resolve(attachment.optString("url"))
            b.chatBubbleAttach.setOnClickListener(DashboardStringClickListener(this, url, 0))
        }

        if (content.isNotBlank()) {
            b.chatBubbleText.visibility = View.VISIBLE
            b.chatBubbleText.text = content
            // User text gets a bubble background and 12 dp padding, while assistant text is drawn
            // without a background or padding.
            if (isUser) {
                b.chatBubbleText.setBackgroundResource(R.drawable.bg_chat_user)
                val pad = (12 * resources.displayMetrics.density).toInt()
                b.chatBubbleText.setPadding(pad, pad, pad, pad)
            } else {
                b.chatBubbleText.background = null
                b.chatBubbleText.setPadding(0, 0, 0, 0)
            }
        } else {
            b.chatBubbleText.visibility = View.GONE
        }

        b.chatLandHost.removeAllViews()
        var codeCount = 0
        if (codes != null) {
            for (i in 0 until codes.length()) {
                val code = codes.optString(i)
                // An unknown code still gets a card, titled with the code itself.
                val land = landsByCode[code] ?: JSONObject().put("code", code).put("title", code)
                b.chatLandHost.addView(inflateLandCard(land, b.chatLandHost).root)
                codeCount++
            }
        }
        b.chatLandHost.visibility = if (codeCount > 0) View.VISIBLE else View.GONE
        binding.dashboardChatList.addView(b.root)
    }

    /**
     * The price uses price_total when it is positive, otherwise price. Example: price_total 0 and
     * price 500 give 500. Tapping the card opens the land by code.
     */
    private fun inflateLandCard(land: JSONObject, parent: ViewGroup): ItemLandCardBinding {
        val b = ItemLandCardBinding.inflate(layoutInflater, parent, false)
        val code = land.optString("code")
        b.landCardTitle.text = land.optString("title", "—")
        // price_total wins when positive, else price (as on the land screen).
        b.landCardPrice.text = "${PartnerFormat.toman(land.optLong("price_total").takeIf { it > 0 } ?: land.optLong("price"))} تومان"
        val city = land.optString("city").ifBlank { land.optString("location") }
        // The location line is empty when neither city nor location is set.
        b.landCardMeta.text = if (city.isNotBlank()) "در $city" else ""
        PartnerImages.roundClip(b.landCardImage)
        PartnerImages.bind(scope, b.landCardImage, PartnerImages.coverUrl(land), b.landCardImagePlaceholder)
        b.root.setOnClickListener(DashboardStringClickListener(this, code, 1))
        return b
    }

    /**
     * Blank codes and codes already fetched are skipped. Failures are ignored, so the card falls
     * back to the placeholder built in addBubble.
     */
    private suspend fun prefetchLand(code: String) {
        if (code.isBlank() || landsByCode.containsKey(code)) return
        try {
            val data =
                withContext(Dispatchers.IO) { PartnerApi.getPublicLand(code, requireContext()) }
            val land = data.optJSONObject("land") ?: return
            // A missing code key is filled from the requested code, so inflateLandCard always has
            // one for its tap.
            if (!land.has("code")) land.put("code", code)
            landsByCode[code] = land
        } catch (e: Exception) {
        }
    }

    private suspend fun prefetchLandCodes(messages: JSONArray) {
        // The linked set removes repeated codes and keeps their first-seen order, so each land is
        // fetched once.
        val codes = linkedSetOf<String>()
        for (i in 0 until messages.length()) {
            val landCodes = messages.optJSONObject(i)?.optJSONArray("land_codes") ?: continue
            for (j in 0 until landCodes.length()) {
                landCodes.optString(j).takeIf { it.isNotBlank() }?.let(codes::add)
            }
        }
        for (code in codes) prefetchLand(code)
    }

    /**
     * Lands are prefetched before rendering, and the render is skipped if the view died while
     * waiting.
     */
    private fun bindChat(data: JSONObject) {
        // An empty JSONObject resets threadId. Otherwise a non-blank thread_id replaces it, and
        // without one the thread rememberHistory picked is kept.
        if (data.length() == 0) threadId = null
        else data.optString("thread_id").takeIf { it.isNotBlank() }?.let { threadId = it }
        val messages = data.optJSONArray("messages") ?: JSONArray()
        scope.launch {
            prefetchLandCodes(messages)
            if (_binding == null) return@launch
            renderMessages(messages)
        }
    }

    private fun renderMessages(messages: JSONArray) {
        binding.dashboardChatList.removeAllViews()
        var hasUser = false
        for (i in 0 until messages.length()) {
            val msg = messages.optJSONObject(i) ?: continue
            if (msg.optString("role") == "user") hasUser = true
            // The attachment is read from the message itself or, failing that, from its meta
            // object.
            var attachment = msg.optJSONObject("attachment")
            if (attachment == null) {
                attachment = msg.optJSONObject("meta")?.optJSONObject("attachment")
            }
            addBubble(msg.optString("role"), msg.optString("content"), msg.optJSONArray("land_codes"), attachment)
        }
        // With chat open, home widgets are hidden and the list scrolls to the end. Otherwise the
        // home layout shows only when no user message exists.
        if (chatLayerOpen) {
            hideHomeDashboardWidgets()
            syncComposerVisible()
            binding.dashboardScroll.post(DashboardRunnable(this, 3))
        } else {
            val empty = !hasUser
            binding.dashboardEmpty.visibility = if (empty) View.VISIBLE else View.GONE
            binding.dashboardAdsScroll.visibility = if (empty && binding.dashboardAds.childCount > 0) View.VISIBLE else View.GONE
            // Once the user has written, the news rotation stops while the chat history shows.
            if (!empty) newsHandler.removeCallbacks(newsTick)
            syncComposerVisible()
            if (hasUser) {
                binding.dashboardScroll.post(DashboardRunnable(this, 4))
            }
        }
    }

    /**
     * Returns to the home layout: chat bubbles are removed, the ticker restarts when there are at
     * least two lines, and the keyboard and composer are hidden. wantChatLayer is left unchanged.
     */
    private fun showHomeEmpty() {
        val b = _binding ?: return
        chatLayerOpen = false
        b.dashboardChatList.removeAllViews()
        b.dashboardEmpty.visibility = View.VISIBLE
        b.dashboardAdsScroll.visibility = if (b.dashboardAds.childCount > 0) View.VISIBLE else View.GONE
        newsHandler.removeCallbacks(newsTick)
        if (newsItems.size > 1) newsHandler.postDelayed(newsTick, 4000)
        hideKeyboard()
        syncComposerVisible()
        (activity as? MainActivity)?.syncDivarTab()
    }

    /**
     * Stops the ticker as well, so it does not run behind the chat.
     */
    private fun hideHomeDashboardWidgets() {
        val b = _binding ?: return
        b.dashboardEmpty.visibility = View.GONE
        b.dashboardAdsScroll.visibility = View.GONE
        newsHandler.removeCallbacks(newsTick)
    }

    private fun hideKeyboard() {
        val b = _binding ?: return
        b.dashboardChatInput.clearFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Falls back to the binding root's token when the fragment's view is unavailable.
        val windowToken = view?.windowToken ?: b.root.windowToken
        imm?.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Example at density 2: 56 dp gives 112 px of top padding with chat open and 8 dp gives 16 px
     * otherwise.
     */
    private fun syncChatListInset() {
        val b = _binding ?: return
        val extraDp = if (chatLayerOpen) 56f else 8f
        val extraPx = (extraDp * resources.displayMetrics.density).toInt()
        b.dashboardChatList.setPadding(
            b.dashboardChatList.paddingLeft,
            extraPx,
            b.dashboardChatList.paddingRight,
            b.dashboardChatList.paddingBottom,
        )
    }

    /**
     * Hiding the composer also closes the attach sheet, so it cannot stay open behind the home
     * layout.
     */
    private fun syncComposerVisible() {
        val b = _binding ?: return
        b.dashboardComposer.visibility = if (chatLayerOpen) View.VISIBLE else View.GONE
        if (!chatLayerOpen) {
            closeAttach()
        }
        syncChatListInset()
    }

    /**
     * Requires a live view. The button always stays enabled; canSend only picks its background and
     * tint, and sendChat itself ignores empty input.
     */
    private fun syncSendEnabled() {
        val b = binding
        val hasText = !b.dashboardChatInput.text.isNullOrBlank()
        val hasAttach = pendingAttachment != null
        val canSend = hasText || hasAttach
        b.dashboardChatSend.isEnabled = true
        b.dashboardChatSend.alpha = 1f
        b.dashboardChatSend.setBackgroundResource(
            if (canSend) R.drawable.bg_send_circle else R.drawable.bg_send_idle,
        )
        ViewCompat.setBackgroundTintList(
            b.dashboardChatSend,
            ColorStateList.valueOf(
                Color.parseColor(if (canSend) "#0D0D0D" else "#111111"),
            ),
        )
    }

    private fun toggleAttach() {
        if (binding.dashboardAttachSheet.visibility == View.VISIBLE) closeAttach()
        else openAttach()
    }

    private fun openAttach() {
        binding.dashboardAttachSheet.visibility = View.VISIBLE
        binding.dashboardAttachScrim.visibility = View.VISIBLE
        binding.dashboardChatPlus.animate().rotation(45f).setDuration(200).start()
        binding.dashboardChatPlus.setBackgroundResource(R.drawable.bg_plus_open)
    }

    /**
     * Returns false when neither the sheet nor the scrim is visible. Closing rotates the plus icon
     * back and restores the theme's borderless selectable background.
     */
    private fun closeAttach(): Boolean {
        val b = _binding ?: return false
        if (b.dashboardAttachSheet.visibility != View.VISIBLE &&
            b.dashboardAttachScrim.visibility != View.VISIBLE
        ) {
            return false
        }
        b.dashboardAttachSheet.visibility = View.GONE
        b.dashboardAttachScrim.visibility = View.GONE
        b.dashboardChatPlus.animate().rotation(0f).setDuration(200).start()
        val tv = android.util.TypedValue()
        requireContext().theme.resolveAttribute(
            android.R.attr.selectableItemBackgroundBorderless,
            tv,
            true,
        )
        b.dashboardChatPlus.setBackgroundResource(tv.resourceId)
        return true
    }

    /**
     * Without a session no picker starts; the user is told and the drawer opens.
     */
    private fun onAttachKind(kind: String) {
        closeAttach()
        if (!PartnerApi.hasSession()) {
            Toast.makeText(requireContext(), "برای ارسال فایل وارد شوید.", Toast.LENGTH_SHORT).show()
            (activity as? MainActivity)?.openDrawer()
            return
        }
        when (kind) {
            "gallery" -> pickGallery.launch("image/*")
            "camera" -> {
                // The camera starts at once when permission is already granted; otherwise the
                // permission result decides.
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.CAMERA,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    launchCamera()
                } else {
                    cameraPermission.launch(Manifest.permission.CAMERA)
                }
            }
            "video" -> pickVideo.launch("video/*")
            else -> pickFile.launch("*/*")
        }
    }

    private fun launchCamera() {
        val ctx = context ?: return
        // Each capture gets its own temp file in a camera folder under the cache directory.
        val dir = File(ctx.cacheDir, "camera").apply { mkdirs() }
        val file = File.createTempFile("capture_", ".jpg", dir)
        // The authority must match the FileProvider the app declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
        cameraOutput = uri
        takePicture.launch(uri)
    }

    /**
     * Name, type and size are read before the upload. The preview shows an uploading state, and
     * any earlier attachment is dropped. On success the server's values win, and local values fill
     * the gaps.
     */
    private fun startUpload(uri: Uri, kind: String) {
        if (_binding == null) return
        if (!PartnerApi.hasSession()) {
            Toast.makeText(requireContext(), "برای ارسال فایل وارد شوید.", Toast.LENGTH_SHORT).show()
            (activity as? MainActivity)?.openDrawer()
            return
        }
        val ctx = requireContext()
        val fileName = uriName(uri)
        val fileMime = ctx.contentResolver.getType(uri).orEmpty()
        val fileSize = uriSize(uri)
        pendingAttachment = null
        attachUploading = true
        showAttachPreview(kind, fileName, fileSize, uploading = true)
        syncSendEnabled()
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    PartnerApi.postUploadAttachment(uri, kind, fileName, fileMime, ctx)
                }
                // A destroyed view leaves attachUploading for onDestroyView to reset.
                if (_binding == null) return@launch
                attachUploading = false
                val status = result.optInt("http_status")
                if (status == 401 || status == 403 || result.optBoolean("need_login")) {
                    clearPendingAttachment()
                    Toast.makeText(
                        ctx,
                        result.optString("error").ifBlank { "برای ارسال فایل وارد شوید." },
                        Toast.LENGTH_SHORT,
                    ).show()
                    (activity as? MainActivity)?.openDrawer()
                    return@launch
                }
                // A result without ok or without a url clears the preview.
                if (!result.optBoolean("ok") || result.optString("url").isBlank()) {
                    clearPendingAttachment()
                    Toast.makeText(
                        ctx,
                        result.optString("error").ifBlank { "آپلود ناموفق بود." },
                        Toast.LENGTH_SHORT,
                    ).show()
                    return@launch
                }
                val attachKind = result.optString("kind").ifBlank { kind }
                val attachName = result.optString("name").ifBlank { fileName }
                val attachMime = result.optString("mime").ifBlank { fileMime }
                // Example: the server reports size 0 and the local size is 2048, so 2048 is kept.
                val attachSize = result.optLong("size").let { if (it > 0) it else fileSize }
                val attachment = JSONObject()
                    .put("kind", attachKind)
                    .put("url", result.optString("url"))
                    .put("name", attachName)
                    .put("mime", attachMime)
                    .put("size", attachSize)
                pendingAttachment = attachment
                showAttachPreview(
                    attachment.optString("kind"),
                    attachment.optString("name"),
                    attachment.optLong("size"),
                    uploading = false,
                )
            } catch (e: Exception) {
                if (_binding != null) {
                    attachUploading = false
                    clearPendingAttachment()
                    Toast.makeText(
                        requireContext(),
                        e.message ?: "خطا در آپلود فایل.",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            } finally {
                _binding?.let { syncSendEnabled() }
            }
        }
    }

    /**
     * The subtitle is chosen in this order: uploading text, formatted size, then kind. Example:
     * uploading false with size 2048 gives a size of 2 in kilobytes. The preview is dimmed to 0.75
     * alpha while uploading.
     */
    private fun showAttachPreview(kind: String, name: String, size: Long, uploading: Boolean) {
        binding.dashboardAttachPreview.visibility = View.VISIBLE
        binding.dashboardAttachName.text = name.ifBlank { "پیوست" }
        binding.dashboardAttachSub.text = when {
            uploading -> "در حال آپلود…"
            size > 0 -> formatSize(size)
            kind == "image" -> "تصویر"
            kind == "video" -> "ویدیو"
            else -> "فایل"
        }
        binding.dashboardAttachThumb.setImageResource(
            when (kind) {
                "image" -> R.drawable.ic_attach_gallery
                "video" -> R.drawable.ic_attach_video
                else -> R.drawable.ic_attach_file
            },
        )
        binding.dashboardAttachPreview.alpha = if (uploading) 0.75f else 1f
    }

    /**
     * Also resets attachUploading, so sending is allowed again after a failure.
     */
    private fun clearPendingAttachment() {
        pendingAttachment = null
        attachUploading = false
        _binding?.let {
            it.dashboardAttachPreview.visibility = View.GONE
            it.dashboardAttachPreview.alpha = 1f
            syncSendEnabled()
        }
    }

    /**
     * Uses the provider's display name, then the last path segment, and finally a fixed fallback
     * name.
     */
    private fun uriName(uri: Uri): String {
        requireContext().contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val name = cursor.getString(0).orEmpty()
                return name.ifBlank { "file" }
            }
        }
        return uri.lastPathSegment ?: "file"
    }

    /**
     * Returns 0 when the provider gives no row, and showAttachPreview then shows the kind instead
     * of a size.
     */
    private fun uriSize(uri: Uri): Long {
        requireContext().contentResolver.query(
            uri,
            arrayOf(OpenableColumns.SIZE),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(0)
            }
        }
        return 0L
    }

    /**
     * Example: 1536 bytes gives 1.5 KB, shown as 1 kilobyte after toInt. 3145728 bytes gives 3072
     * KB, which becomes 3.0 megabytes.
     */
    private fun formatSize(bytes: Long): String {
        if (bytes <= 0) return ""
        val kb = bytes / 1024.0
        return if (kb < 1024) "${kb.toInt()} کیلوبایت"
        else String.format("%.1f", kb / 1024) + " مگابایت"
    }

    private fun openDalsaniaOrExternal(raw: String) {
        val url = PartnerImages.resolve(raw)
        val uri = Uri.parse(url)
        val host = (uri.authority?.substringAfterLast('@') ?: "").lowercase().removePrefix("www.")
        if (host == PartnerApi.HOST || host.endsWith(".${PartnerApi.HOST}")) {
            (activity as? MainActivity)?.openPath(url)
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * Finders are objects, so bindVisibleRowImages gets no new lambda on each call.
     */
    private object HomeAdImageFinder : (View) -> ImageView? {
        override fun invoke(card: View): ImageView? = card.findViewById(R.id.homeAdImage)
    }

    private object AdsAllThumbFinder : (View) -> ImageView? {
        override fun invoke(row: View): ImageView? = row.findViewById(R.id.adsAllThumb)
    }

    /** Targets of the listener, callback and runnable classes this screen hands on. */
    companion object {
        /**
         * The GetContent contract returns null when the user backs out of the picker, so nothing
         * is uploaded then.
         */
        @JvmStatic fun onGalleryPicked(f: DashboardFragment, uri: Uri?) { if (uri != null) f.startUpload(uri, "image") }
        @JvmStatic fun onVideoPicked(f: DashboardFragment, uri: Uri?) { if (uri != null) f.startUpload(uri, "video") }
        @JvmStatic fun onFilePicked(f: DashboardFragment, uri: Uri?) { if (uri != null) f.startUpload(uri, "file") }
        /**
         * Reads the Uri saved by launchCamera, since the contract only reports success.
         */
        @JvmStatic fun onCameraPictureTaken(f: DashboardFragment, ok: Boolean) {
            val uri = f.cameraOutput
            if (ok && uri != null) f.startUpload(uri, "image")
        }
        /**
         * A denied permission only shows a toast.
         */
        @JvmStatic fun onCameraPermissionResult(f: DashboardFragment, granted: Boolean) {
            if (granted) {
                f.launchCamera()
            } else {
                Toast.makeText(f.requireContext(), "برای عکس اجازهٔ دوربین لازم است.", Toast.LENGTH_SHORT).show()
            }
        }
        @JvmStatic fun onPullRefreshed(f: DashboardFragment) = f.onPullRefresh()

        @JvmStatic fun onCustomerSubmitClick(f: DashboardFragment, v: View?) = f.submitCustomer()
        /**
         * Closes the drawer and returns to the home layout, leaving chat.
         */
        @JvmStatic fun onDrawerHomeClick(f: DashboardFragment, v: View?) {
            (f.activity as? MainActivity)?.closeDrawer()
            f.showHomeEntry()
        }
        @JvmStatic fun onDrawerCloseClick(f: DashboardFragment, v: View?) { (f.activity as? MainActivity)?.closeDrawer() }
        @JvmStatic fun onAttachToggleClick(f: DashboardFragment, v: View?) = f.toggleAttach()
        @JvmStatic fun onAttachScrimClick(f: DashboardFragment, v: View?) { f.closeAttach() }
        @JvmStatic fun onAttachGalleryClick(f: DashboardFragment, v: View?) = f.onAttachKind("gallery")
        @JvmStatic fun onAttachCameraClick(f: DashboardFragment, v: View?) = f.onAttachKind("camera")
        @JvmStatic fun onAttachVideoClick(f: DashboardFragment, v: View?) = f.onAttachKind("video")
        @JvmStatic fun onAttachFileClick(f: DashboardFragment, v: View?) = f.onAttachKind("file")
        @JvmStatic fun onAttachRemoveClick(f: DashboardFragment, v: View?) = f.clearPendingAttachment()
        @JvmStatic fun onMenuClick(f: DashboardFragment, v: View?) { (f.activity as? MainActivity)?.openDrawer() }
        @JvmStatic fun onHeroClick(f: DashboardFragment, v: View?) = f.onHero()
        @JvmStatic fun onAdsAllButtonClick(f: DashboardFragment, v: View?) = f.openAdsAll()
        @JvmStatic fun onLevelsClick(f: DashboardFragment, v: View?) { (f.activity as? MainActivity)?.openPath("/express/partner/levels") }
        @JvmStatic fun onAdsAllCloseClick(f: DashboardFragment, v: View?) { f.closeAdsAll() }
        @JvmStatic fun onAdsAllBackdropClick(f: DashboardFragment, v: View?) { f.closeAdsAll() }
        @JvmStatic fun onCustomerCloseClick(f: DashboardFragment, v: View?) { f.closeCustomer() }
        @JvmStatic fun onCustomerBackdropClick(f: DashboardFragment, v: View?) { f.closeCustomer() }

        @JvmStatic fun onAdCardClick(f: DashboardFragment, ad: JSONObject, v: View?) = f.openAd(ad)
        /**
         * The list is closed first, so it is not still visible behind the opened ad.
         */
        @JvmStatic fun onAdsAllItemClick(f: DashboardFragment, ad: JSONObject, v: View?) {
            f.closeAdsAll()
            f.openAd(ad)
        }
        @JvmStatic fun onBubbleUrlClick(f: DashboardFragment, url: String, v: View?) = f.openDalsaniaOrExternal(url)
        @JvmStatic fun onLandCardClick(f: DashboardFragment, code: String, v: View?) { (f.activity as? MainActivity)?.openLand(code) }
        @JvmStatic fun onAdsScrolled(f: DashboardFragment) = f.bindVisibleCarouselImages()
        @JvmStatic fun onAdsAllScrolled(f: DashboardFragment) = f.bindVisibleAdsAllImages()

        /**
         * Only the IME send action sends; other actions return false so default handling
         * continues.
         */
        @JvmStatic fun onChatEditorAction(f: DashboardFragment, v: TextView?, actionId: Int, ev: KeyEvent?): Boolean {
            if (actionId != EditorInfo.IME_ACTION_SEND) return false
            f.sendChat()
            return true
        }

        /**
         * Hero card: ui_action is checked first, then login-style hrefs or no session open the
         * drawer, then the href is opened, and onHero is the last resort.
         */
        @JvmStatic fun onHeroPromptClick(href: String, f: DashboardFragment, uiAction: String, v: View?) {
            if (uiAction == "open_customer_modal") {
                f.openCustomer()
            } else if (uiAction == "open_divar_ads_all") {
                f.openAdsAll()
            } else if (!PartnerApi.hasSession() || href.contains("login") || href.contains("menu=1")) {
                (f.activity as? MainActivity)?.openDrawer()
            } else if (href.isNotBlank()) {
                f.openDalsaniaOrExternal(href)
            } else {
                f.onHero()
            }
        }

        // Posted scrolls; the view may be gone by the time they run.
        @JvmStatic fun scrollToBottom(f: DashboardFragment) { f._binding?.dashboardScroll?.fullScroll(View.FOCUS_DOWN) }
        /**
         * These names all scroll the main scroll view to its bottom.
         */
        @JvmStatic fun scrollChatToEnd(f: DashboardFragment) = scrollToBottom(f)
        @JvmStatic fun scrollChatToEndOnRender(f: DashboardFragment) = scrollToBottom(f)
        @JvmStatic fun runPendingScroll(f: DashboardFragment) = scrollToBottom(f)
        @JvmStatic fun scrollChatToBottom(f: DashboardFragment) = scrollToBottom(f)
        // The rebuilt carousel starts at its first card (the right end, in RTL), then its visible images load.
        @JvmStatic fun scrollAdsCarouselToEnd(f: DashboardFragment) {
            f._binding?.dashboardAdsScroll?.fullScroll(View.FOCUS_RIGHT)
            f.bindVisibleCarouselImages()
        }
    }
}
