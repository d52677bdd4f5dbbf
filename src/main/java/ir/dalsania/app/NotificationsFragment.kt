/*
 * Shows the partner's notifications and marks them read, one at a time or all at once. bind
 * rebuilds the rows and fills links, which maps each id to its url; open reads that map when a row
 * or its action is tapped. Every read mark goes through post, which by default reloads the list
 * from the site. For a notification with a link, post opens the link instead of reloading. A 401
 * or a missing session sends the user to log in through the drawer.
 */
package ir.dalsania.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentNotificationsBinding
import ir.dalsania.app.databinding.ItemNotificationBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The partner's notifications: unread dots, mark one or all read, open a notification's link. */
class NotificationsFragment : Fragment() {
    private var _binding: FragmentNotificationsBinding? = null
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Filled only by bind and cleared on each bind. When ids repeat, the url of the last row wins.
     */
    private val links = mutableMapOf<String, String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.notificationsBack.setOnClickListener(NotificationsClickListener(this, 0))
        binding.notificationsMarkAll.setOnClickListener(NotificationsClickListener(this, 1))
        load(forceNet = false)
    }

    private fun load(forceNet: Boolean) {
        context ?: return
        if (!PartnerApi.hasSession()) {
            openLogin()
            return
        }
        // Failures are toasted even over a cached list, and a 401 goes to openLogin.
        loadCachedThenSite(scope, PATH, binding.notificationsProgress, ::openLogin, forceNet, toastOverCopy = true, ::bind)
    }

    private fun bind(json: JSONObject) {
        val items = json.optJSONArray("items") ?: JSONArray()
        binding.notificationsList.removeAllViews()
        links.clear()
        binding.notificationsEmpty.visibility = if (items.length() == 0) View.VISIBLE else View.GONE
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            val id = item.optString("id")
            val url = item.optString("url")
            links[id] = url
            val row = ItemNotificationBinding.inflate(layoutInflater, binding.notificationsList, false)
            row.notificationTitle.text = item.optString("title")
            row.notificationBody.text = item.optString("body")
            row.notificationDate.text = item.optString("date").ifBlank { item.optString("created_at") }
            // Unknown or missing icon names fall back to the bell.
            row.notificationIcon.text = ICONS[item.optString("icon")] ?: "🔔"
            // The dot and the mark-read button show only for unread items.
            val unread = !item.optBoolean("is_read")
            row.notificationUnreadDot.visibility = if (unread) View.VISIBLE else View.GONE
            row.notificationMarkRead.visibility = if (unread) View.VISIBLE else View.GONE
            row.notificationMarkRead.setOnClickListener { post("$PATH/$id/read") }
            // The action button appears only when the item has a link, but a row tap and an action
            // tap both go to open with the same id.
            row.notificationAction.visibility = if (url.isNotBlank()) View.VISIBLE else View.GONE
            row.notificationAction.setOnClickListener(MultiArgClickListener(this, 2, id))
            row.root.setOnClickListener(MultiArgClickListener(this, 2, id))
            binding.notificationsList.addView(row.root)
        }
    }

    /** Sends a read mark, then reloads the list from the site (or does [after]). */
    private fun post(path: String, after: () -> Unit = { load(forceNet = true) }) {
        val ctx = context ?: return
        scope.launch {
            try {
                val reply = withContext(Dispatchers.IO) { PartnerApi.postJson(path, JSONObject(), ctx) }
                if (_binding == null) return@launch
                // Any reply other than a 401 runs after, whether or not its ok flag is set.
                if (reply.optInt("http_status") == 401) openLogin() else after()
            } catch (e: Exception) {
                if (_binding != null) Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun open(id: String) {
        // An id missing from links reads as blank.
        val url = links[id].orEmpty()
        // Without a link, it only marks the item read and reloads. With a link, the read mark is
        // sent first, and the link opens after the reply in place of a reload.
        if (url.isBlank()) post("$PATH/$id/read")
        else post("$PATH/$id/read") { (activity as? MainActivity)?.openPath(url) }
    }

    private fun openLogin() {
        Toast.makeText(requireContext(), "برای دیدن اعلان‌ها وارد شوید.", Toast.LENGTH_SHORT).show()
        (activity as? MainActivity)?.openDrawer()
    }

    companion object {
        private const val PATH = "/express/partner/api/notifications"
        private val ICONS = mapOf("check" to "✓", "star" to "★", "wallet" to "💰", "calendar" to "📅", "clipboard" to "📋", "home" to "🏠")

        @JvmStatic fun onNotificationsBackClick(fragment: NotificationsFragment, v: View) {
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }

        /** Marks every notification read, then refreshes the list. */
        @JvmStatic fun onNotificationsRefreshClick(fragment: NotificationsFragment, v: View) = fragment.post("$PATH/read-all")

        /** One notification: marks it read and opens its link. */
        @JvmStatic fun onNotificationClick(fragment: NotificationsFragment, id: String, v: View) = fragment.open(id)
    }
}
