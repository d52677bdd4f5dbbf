/*
 * Loads remote partner images into image views, with downsampling, a shared memory cache and a
 * guard against late results. bind resolves the address and checks the cache. On a miss it calls
 * decode on the IO dispatcher, and decode fetches the bytes through PartnerApi. The wanted map
 * ties each view to its latest address, so only the newest request writes to it. prefetch fills
 * the same cache ahead of time. roundClip and coverUrl are separate helpers.
 */
package ir.dalsania.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Outline
import android.util.LruCache
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.WeakHashMap

object PartnerImages {
    /**
     * Capacity is counted in kilobytes because sizeOf divides the bitmap's byte count by 1024, so
     * the cache holds roughly 12 MB and evicts the least recently used bitmaps beyond that.
     */
    private val mem = object : LruCache<String, Bitmap>(12 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
    }

    /** The address each view was last bound to, so a decode that finishes late leaves a rebound view alone. */
    private val wanted = WeakHashMap<ImageView, String>()

    /**
     * Null, empty or whitespace-only input gives an empty string, which bind treats as no image;
     * absolute http or https addresses come back trimmed but otherwise unchanged.
     */
    fun resolve(url: String?): String {
        val u = url?.trim().orEmpty()
        if (u.isEmpty()) return ""
        if (u.startsWith("http://") || u.startsWith("https://")) return u
        // Relative paths are joined to the site's origin. A leading slash is kept as is, so the
        // result never has a double slash.
        return if (u.startsWith("/")) "${PartnerApi.BASE}$u" else "${PartnerApi.BASE}/$u"
    }

    fun roundClip(view: View, radiusDp: Float = 12f) {
        // The radius is given in dp and converted to pixels, e.g. 12 dp at density 3 gives 36 px.
        val r = view.resources.displayMetrics.density * radiusDp
        view.clipToOutline = true
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, o: Outline) {
                // Width and height are kept at least 1 so an outline asked for before layout still
                // has a non-empty rectangle.
                o.setRoundRect(0, 0, v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), r)
            }
        }
        // Recompute the outline whenever the view's bounds change
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> v.invalidateOutline() }
    }

    fun coverUrl(land: JSONObject?): String {
        if (land == null) return ""
        // Keys are tried in this order and the first non-blank one wins; the literal text "null"
        // is skipped because optString turns a JSON null into that string.
        for (k in listOf("image_url", "image_full", "image_thumb", "image_raw")) {
            val u = land.optString(k).trim()
            if (u.isNotBlank() && u != "null") return u
        }
        val arr = land.optJSONArray("images") ?: return ""
        // Only the first array entry is used: a plain string is returned directly, an object
        // supplies its url or else its src field, and anything else yields empty.
        val first = arr.opt(0)
        return when (first) {
            is String -> first
            is JSONObject -> first.optString("url").ifBlank { first.optString("src") }
            else -> ""
        }
    }

    fun decode(url: String, context: Context, maxEdge: Int): Bitmap? {
        return try {
            val bytes = PartnerApi.bytes(url, context) ?: return null
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            val src = maxOf(bounds.outWidth, bounds.outHeight)
            val target = maxEdge.coerceAtLeast(64)
            // Largest power-of-two downsampling that keeps the longer edge at or above the target
            var sample = 1
            // For a 2000 px edge and a target of 500, sample goes 1, 2, 4 and stops because 2000/8
            // is below 500, giving a 500 px decode; if the bounds pass fails, the dimensions are
            // negative and sample stays 1.
            while (src / (sample * 2) >= target) sample *= 2
            val opts = BitmapFactory.Options().apply { inSampleSize = sample }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        } catch (_: Exception) {
            // A failed decode ends here as null, the same as missing bytes, and bind then shows
            // the fallback.
            null
        }
    }

    fun bind(scope: CoroutineScope, view: ImageView, url: String?, fallback: View? = null) {
        val resolved = resolve(url)
        // Recorded before any early return, so a decode still running for this view's previous
        // address is discarded.
        wanted[view] = resolved
        if (resolved.isBlank()) {
            view.setImageDrawable(null)
            fallback?.visibility = View.VISIBLE
            return
        }
        // A recycled cached bitmap is not used; control falls through and decodes the address
        // again.
        mem.get(resolved)?.let { bmp ->
            if (!bmp.isRecycled) {
                view.setImageBitmap(bmp)
                fallback?.visibility = View.GONE
                return
            }
        }
        // A view not yet measured reports 0, so 320 dp in pixels is requested instead.
        val reqEdge = maxOf(view.width, view.height).let { if (it <= 1) (view.resources.displayMetrics.density * 320).toInt() else it }
        scope.launch {
            val bmp = withContext(Dispatchers.IO) { decode(resolved, view.context, reqEdge) }
            // The view was rebound meanwhile; dropping this result leaves the newer binding's
            // outcome in place.
            if (wanted[view] != resolved) return@launch
            if (bmp == null) {
                fallback?.visibility = View.VISIBLE
                return@launch
            }
            // Keyed by address only, so a bitmap decoded at one size is reused by later binds of
            // any size.
            mem.put(resolved, bmp)
            view.setImageBitmap(bmp)
            fallback?.visibility = View.GONE
        }
    }

    fun prefetch(scope: CoroutineScope, context: Context, urls: Iterable<String>) {
        // At most 48 distinct, non-blank addresses are fetched one after another on the IO
        // dispatcher, each at a 480 px edge.
        val list = urls.map { resolve(it) }.filter { it.isNotBlank() }.distinct().take(48)
        if (list.isEmpty()) return
        scope.launch(Dispatchers.IO) {
            for (u in list) {
                if (mem.get(u) != null) continue
                decode(u, context, 480)?.let { mem.put(u, it) }
            }
        }
    }
}
