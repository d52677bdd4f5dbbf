package ir.dalsania.app

import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The native screens' load: the cached copy first (none when [forceNet]), [progress] while nothing is shown, then
 * the site. A 401 goes to [onLoggedOut]; a failure is toasted over an empty screen, or always with [toastOverCopy].
 */
internal fun Fragment.loadCachedThenSite(
    scope: CoroutineScope,
    path: String,
    progress: View?,
    onLoggedOut: () -> Unit,
    forceNet: Boolean = false,
    toastOverCopy: Boolean = false,
    bind: (JSONObject) -> Unit,
) {
    val ctx = context ?: return
    scope.launch {
        val cached = if (forceNet) null else withContext(Dispatchers.IO) { PartnerApi.peekJson(path, ctx) }
        if (view == null) return@launch
        if (cached != null) bind(cached) else progress?.visibility = View.VISIBLE
        try {
            val json = withContext(Dispatchers.IO) { PartnerApi.get(path, ctx) }
            if (view == null) return@launch
            if (json.optInt("http_status") == 401) onLoggedOut() else bind(json)
        } catch (e: Exception) {
            if (view != null && (cached == null || toastOverCopy)) Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
        } finally {
            progress?.visibility = View.GONE
        }
    }
}
