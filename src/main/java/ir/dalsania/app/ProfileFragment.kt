/*
 * Shows the account screen: with a session it loads the profile JSON and fills the card and a list
 * of link rows, and without one it shows the guest panel. onViewCreated wires the fixed buttons
 * and calls load, which chooses the guest or member layout from PartnerApi.hasSession and hands
 * bind to loadCachedThenSite. bind then rebuilds the rows through addRow. The binding and the
 * coroutine scope live only from onCreateView to onDestroyView, and the scope is rebuilt when a
 * new view follows a cancelled one. The companion's @JvmStatic functions turn taps into navigation
 * or MainActivity calls.
 */
package ir.dalsania.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentProfileBinding
import ir.dalsania.app.databinding.ItemProfileLinkBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONArray
import org.json.JSONObject

/** The "me" tab: the logged-in card and the partner's rows, or the guest panel. */
class ProfileFragment : Fragment() {
    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws while no view exists, between onDestroyView and the next onCreateView, so only
     * view-lifetime code may use it.
     */
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // onDestroyView cancels the job, and the fragment object can get a new view later, for
        // example when it comes back from the back stack. Coroutines launched in a scope whose job
        // is cancelled are cancelled at once, so a fresh job and scope are needed before load runs
        // again.
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cancels any load still running before the binding is dropped, so no result is written
        // into views that are gone.
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.profileTitle.text = "حساب من"
        binding.profileBack.setOnClickListener {
            // navigateUp returns false when there is nothing to pop, for example when the screen
            // was opened as the first destination; the partner home is opened instead.
            if (!findNavController().navigateUp()) (activity as? MainActivity)?.openPartnerHome()
        }
        binding.profileCard.setOnClickListener(ProfileClickListener(this, 0))
        binding.profileLogout.setOnClickListener(ProfileClickListener(this, 1))
        binding.profileNotifications.setOnClickListener(ProfileClickListener(this, 4))
        binding.profileGuestLogin.setOnClickListener { findNavController().navigate(R.id.action_profile_to_login) }
        binding.profileGuestApply.setOnClickListener { (activity as? MainActivity)?.openNativePage("apply") }
        load()
    }

    private fun addRow(icon: Int, title: String, subtitle: String, click: View.OnClickListener) {
        // The row is inflated with attachToParent false and added explicitly on the last line,
        // after its fields are set.
        val row = ItemProfileLinkBinding.inflate(layoutInflater, binding.profileLinks, false)
        row.itemProfileLinkIcon.setImageResource(icon)
        row.itemProfileLinkTitle.text = title
        row.itemProfileLinkSubtitle.text = subtitle
        // A blank subtitle collapses its line instead of leaving an empty gap under the title.
        row.itemProfileLinkSubtitle.visibility = if (subtitle.isBlank()) View.GONE else View.VISIBLE
        row.root.setOnClickListener(click)
        binding.profileLinks.addView(row.root)
    }

    private fun load() {
        // A null context means the fragment is detached, and then there is nothing to show into.
        context ?: return
        // The layout is switched before any network work, so a guest never sees an empty member
        // card while waiting.
        showGuest(!PartnerApi.hasSession())
        if (!PartnerApi.hasSession()) return
        loadCachedThenSite(scope, PATH, binding.profileProgress, { showGuest(true) }, bind = ::bind)
    }

    private fun showGuest(guest: Boolean) {
        binding.profileGuest.visibility = if (guest) View.VISIBLE else View.GONE
        binding.profileCard.visibility = if (guest) View.GONE else View.VISIBLE
        binding.profileLinks.visibility = if (guest) View.GONE else View.VISIBLE
        binding.profileLogout.visibility = if (guest) View.GONE else View.VISIBLE
    }

    private fun bind(json: JSONObject) {
        val name = json.optString("name")
        // A blank or missing name falls back to a fixed label; optString gives an empty string for
        // a missing key, so null never reaches the view.
        binding.profileName.text = name.ifBlank { "همکار دالسانیا" }
        binding.profilePhone.text = json.optString("phone")
        binding.profileStatus.text = json.optString("status_label")
        // Without server initials, the first character of the trimmed name is used; when both are
        // blank the initials view stays empty.
        binding.profileInitials.text = json.optString("initials").ifBlank { name.trim().take(1) }
        PartnerImages.bind(scope, binding.profileAvatar, json.optString("avatar_url"), binding.profileInitials)
        // Each bind starts from an empty list, so a second bind does not append duplicates of rows
        // from an earlier one.
        binding.profileLinks.removeAllViews()
        addRow(R.drawable.ic_building, "ملک من", "ارزش و وضعیت ملک شما", ProfileClickListener(this, 2))
        addRow(R.drawable.ic_clipboard, "یادداشت‌ها", "یادداشت‌های شخصی شما", ProfileClickListener(this, 3))
        addRow(R.drawable.ic_routine, "روتین روزانه", "سه قدم هر روز", ProfileClickListener(this, 5))
        // A missing or non-array "links" gives an empty array, and then only the three fixed rows
        // above are shown.
        val links = json.optJSONArray("links") ?: JSONArray()
        for (i in 0 until links.length()) {
            // Entries that are not objects, or that have a blank href, are skipped. An unknown or
            // missing icon name falls back to the chevron drawable.
            val link = links.optJSONObject(i) ?: continue
            val href = link.optString("href")
            if (href.isBlank()) continue
            addRow(ICONS[link.optString("icon")] ?: R.drawable.ic_chevron_left, link.optString("title"), link.optString("subtitle"), MultiArgClickListener(href, 4, this))
        }
    }

    companion object {
        private const val PATH = "/express/partner/profile/data"

        /** The site's link icons by name. */
        private val ICONS = mapOf(
            "wallet" to R.drawable.ic_wallet, "users" to R.drawable.ic_users_stroke, "star" to R.drawable.ic_star_stroke,
            "book" to R.drawable.ic_graduation, "settings" to R.drawable.ic_settings,
        )

        @JvmStatic fun onEditProfileClick(fragment: ProfileFragment, v: View) {
            fragment.findNavController().navigate(R.id.action_profile_to_profileEdit)
        }

        @JvmStatic fun onLogoutClick(fragment: ProfileFragment, v: View) {
            (fragment.activity as? MainActivity)?.logoutFromDrawer()
        }

        @JvmStatic fun onMyPropertiesClick(fragment: ProfileFragment, v: View) {
            (fragment.activity as? MainActivity)?.openPath("/express/partner/my-property")
        }

        @JvmStatic fun onNotesClick(fragment: ProfileFragment, v: View) {
            fragment.findNavController().navigate(R.id.notesFragment)
        }

        @JvmStatic fun onNotificationsClick(fragment: ProfileFragment, v: View) {
            (fragment.activity as? MainActivity)?.openNotifications()
        }

        @JvmStatic fun onRoutineClick(fragment: ProfileFragment, v: View) {
            (fragment.activity as? MainActivity)?.openPath("/express/partner/routine")
        }

        /** A link row: opens its path where the app routes it. */
        @JvmStatic fun onProfileItemClick(href: String, fragment: ProfileFragment, v: View) {
            (fragment.activity as? MainActivity)?.openPath(href)
        }
    }
}
