package ir.dalsania.app

import android.widget.Toast
import androidx.core.view.isVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun DashboardFragment.loadAll(fromPull: Boolean) {
    val ctx = requireContext()
    var usedCache = false
    var errorMsg: String? = null

    if (fromPull) {
        // با pull-to-refresh، دیتا فقط از سرور تازه می‌شه (نه کش). اگه صفحه از قبل محتوا داره،
        // موقع خطا همون کش قبلی نگه داشته می‌شه. loader اصلی همیشه پنهانه.
        val hadContent = binding.dashboardAds.childCount > 0 || binding.dashboardEmpty.isVisible
        // On pull, usedCache means the screen already shows content, which later suppresses the
        // error toast and redraws of cached data.
        usedCache = hadContent
        binding.dashboardProgress.isVisible = false
    } else {
        // دیتای آخر رو صفحه‌ی اصلی سریع از کش نشون بده.
        val cached = withContext(Dispatchers.IO) {
            PartnerApi.peekJson("/express/partner/home/data", ctx)
        }
        // The view may be destroyed during the IO wait, so stop before touching binding.
        if (_binding == null) return
        if (cached != null) {
            bindHome(cached)
            usedCache = true
            if (!wantChatLayer && !chatLayerOpen) showHomeEmpty()
            binding.dashboardProgress.isVisible = false
        } else {
            // اولین بازدید بدون کش: loader تا آمادگی صفحه
            binding.dashboardProgress.isVisible = true
        }
    }

    val homeData = try {
        withContext(Dispatchers.IO) {
            PartnerApi.get("/express/partner/home/data", ctx)
        }
    } catch (err: Exception) {
        // شبکه خطا داد → نمایش کش قبلی اگر هست.
        errorMsg = err.message ?: "خطا در بارگذاری"
        // Falls back to the cached copy only if something is already shown; otherwise an empty
        // object renders the empty state.
        if (usedCache) PartnerApi.peekJson("/express/partner/home/data", ctx) ?: JSONObject()
        else JSONObject()
    }

    // اگر endpoint jsonِ دیوار آگهی برنگردوند، از HTML صفحه‌ی اصلی حلش می‌کنیم.
    val existingAds = homeData.optJSONArray("divar_pro_ads")
    if ((existingAds?.length() ?: 0) == 0) {
        try {
            val html = withContext(Dispatchers.IO) {
                PartnerApi.getHtml("/express/partner/home", ctx)
            }
            val parsed = HomeAdsHtml.parse(html)
            if (parsed.length() > 0) {
                homeData.put("divar_pro_ads", parsed)
                if (homeData.optInt("divar_pro_ads_count") <= 0) {
                    homeData.put("divar_pro_ads_count", parsed.length())
                }
                errorMsg = null // آگهی پیدا شد → خطا نشون داده نشه
            }
            // اگه اخبار نیومده، از همون HTML صفحه‌ی اصلی درمیاریم.
            val existingNews = homeData.optJSONArray("home_news_items")
            if ((existingNews?.length() ?: 0) == 0) {
                val newsItems = HomeAdsHtml.parseNews(html)
                if (newsItems.length() > 0) {
                    homeData.put("home_news_items", newsItems)
                }
            }
            // فقط موفقیت واقعی رو تو کش ذخیره کن.
            if (parsed.length() > 0) {
                // Removing from_cache makes the check below redraw this HTML-repaired data as
                // fresh.
                homeData.remove("from_cache")
                PartnerApi.remember("/express/partner/home/data", homeData, ctx)
            }
        } catch (err: Exception) {
            // An HTML failure is reported only if nothing earlier failed and nothing is on screen.
            if (errorMsg == null && !usedCache) {
                errorMsg = err.message
            }
        }
    }

    // Still reset refresh UI even though the view is gone.
    if (_binding == null) {
        finishRefreshUi()
        return
    }
    // فقط وقتی واقعاً تازه گرفتیم (نه نمایش کش) یا cache-cycle اولِ بدون کش بود، دوباره رسم کن
    if (!homeData.optBoolean("from_cache") || !usedCache) {
        bindHome(homeData)
    }
    if (!wantChatLayer && !chatLayerOpen) showHomeEmpty()
    // Toast only when no ads resulted and the screen had nothing to show.
    if (errorMsg != null && (homeData.optJSONArray("divar_pro_ads")?.length() ?: 0) == 0 && !usedCache) {
        Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
    }

    if (PartnerApi.hasSession()) fetchHistory(wantChatLayer)
    else {
        cachedHistory = null
        threadId = null
        if (wantChatLayer) bindChat(JSONObject())
        finishRefreshUi()
    }
}
