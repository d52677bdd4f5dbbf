package ir.dalsania.app

import android.content.Context
import android.view.View
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a cached copy first unless forceNet, then always fetches. Each UI step checks _binding
 * because the view can be destroyed while the fetch is suspended.
 */
internal suspend fun NativePartnerFragment.loadJson(forceNet: Boolean, path: String, ctx: Context) {
    if (!forceNet) {
        val peek = withContext(Dispatchers.IO) { PartnerApi.peekJson(path, ctx) }
        when {
            _binding != null && peek != null -> bindPayload(peek)
            _binding != null -> binding.nativeProgress.visibility = View.VISIBLE
        }
    }
    try {
        val obj = withContext(Dispatchers.IO) { PartnerApi.get(path, ctx) }
        if (_binding == null) return@loadJson
        val status = obj.optInt("http_status")
        if (status == 401 || obj.optString("error") == "unauthorized") {
            bindEmpty("برای ادامه وارد شوید.")
            (activity as? MainActivity)?.openDrawer()
        } else if (status == 403) {
            bindEmpty(obj.optString("error").ifBlank { "دسترسی ندارید." })
        } else {
            bindPayload(obj)
        }
    } catch (e: Exception) {
        // An empty list means nothing cached was shown, so the error fills the screen. Otherwise a
        // toast keeps the cached rows visible.
        if (_binding != null && binding.nativeList.childCount == 0) {
            bindEmpty(e.message ?: "خطای شبکه")
        } else {
            Toast.makeText(requireContext(), e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
        }
    } finally {
        if (_binding != null) {
            binding.nativeProgress.visibility = View.GONE
            binding.nativeRefresh.isRefreshing = false
        }
    }
}
