/*
 * Hosts the partner app's single-activity navigation. It holds the splash screen until startup
 * work is done or hands off to onboarding, then sets up the nav host, the bottom tab bar and the
 * notification helper. Deep links, notification intents and in-app paths are all resolved here
 * into navigation-graph destinations. The tab bar's highlight and visibility are recomputed from
 * the current destination, the dashboard's chat state and the keyboard, using the flags in this
 * class. The binding is inflated partway through onCreate, so methods that can run before then
 * check it with isInitialized.
 */
package ir.dalsania.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import ir.dalsania.app.databinding.ActivityMainBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Null until onCreate gets past the onboarding redirect, which is why onDestroy and
     * requestNotificationPermission reach it with a safe call.
     */
    private var notifyHelper: DalsaniaNotifyHelper? = null
    /**
     * Starts false and is only changed by refreshPartnerFlags when a response carries
     * "is_special"; openPostAd reads it to pick which posting flow to open.
     */
    private var isSpecialPartner = false
    /**
     * Set when chat is requested before the dashboard exists, and read-and-cleared by tryOpenChat,
     * consumePendingDalsaniaChat and openPartnerHome.
     */
    private var pendingOpenDalsaniaChat = false
    /**
     * Hide request from setBottomNavVisible; it is combined with the other two hide reasons in
     * applyTabbarVisibility rather than setting visibility directly.
     */
    private var tabbarForcedHidden = false
    private var tabbarImeHidden = false
    /**
     * Read by the splash keep-on-screen condition on each check; the splash stays up while this is
     * true, and it is cleared once onCreate finishes or leaves early.
     */
    private var keepSystemSplash = true
    private var chatOpenRetries = 0

    fun isDrawerOpen(): Boolean = false

    fun closeDrawer() {}

    /**
     * Only records the request and re-applies visibility, so a destination or keyboard reason can
     * still keep the bar hidden after visible = true.
     */
    fun setBottomNavVisible(visible: Boolean) {
        if (!::binding.isInitialized) return
        tabbarForcedHidden = !visible
        applyTabbarVisibility()
    }

    /**
     * The bar is hidden when any of three reasons holds: a forced hide, a destination in the list
     * below, or the keyboard open over dashboard chat.
     */
    private fun applyTabbarVisibility() {
        if (!::binding.isInitialized) return
        // runCatching yields null if the nav host cannot be resolved yet, and a null id matches
        // none of the hidden destinations.
        val navId = runCatching { getNavController().currentDestination?.id }.getOrNull()
        val hideNav = navId == R.id.loginStep1Fragment ||
            navId == R.id.loginStep2Fragment ||
            navId == R.id.loginWebFragment ||
            navId == R.id.profileEditFragment ||
            navId == R.id.landDetailFragment ||
            navId == R.id.myPropertyFormFragment ||
            navId == R.id.partnerPageFragment
        // Drops the keyboard reason whenever chat is not showing, so leaving chat with the
        // keyboard up cannot leave the bar stuck hidden.
        if (navId != R.id.dashboardFragment || findDashboard()?.isChatOpen != true) {
            tabbarImeHidden = false
        }
        binding.divarTabbar.root.visibility = if (tabbarForcedHidden || hideNav || tabbarImeHidden) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * primaryNavigationFragment of the host's child manager is the fragment for the current
     * destination; the safe casts return null when it is some other fragment type.
     */
    private fun findDashboard(): DashboardFragment? {
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment)
            as? NavHostFragment ?: return null
        return navHost.childFragmentManager.primaryNavigationFragment as? DashboardFragment
    }

    private fun findNativePage(): String? {
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment)
            as? NavHostFragment ?: return null
        return (navHost.childFragmentManager.primaryNavigationFragment as? NativePartnerFragment)?.page
    }

    private fun findWebPage(): BaseWebViewFragment? {
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment)
            as? NavHostFragment ?: return null
        return navHost.childFragmentManager.primaryNavigationFragment as? BaseWebViewFragment
    }

    /**
     * Night mode is set and installSplashScreen is called before super.onCreate, as the
     * splash-screen library expects.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        val splash = installSplashScreen()
        val fromOnboarding = intent?.getBooleanExtra("from_onboarding", false) == true
        splash.setKeepOnScreenCondition { keepSystemSplash && !fromOnboarding }
        super.onCreate(savedInstanceState)
        // When launched from onboarding the keep condition is already false, so the system splash
        // is never held; the field is cleared as well.
        if (fromOnboarding) {
            keepSystemSplash = false
        }

        // Redirects to onboarding and finishes before the binding exists. Later callbacks guard on
        // binding or notifyHelper for this reason.
        if (!fromOnboarding && DalsaniaOnboardingStore.shouldShow(this, intent)) {
            keepSystemSplash = false
            startActivity(Intent(this, OnboardingActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
            return
        }
        SystemUi.apply(this)

        // Any throwable from the cookie manager is swallowed, so the activity still starts.
        try {
            CookieManager.getInstance().setAcceptCookie(true)
        } catch (_: Throwable) {
        }

        // The binding must be inflated before the tab bar, keyboard listener and flag refresh are
        // wired, since all of them touch binding views.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        wireDivarTabbar()
        wireChatImeTabbar()
        refreshPartnerFlags()
        notifyHelper = DalsaniaNotifyHelper(
            this,
            { null },
            { openNotifications() },
        ).also {
            it.attach(this)
            it.requestPermissionIfNeeded()
            // The launch intent is passed to the notification helper before handleDeepLink below,
            // so a notification tap is handled first.
            it.handleOpenIntent(intent, true)
        }

        // Back is tried in order: dashboard overlays, then web view history, then the nav back
        // stack. The activity finishes only when none of these consumed it.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findDashboard()?.let { dashboard ->
                    if (dashboard.closeOverlays()) return
                }
                findWebPage()?.let { web ->
                    if (web.goBackInWebView()) return
                }
                if (!getNavController().popBackStack()) finish()
            }
        })

        handleDeepLink(intent)
        // Each startup task is wrapped on its own, so one failure neither crashes onCreate nor
        // skips the tasks after it.
        runCatching { DalsaniaCacheSession.fingerprint(this) }
        runCatching { DalsaniaApiCacheStore.warmup(this) }
        runCatching { DalsaniaAppUpdateChecker.check(this, null) }
        runCatching { DalsaniaFcmRegistrar.requestTokenAndRegister(this) }
        // Releases the splash only after the binding is inflated and the startup tasks above have
        // been started.
        keepSystemSplash = false
        updateOfflineBanner()
    }

    /**
     * Unlike the find helpers, this cast is unchecked and throws if no NavHostFragment is
     * attached, which is why applyTabbarVisibility and syncDivarTab wrap the nav-controller lookup
     * in runCatching.
     */
    private fun navHostFragment(): NavHostFragment =
        supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

    private fun getNavController(): NavController = navHostFragment().navController

    /**
     * Clears any pending chat request so a retry still queued from openDalsaniaChat does not
     * reopen chat after the user chose home.
     */
    fun openPartnerHome() {
        pendingOpenDalsaniaChat = false
        val navController = getNavController()
        val dashboard = findDashboard()
        val onDashboard = navController.currentDestination?.id == R.id.dashboardFragment && dashboard != null
        if (onDashboard) {
            if (dashboard?.isChatOpen == true) dashboard.showHomeEntry()
            syncDivarTab()
            return
        }
        // Returns to an existing dashboard entry when one is in the back stack. Navigating fresh
        // happens only when popBackStack finds none.
        if (!navController.popBackStack(R.id.dashboardFragment, false)) {
            navController.navigate(R.id.dashboardFragment)
        }
        // The pop or navigate is a pending fragment transaction: run it, so the dashboard it brings back is found.
        navHostFragment().childFragmentManager.executePendingTransactions()
        findDashboard()?.showHomeEntry()
        syncDivarTab()
    }

    /**
     * If the dashboard is already showing, chat opens right away. Otherwise the flag is set and
     * the dashboard is brought back, and chat is opened by a later tryOpenChat or claimed through
     * consumePendingDalsaniaChat.
     */
    fun openDalsaniaChat() {
        val navController = getNavController()
        val dashboard = findDashboard()
        val onDashboard = navController.currentDestination?.id == R.id.dashboardFragment && dashboard != null
        if (onDashboard) {
            dashboard?.openDalsaniaChat()
            syncDivarTab()
            return
        }
        pendingOpenDalsaniaChat = true
        if (navController.currentDestination?.id != R.id.dashboardFragment) {
            if (!navController.popBackStack(R.id.dashboardFragment, false)) {
                navController.navigate(R.id.dashboardFragment)
            }
        }

        // Retries on later frames until the dashboard fragment is attached.
        chatOpenRetries = 12
        binding.root.post(MainActivityRunnable(2, this))
    }

    /**
     * A cleared flag means chat was already opened or cancelled, so only the tab highlight is
     * refreshed.
     */
    private fun tryOpenChat() {
        if (!pendingOpenDalsaniaChat) {
            syncDivarTab()
            return
        }
        val current = findDashboard()
        if (current != null) {
            current.openDalsaniaChat()
            pendingOpenDalsaniaChat = false
            syncDivarTab()
            return
        }
        // Each call that finds no dashboard spends one retry and posts again. Once the count of 12
        // is used up, the flag stays set for consumePendingDalsaniaChat to pick up.
        if (chatOpenRetries > 0) {
            chatOpenRetries--
            binding.root.post(MainActivityRunnable(2, this))
        }
    }

    /**
     * Read-and-clear: it returns true at most once for each chat request.
     */
    fun consumePendingDalsaniaChat(): Boolean {
        val pending = pendingOpenDalsaniaChat
        pendingOpenDalsaniaChat = false
        return pending
    }

    /**
     * Unlike the other open methods, this always pushes a new land detail entry, even when one is
     * already showing.
     */
    fun openLand(code: String) {
        getNavController().navigate(
            R.id.landDetailFragment,
            Bundle().apply { putString("code", code) },
        )
    }

    fun openLogin() {
        val navController = getNavController()
        if (navController.currentDestination?.id != R.id.loginStep1Fragment) {
            navController.navigate(R.id.loginStep1Fragment)
        }
    }

    fun openProfile() {
        val navController = getNavController()
        if (navController.currentDestination?.id != R.id.profileFragment) {
            navController.navigate(R.id.profileFragment)
        }
    }

    fun openProfileEdit() {
        val navController = getNavController()
        if (navController.currentDestination?.id != R.id.profileEditFragment) {
            navController.navigate(R.id.profileEditFragment)
        }
    }

    fun openOwnerHomeForm() {
        val navController = getNavController()
        if (navController.currentDestination?.id != R.id.myPropertyFormFragment) {
            navController.navigate(R.id.myPropertyFormFragment)
        }
    }

    /**
     * Skips navigation only when the current destination is the native page and it already shows
     * the same page, so the same page is not stacked twice.
     */
    fun openNativePage(page: String) {
        val args = Bundle().apply { putString("page", page) }
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment) as? NavHostFragment
        val current = navHost?.childFragmentManager?.primaryNavigationFragment as? NativePartnerFragment
        if (current?.page == page && getNavController().currentDestination?.id == R.id.nativePartnerFragment) {
            return
        }
        getNavController().navigate(R.id.nativePartnerFragment, args)
    }

    /**
     * Maps a site path or full URL onto a native destination, falling back to a web page fragment.
     * The branches are tried top to bottom and the first match wins.
     */
    fun openPath(path: String) {
        // Any string starting with "http" is parsed as an absolute URL. Anything else is appended
        // to PartnerApi.BASE.
        val uri = Uri.parse(if (path.startsWith("http")) path else "${PartnerApi.BASE}$path")
        // Normalises the path. "/express/partner/" becomes "/express/partner", and an empty path
        // or "/" stays "/".
        val seg = uri.path.orEmpty().ifBlank { "/" }.trimEnd('/').ifBlank { "/" }
        val route = seg.lowercase()
        when {
            // These two checks use seg with its original case; the branches after it use the
            // lowercased route. Example: "/express/partner/home?land=42" calls openLand("42"), and
            // without a land value it goes home.
            seg == "/express/partner/home" || seg == "/express/partner" -> {
                val land = uri.getQueryParameter("land")
                if (!land.isNullOrBlank()) openLand(land)
                else openPartnerHome()
            }
            route.endsWith("/training") -> openNativePage("training")
            route.endsWith("/levels") || route.endsWith("/plus") ->
                openNativePage("levels")
            route.endsWith("/invite") -> openNativePage("invite")
            route.endsWith("/settings") -> openNativePage("settings")
            route.endsWith("/favorites") -> openNativePage("favorites")
            route.endsWith("/requests") -> openNativePage("requests")
            route.endsWith("/listings/new") -> {
                getNavController().navigate(
                    R.id.partnerPageFragment,
                    Bundle().apply { putString("url", uri.toString()) },
                )
            }
            route.endsWith("/listings") -> openNativePage("listings")
            route.endsWith("/my-property") || route.endsWith("/my-properties") -> {
                if (uri.getQueryParameter("register") == "1") {
                    openOwnerHomeForm()
                } else if (getNavController().currentDestination?.id != R.id.myPropertiesFragment) {
                    getNavController().navigate(R.id.myPropertiesFragment)
                }
            }
            // "/apply" matches as a suffix or as a middle segment, so
            // "/express/partner/apply/step2" also opens the apply page.
            route.endsWith("/apply") || route.contains("/apply/") || route.endsWith("/thanks") ->
                openNativePage("apply")
            route.contains("/legal/terms") || route.endsWith("/cooperation-terms") ->
                openNativePage("terms")
            route == "/privacy" || route.contains("/legal/privacy") ->
                openNativePage("privacy")
            route.contains("/notifications") -> openNotifications()
            route.contains("/commissions") -> openCommissions()
            route.contains("/profile/edit") -> openProfileEdit()
            route.endsWith("/routine") -> openRoutine()
            route == "/express/partner/login" -> getNavController().navigate(R.id.loginWebFragment)
            route == "/express/partner/explore" -> getNavController().navigate(R.id.expressFragment)
            else -> {
                getNavController().navigate(
                    R.id.partnerPageFragment,
                    Bundle().apply { putString("url", uri.toString()) },
                )
            }
        }
    }

    fun reloadHome() {
        findDashboard()?.reload()
    }

    fun openNotifications() {
        val navController = getNavController()
        if (navController.currentDestination?.id != R.id.notificationsFragment) {
            navController.navigate(R.id.notificationsFragment)
        }
    }

    private fun openCommissions() {
        val navController = getNavController()
        if (navController.currentDestination?.id != R.id.commissionsFragment) {
            navController.navigate(R.id.commissionsFragment)
        }
    }

    private fun openRoutine() {
        val navController = getNavController()
        if (navController.currentDestination?.id != R.id.routineFragment) {
            navController.navigate(R.id.routineFragment)
        }
    }

    fun requestNotificationPermission() {
        notifyHelper?.requestPermissionIfNeeded()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DalsaniaLocale.wrap(newBase))
    }

    /**
     * Update state, the offline banner and the partner flag are re-checked on every resume, since
     * they can change while the activity is in the background.
     */
    override fun onResume() {
        super.onResume()
        DalsaniaAppUpdateController.onReturnedFromUnknownSources(this)
        DalsaniaAppUpdateChecker.check(this, null)
        updateOfflineBanner()
        refreshPartnerFlags()
    }

    /**
     * setIntent replaces the stored intent so later reads of intent see this one. Like onCreate,
     * it gives the notification helper the intent before deep-link routing.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        @Suppress("DEPRECATION")
        setIntent(intent)
        notifyHelper?.handleOpenIntent(intent, true)
        handleDeepLink(intent)
    }

    override fun onDestroy() {
        notifyHelper?.destroy()
        super.onDestroy()
    }

    /**
     * A web page can claim volume keys first; otherwise default key handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (findWebPage()?.onVolumeKeyDown(keyCode) == true) return true
        return super.onKeyDown(keyCode, event)
    }

    fun openDrawer() {
        openLogin()
    }

    /**
     * Applies cached data first for a quick answer, then fresh network data on the IO dispatcher.
     * Home data is applied after profile data, so home wins when both carry the key. A failed
     * fetch is ignored and the flag keeps its last value.
     */
    fun refreshPartnerFlags() {
        lifecycleScope.launch {
            fun applyPeek(data: JSONObject?) {
                // A missing response, or one without "is_special", leaves the flag unchanged
                // instead of resetting it to false.
                data ?: return
                if (data.has("is_special")) {
                    isSpecialPartner = data.optBoolean("is_special")
                }
            }
            applyPeek(PartnerApi.peekJson("/express/partner/profile/data", this@MainActivity))
            applyPeek(PartnerApi.peekJson("/express/partner/home/data", this@MainActivity))
            try {
                applyPeek(withContext(Dispatchers.IO) {
                    PartnerApi.get("/express/partner/profile/data", this@MainActivity)
                })
            } catch (_: Exception) {
            }
            try {
                applyPeek(withContext(Dispatchers.IO) {
                    PartnerApi.get("/express/partner/home/data", this@MainActivity)
                })
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Steps run in sequence inside one coroutine: unregister the push token, post the logout
     * request (errors ignored), clear web caches, then clear cookies. The toast, flag refresh and
     * return home run in the clear-cookies callback.
     */
    fun logoutFromDrawer() {
        lifecycleScope.launch {
            DalsaniaFcmRegistrar.unregisterCurrentToken(this@MainActivity)
            try {
                withContext(Dispatchers.IO) {
                    PartnerApi.postJson(
                        "/express/partner/api/logout",
                        JSONObject(),
                        this@MainActivity,
                    )
                }
            } catch (_: Exception) {
            }
            DalsaniaWebCacheManager.onLogout(this@MainActivity, WebViewProvider.peek())
            PartnerApi.clearCookies {
                Toast.makeText(this@MainActivity, "از حساب خارج شدید.", Toast.LENGTH_SHORT).show()
                refreshPartnerFlags()
                openPartnerHome()
            }
        }
    }

    /**
     * Replays a link saved by handleDeepLink while the user had no session. It returns false when
     * nothing was saved.
     */
    fun consumePendingDeepLink(): Boolean {
        val url = DeepLinkPendingStore.consume(this) ?: return false
        handleDeepLink(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return true
    }

    /**
     * Takes the link from the intent data, or failing that from EXTRA_TEXT. Routes that need a
     * session are saved and sent to login when no session exists. Destinations that cannot be
     * handled fall back to partner home.
     */
    private fun handleDeepLink(intent: Intent?) {
        val url = intent?.dataString
            ?: intent?.getStringExtra(Intent.EXTRA_TEXT)
        // An intent with no link and no VIEW action can still carry the notifications flag; either
        // way it does not reach the router.
        if (url.isNullOrBlank() && intent?.action != Intent.ACTION_VIEW) {
            if (intent?.getBooleanExtra("dalsania_open_notifications", false) == true) {
                openNotifications()
            }
            return
        }
        // A VIEW intent with no data and no text ends here with nothing opened.
        val raw = intent?.data?.toString() ?: url ?: return
        val route = DeepLinkRouter.resolve(raw)
        if (route.requiresAuth && !PartnerApi.hasSession()) {
            DeepLinkPendingStore.save(this, raw)
            openLogin()
            return
        }
        when (route.type) {
            // A property route with a blank id does not return here, so it falls through to
            // openPartnerHome at the end.
            DeepLinkRouter.DestinationType.PROPERTY_DETAIL,
            DeepLinkRouter.DestinationType.EXPRESS_PUBLIC -> {
                val id = route.propertyId
                if (!id.isNullOrBlank()) {
                    openLand(id)
                    return
                }
            }
            DeepLinkRouter.DestinationType.PARTNER_LANDS -> {
                getNavController().navigate(R.id.myPropertiesFragment)
                return
            }
            DeepLinkRouter.DestinationType.PROFILE -> {
                getNavController().navigate(R.id.profileFragment)
                return
            }
            DeepLinkRouter.DestinationType.PARTNER_COMMISSIONS -> {
                getNavController().navigate(R.id.commissionsFragment)
                return
            }
            DeepLinkRouter.DestinationType.PARTNER_ROUTINE -> {
                getNavController().navigate(R.id.routineFragment)
                return
            }
            DeepLinkRouter.DestinationType.PARTNER_NOTIFICATIONS -> {
                openNotifications()
                return
            }
            DeepLinkRouter.DestinationType.PARTNER_LOGIN -> {
                openLogin()
                return
            }
            DeepLinkRouter.DestinationType.PARTNER_WEB -> {
                openPath(route.targetUrl)
                return
            }
            DeepLinkRouter.DestinationType.APK_DOWNLOAD -> {
                // Hands the download URL to whichever app handles VIEW, outside the navigation
                // graph.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(route.targetUrl)))
                return
            }
            else -> Unit
        }
        openPartnerHome()
    }

    /**
     * Each tab gets its own listener instance, distinguished by the integer code. The post runs
     * once the root view is laid out.
     */
    private fun wireDivarTabbar() {
        binding.divarTabbar.tabAds.setOnClickListener(MainActivityClickListener(1, this))
        binding.divarTabbar.tabFavs.setOnClickListener(MainActivityClickListener(2, this))
        binding.divarTabbar.tabPost.setOnClickListener(MainActivityClickListener(3, this))
        binding.divarTabbar.tabChat.setOnClickListener(MainActivityClickListener(4, this))
        binding.divarTabbar.tabMe.setOnClickListener(MainActivityClickListener(0, this))
        binding.root.post(MainActivityRunnable(1, this))
    }


    /**
     * Without a session, login opens instead. Otherwise special partners get the web listing form
     * and everyone else the owner form.
     */
    private fun openPostAd() {
        if (!PartnerApi.hasSession()) {
            openLogin()
            return
        }
        if (isSpecialPartner) {
            openPath("/express/partner/listings/new")
        } else {
            openOwnerHomeForm()
        }
    }

    /**
     * At most one tab is marked active. Ads and chat are mutually exclusive on the dashboard, and
     * each other tab needs its own destination id.
     */
    fun syncDivarTab() {
        if (!::binding.isInitialized) return
        applyTabbarVisibility()
        val navId = runCatching { getNavController().currentDestination?.id }.getOrNull()
        val chatActive = navId == R.id.dashboardFragment &&
            findDashboard()?.isChatOpen == true
        val favsActive = navId == R.id.nativePartnerFragment &&
            findNativePage() == "favorites"
        val postActive = navId == R.id.myPropertyFormFragment
        val meActive = navId == R.id.profileFragment
        // On the dashboard the home tab is active only while chat is closed; when chat is open the
        // chat tab takes the highlight.
        val adsActive = navId == R.id.dashboardFragment && !chatActive
        paintTab(binding.divarTabbar.tabAdsIcon, binding.divarTabbar.tabAdsLabel, adsActive,
            R.drawable.ic_tab_home, R.drawable.ic_home)
        paintTab(binding.divarTabbar.tabFavsIcon, binding.divarTabbar.tabFavsLabel, favsActive,
            R.drawable.ic_tab_bookmark, R.drawable.ic_bookmark)
        // The post tab has no swapped icon, so only its label colour and weight follow the active
        // state.
        binding.divarTabbar.tabPostLabel.setTextColor(
            Color.parseColor(if (postActive) "#FFFFFF" else "#A3A3A3"),
        )
        binding.divarTabbar.tabPostLabel.setTypeface(
            null,
            if (postActive) Typeface.BOLD else Typeface.NORMAL,
        )
        paintTab(binding.divarTabbar.tabChatIcon, binding.divarTabbar.tabChatLabel, chatActive,
            R.drawable.ic_tab_chat, R.drawable.ic_messages)
        paintTab(binding.divarTabbar.tabMeIcon, binding.divarTabbar.tabMeLabel, meActive,
            R.drawable.ic_tab_me, R.drawable.ic_profile)
    }

    /**
     * Active means the filled drawable, white and bold; inactive means the outline drawable, grey
     * and normal. SRC_IN tints every opaque pixel of the icon with that colour.
     */
    private fun paintTab(icon: ImageView, label: TextView, on: Boolean, outline: Int, fill: Int) {
        icon.setImageResource(if (on) fill else outline)
        val color = Color.parseColor(if (on) "#FFFFFF" else "#A3A3A3")
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        label.setTextColor(color)
        label.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * Connectivity is checked only from onCreate and onResume, so the banner does not change while
     * the activity stays in the foreground.
     */
    private fun updateOfflineBanner() {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // API 23 and up checks the active network's capabilities for INTERNET. Older versions fall
        // back to the deprecated NetworkInfo connected flag.
        val online = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            val caps = network?.let { cm.getNetworkCapabilities(it) }
            caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        } else {
            @Suppress("DEPRECATION")
            cm.activeNetworkInfo?.isConnected == true
        }
        binding.offlineBanner.visibility =
            if (online) View.GONE else View.VISIBLE
    }

    /**
     * The keyboard is inferred from layout. When more than 120 dp of the root view lies below the
     * visible frame, it counts as open. At density 3.0 the threshold is 360 px.
     */
    private fun wireChatImeTabbar() {
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            if (!::binding.isInitialized) return@addOnGlobalLayoutListener
            val r = Rect()
            binding.root.getWindowVisibleDisplayFrame(r)
            val keyboardOpen = binding.root.rootView.height - r.bottom >
                120 * resources.displayMetrics.density
            val hide = keyboardOpen && findDashboard()?.isChatOpen == true
            // Visibility is recomputed only when the keyboard-and-chat result changes, since
            // global layout fires often.
            if (hide != tabbarImeHidden) {
                tabbarImeHidden = hide
                applyTabbarVisibility()
            }
        }
    }

    /**
     * Static entry points take the activity as an explicit parameter; the View argument of the
     * click handlers is not used.
     */
    companion object {
        @JvmStatic fun onMeTabClick(self: MainActivity, v: View) = self.openProfile()

        @JvmStatic fun onAdsTabClick(self: MainActivity, v: View) = self.openPartnerHome()

        @JvmStatic fun onFavsTabClick(self: MainActivity, v: View) {
            if (!PartnerApi.hasSession()) self.openLogin()
            else self.openNativePage("favorites")
        }

        @JvmStatic fun onPostTabClick(self: MainActivity, v: View) = self.openPostAd()

        @JvmStatic fun onChatTabClick(self: MainActivity, v: View) = self.openDalsaniaChat()

        @JvmStatic fun runSyncDivarTab(self: MainActivity) = self.syncDivarTab()

        /**
         * A listener is registered for every later destination change, and one sync runs now for
         * the current destination.
         */
        @JvmStatic fun attachNavListener(self: MainActivity) {
            self.getNavController().addOnDestinationChangedListener { _, _, _ ->
                self.binding.root.post(MainActivityRunnable(0, self))
            }
            self.syncDivarTab()
        }

        @JvmStatic fun openDalsaniaChatDeferred(self: MainActivity) = self.tryOpenChat()
    }
}
