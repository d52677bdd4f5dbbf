package ir.dalsania.app

import android.view.View
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun DashboardFragment.runSendChat(text: String, attachment: JSONObject?) {
    try {
        val body =
            JSONObject()
                .put("message", text)
                .apply {
                    threadId?.let { put("thread_id", it) }
                    if (attachment != null) put("attachment", attachment)
                }
        val resp = withContext(Dispatchers.IO) { sendChatResponse(body, requireContext()) }
        // The view may have been destroyed while the request ran, so stop before touching any
        // views.
        if (_binding == null) return
        val httpStatus = resp.optInt("http_status")
        // On 401 or 403, put the attachment back into the preview so it is not lost, then open the
        // drawer instead of showing an error.
        if (httpStatus == 401 || httpStatus == 403) {
            if (attachment != null) {
                pendingAttachment = attachment
                showAttachPreview(
                    attachment.optString("kind"),
                    attachment.optString("name"),
                    attachment.optLong("size"),
                    false,
                )
            }
            (activity as? MainActivity)?.openDrawer()
            return
        }
        // ok=false is treated as a failure only when no reply text came back.
        if (!resp.optBoolean("ok") && resp.optString("reply").isNullOrBlank()) {
            val msg = resp.optString("error")
                .ifBlank { "ارسال ناموفق بود." }
            // Errors that mention login open the drawer rather than a toast.
            if (msg.contains("ورود") || msg.contains("لاگین")) {
                (activity as? MainActivity)?.openDrawer()
            } else {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            }
            return
        }
        // A blank thread id from the server keeps the current thread.
        resp.optString("thread_id").takeIf { it.isNotBlank() }?.let { threadId = it }
        val codes = resp.optJSONArray("land_codes")
        if (codes != null) {
            for (i in 0 until codes.length()) {
                prefetchLand(codes.optString(i))
            }
        }
        addBubble("assistant", resp.optString("reply"), codes)
        // Posting waits for the new bubble to be laid out before scrolling.
        binding.dashboardScroll.post { scrollToBottom() }
        return
    } catch (e: Exception) {
        Toast.makeText(
            requireContext(),
            e.message ?: "خطای شبکه",
            Toast.LENGTH_SHORT,
        ).show()
    } finally {
        // This also runs after early returns and errors.
        if (_binding != null) syncSendEnabled()
    }
}

private fun DashboardFragment.scrollToBottom() {
    binding.dashboardScroll.fullScroll(View.FOCUS_DOWN)
}
