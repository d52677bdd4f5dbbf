package ir.dalsania.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentProfileBinding
import ir.dalsania.app.databinding.ItemProfileLinkBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The "me" tab: the logged-in card and the partner's rows, or the guest panel. */
class ProfileFragment : Fragment() {
    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.profileTitle.text = "حساب من"
        binding.profileBack.setOnClickListener {
            if (!findNavController().navigateUp()) (activity as? MainActivity)?.openPartnerHome()
        }
        binding.profileCard.setOnClickListener(ProfileClickListener(this, 0))
        binding.profileLogout.setOnClickListener(ProfileClickListener(this, 1))
        binding.profileNotifications.setOnClickListener(ProfileClickListener(this, 4))
        binding.profileGuestLogin.setOnClickListener { findNavController().navigate(R.id.action_profile_to_login) }
        binding.profileGuestApply.setOnClickListener { (activity as? MainActivity)?.openNativePage("apply") }
        addRow(R.drawable.ic_building, "ملک من", "ارزش و وضعیت ملک شما", ProfileClickListener(this, 2))
        addRow(R.drawable.ic_clipboard, "یادداشت‌ها", "یادداشت‌های شخصی شما", ProfileClickListener(this, 3))
        addRow(R.drawable.ic_routine, "روتین روزانه", "سه قدم هر روز", ProfileClickListener(this, 5))
        LINKS.forEach { (icon, title, href) -> addRow(icon, title, "", MultiArgClickListener(href, 4, this)) }
        load()
    }

    private fun addRow(icon: Int, title: String, subtitle: String, click: View.OnClickListener) {
        val row = ItemProfileLinkBinding.inflate(layoutInflater, binding.profileLinks, false)
        row.itemProfileLinkIcon.setImageResource(icon)
        row.itemProfileLinkTitle.text = title
        row.itemProfileLinkSubtitle.text = subtitle
        row.itemProfileLinkSubtitle.visibility = if (subtitle.isBlank()) View.GONE else View.VISIBLE
        row.root.setOnClickListener(click)
        binding.profileLinks.addView(row.root)
    }

    private fun load() {
        val ctx = context ?: return
        showGuest(!PartnerApi.hasSession())
        if (!PartnerApi.hasSession()) return
        scope.launch {
            val cached = withContext(Dispatchers.IO) { PartnerApi.peekJson(PATH, ctx) }
            if (_binding == null) return@launch
            if (cached != null) bind(cached) else binding.profileProgress.visibility = View.VISIBLE
            try {
                val json = withContext(Dispatchers.IO) { PartnerApi.get(PATH, ctx) }
                if (_binding == null) return@launch
                if (json.optInt("http_status") == 401) showGuest(true) else bind(json)
            } catch (e: Exception) {
                if (_binding != null && cached == null) Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            } finally {
                _binding?.profileProgress?.visibility = View.GONE
            }
        }
    }

    private fun showGuest(guest: Boolean) {
        binding.profileGuest.visibility = if (guest) View.VISIBLE else View.GONE
        binding.profileCard.visibility = if (guest) View.GONE else View.VISIBLE
        binding.profileLinks.visibility = if (guest) View.GONE else View.VISIBLE
        binding.profileLogout.visibility = if (guest) View.GONE else View.VISIBLE
    }

    private fun bind(json: JSONObject) {
        val name = json.optString("me_name")
        binding.profileName.text = name.ifBlank { "همکار دالسانیا" }
        binding.profilePhone.text = json.optString("me_phone")
        binding.profileStatus.text = json.optString("role_label").ifBlank { if (json.optBoolean("is_special")) "همکار ویژه" else "همکار" }
        binding.profileInitials.text = name.trim().take(1)
        PartnerImages.bind(scope, binding.profileAvatar, json.optString("avatar_url"), binding.profileInitials)
    }

    companion object {
        private const val PATH = "/express/partner/profile/data"

        /** The rows that open a partner page by its path (icon, title, path). */
        private val LINKS = listOf(
            Triple(R.drawable.ic_commissions, "کمیسیون‌ها", "/express/partner/commissions"),
            Triple(R.drawable.ic_user_plus_stroke, "دعوت از دوستان", "/express/partner/invite"),
            Triple(R.drawable.ic_star_stroke, "سطح‌های همکاری", "/express/partner/levels"),
            Triple(R.drawable.ic_graduation, "آموزش", "/express/partner/training"),
            Triple(R.drawable.ic_settings, "تنظیمات", "/express/partner/settings"),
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
