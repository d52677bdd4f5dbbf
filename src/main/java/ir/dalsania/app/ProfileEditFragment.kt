/*
 * Loads the partner's profile for editing, saves the name, bio and city, and uploads or drops the
 * avatar. bind fills the form through loadCachedThenSite, so it can run twice: once from a cached
 * copy and once from the site. A picked avatar is uploaded at once on its own request. Removal is
 * only a flag that the next save sends, and a successful upload clears that flag. Save and upload
 * both check _binding after the network call, because the view may be gone by then.
 */
package ir.dalsania.app

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentProfileEditBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Edit the partner's name, bio, city and avatar. */
class ProfileEditFragment : Fragment() {
    private var _binding: FragmentProfileEditBinding? = null
    private val binding get() = _binding!!
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Rebuilt from the reply on each bind and used as the city spinner's items.
     */
    private var cities = listOf<String>()
    /**
     * Set by onDeleteClick and cleared by a successful upload; save sends it only when it is true.
     */
    private var removeAvatar = false
    /**
     * bind replaces it with the site's bio_max. 300 is used until then, and whenever the reply
     * lacks that key.
     */
    private var bioMax = 300

    @Suppress("UNCHECKED_CAST")
    private val avatarPicker = registerForActivityResult(ActivityResultContracts.GetContent(), CallbackAdapter(3, this) as ActivityResultCallback<Uri?>)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentProfileEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.profileEditSave.setOnClickListener(ProfileEditClickListener(this, 0))
        binding.profileEditAvatarTrigger.setOnClickListener(ProfileEditClickListener(this, 1))
        binding.profileEditCancel.setOnClickListener(ProfileEditClickListener(this, 2))
        // Back and Cancel share listener number 2.
        binding.profileEditBack.setOnClickListener(ProfileEditClickListener(this, 2))
        // The counter reads bioMax at each change, so it shows the new limit once bind has set it.
        binding.profileEditBio.doAfterTextChanged { binding.profileEditBioCount.text = "${it?.length ?: 0}/$bioMax" }
        load()
    }

    private fun load() {
        context ?: return
        if (!PartnerApi.hasSession()) {
            openLogin()
            return
        }
        loadCachedThenSite(scope, PATH, binding.profileEditProgress, ::openLogin, bind = ::bind)
    }

    private fun bind(json: JSONObject) {
        val name = json.optString("name")
        // Set before the bio text, so the counter update that setText triggers already shows the
        // new maximum.
        bioMax = json.optInt("bio_max", bioMax)
        binding.profileEditName.setText(name)
        binding.profileEditBio.setText(json.optString("bio"))
        val list = json.optJSONArray("cities") ?: JSONArray()
        cities = (0 until list.length()).map { list.optString(it) }
        binding.profileEditCity.adapter = ArrayAdapter(requireContext(), R.layout.item_spinner_dark, cities).apply {
            setDropDownViewResource(R.layout.item_spinner_dropdown_dark)
        }
        // A city missing from the list gives -1, which becomes the first city.
        binding.profileEditCity.setSelection(cities.indexOf(json.optString("city")).coerceAtLeast(0))
        // The first character of the trimmed name; an empty name leaves the initials empty.
        binding.profileEditInitials.text = name.trim().take(1)
        PartnerImages.bind(scope, binding.profileEditAvatar, json.optString("avatar_url"), binding.profileEditInitials)
    }

    private fun save() {
        val ctx = context ?: return
        // The bio is trimmed, then cut to bioMax. With a limit of 300, a 350-character bio is sent
        // as its first 300 characters.
        val body = JSONObject()
            .put("name", binding.profileEditName.text?.toString().orEmpty().trim())
            .put("bio", binding.profileEditBio.text?.toString().orEmpty().trim().take(bioMax))
            .put("city", binding.profileEditCity.selectedItem?.toString().orEmpty())
        // When no removal is pending, the body has no remove_avatar key at all.
        if (removeAvatar) body.put("remove_avatar", true)
        binding.profileEditProgress.visibility = View.VISIBLE
        // The save button stays disabled until the finally block, so taps can't stack up saves.
        binding.profileEditSave.isEnabled = false
        scope.launch {
            try {
                val reply = withContext(Dispatchers.IO) { PartnerApi.postJson(UPDATE_PATH, body, ctx) }
                if (_binding == null) return@launch
                when {
                    reply.optInt("http_status") == 401 -> openLogin()
                    reply.optBoolean("ok") -> {
                        Toast.makeText(ctx, reply.optString("message").ifBlank { "ذخیره شد." }, Toast.LENGTH_SHORT).show()
                        // On success, the screen closes back to the previous destination.
                        findNavController().navigateUp()
                    }
                    else -> Toast.makeText(ctx, reply.optString("error").ifBlank { "ذخیره نشد." }, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                if (_binding != null) Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            } finally {
                _binding?.profileEditProgress?.visibility = View.GONE
                _binding?.profileEditSave?.isEnabled = true
            }
        }
    }

    private fun uploadAvatar(uri: Uri) {
        val ctx = context ?: return
        binding.profileEditAvatarUploading.visibility = View.VISIBLE
        scope.launch {
            try {
                val reply = withContext(Dispatchers.IO) {
                    // The MIME type comes from the content resolver, with image/jpeg when it
                    // reports none. The file name is always avatar.jpg.
                    PartnerApi.postUpload(AVATAR_PATH, uri, "avatar", "avatar.jpg", ctx.contentResolver.getType(uri) ?: "image/jpeg", ctx)
                }
                if (_binding == null) return@launch
                if (reply.optBoolean("ok")) {
                    removeAvatar = false
                    PartnerImages.bind(scope, binding.profileEditAvatar, reply.optString("avatar_url"), binding.profileEditInitials)
                }
                // One toast covers both outcomes. A failed upload leaves removeAvatar and the
                // shown avatar as they were.
                Toast.makeText(ctx, if (reply.optBoolean("ok")) "عکس پروفایل به‌روز شد." else reply.optString("error").ifBlank { "بارگذاری نشد." }, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                if (_binding != null) Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            } finally {
                _binding?.profileEditAvatarUploading?.visibility = View.GONE
            }
        }
    }

    private fun openLogin() {
        Toast.makeText(requireContext(), "برای ویرایش پروفایل وارد شوید.", Toast.LENGTH_SHORT).show()
        (activity as? MainActivity)?.openDrawer()
    }

    companion object {
        private const val PATH = "/express/partner/profile/edit/data"
        private const val UPDATE_PATH = "/express/partner/api/profile/update"
        private const val AVATAR_PATH = "/express/partner/api/profile/avatar"

        @JvmStatic fun onSaveClick(fragment: ProfileEditFragment, v: View) = fragment.save()

        @JvmStatic fun onPickAvatarClick(fragment: ProfileEditFragment, v: View) = fragment.avatarPicker.launch("image/*")

        @JvmStatic fun onCancelClick(fragment: ProfileEditFragment, v: View) {
            fragment.findNavController().navigateUp()
        }

        /** Drops the avatar: the initials show, and the next save removes it on the site. */
        @JvmStatic fun onDeleteClick(fragment: ProfileEditFragment, v: View) {
            fragment.removeAvatar = true
            fragment.binding.profileEditAvatar.setImageDrawable(null)
            fragment.binding.profileEditInitials.visibility = View.VISIBLE
        }

        @JvmStatic fun onAvatarPicked(fragment: ProfileEditFragment, uri: Uri?) {
            // A null Uri means the picker was cancelled, so nothing is uploaded; a result that
            // arrives after the view is gone is dropped.
            if (uri != null && fragment._binding != null) fragment.uploadAvatar(uri)
        }
    }
}
