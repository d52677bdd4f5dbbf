/*
 * Collects a property listing from its owner, fills the form from the site when a property already
 * exists, and sends it back with its media. Photos, video and two documents are held as Uris,
 * either content Uris from the pickers or http(s) URLs from the site. refreshMedia redraws every
 * hint from that state and from the lat and lng fields. Clicks and picker results reach the
 * companion handlers, which change the state and then call refreshMedia or addPhotos. On submit,
 * each file not already on the site is uploaded in turn and its returned URL is written into the
 * body; only then is the form posted, and the first failed upload ends the run with its own reply.
 */
package ir.dalsania.app

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import ir.dalsania.app.databinding.FragmentMyPropertyFormBinding
import ir.dalsania.app.databinding.ItemMpPhotoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The owner's form: registers the user's own property with its photos, video, documents and map point. */
class MyPropertyFormFragment : Fragment() {
    /** One picked photo and its thumbnail in the strip. */
    class MediaSlot(val uri: Uri, val view: View)

    /**
     * Non-null only between onCreateView and onDestroyView. Coroutines check it before touching
     * views, because the binding getter throws when it is null.
     */
    private var _binding: FragmentMyPropertyFormBinding? = null
    private val binding get() = _binding!!
    /**
     * onDestroyView cancels this job, and a cancelled job can't start new coroutines, so
     * onCreateView swaps in a fresh job and scope when the view is rebuilt.
     */
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Kept in strip order, which is also the order of the photo URLs in the submitted array.
     * addPhotos never lets it grow past MAX_PHOTOS.
     */
    private val photos = mutableListOf<MediaSlot>()
    /**
     * Null when nothing is chosen; the video action button then picks, and otherwise it removes.
     */
    private var video: Uri? = null
    private var doc1: Uri? = null
    private var doc2: Uri? = null

    /**
     * Registered as fields so they exist before the fragment starts, as the Activity Result API
     * requires. The number passed to callback is all that tells the four results apart.
     */
    private val photosPicker = registerForActivityResult(ActivityResultContracts.GetMultipleContents(), callback(3))
    private val videoPicker = registerForActivityResult(ActivityResultContracts.GetContent(), callback(0))
    private val doc1Picker = registerForActivityResult(ActivityResultContracts.GetContent(), callback(1))
    private val doc2Picker = registerForActivityResult(ActivityResultContracts.GetContent(), callback(2))

    /** MyPropertyFormCallback takes any result; each picker hands it its own type. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> callback(case: Int) = MyPropertyFormCallback(this, case) as ActivityResultCallback<T>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentMyPropertyFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cancels in-flight loads and uploads before the binding goes away.
        job.cancel()
        super.onDestroyView()
        _binding = null
        // Each slot holds a view of the destroyed layout, so the slots are dropped with it. The
        // video and document Uris stay.
        photos.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mpFormHeader.pageTitle.text = "ثبت ملک من"
        binding.mpFormSubtitle.text = "مشخصات ملک خود را وارد کنید؛ قیمت آن فقط برای شما نمایش داده می‌شود."
        binding.mpFormHeader.pageBack.setOnClickListener(MyPropertyFormClickListener(this, 0))
        binding.mpFormDropzone.setOnClickListener(MyPropertyFormClickListener(this, 1))
        binding.mpFormVideoAction.setOnClickListener(MyPropertyFormClickListener(this, 2))
        binding.mpFormDoc1Action.setOnClickListener(MyPropertyFormClickListener(this, 3))
        binding.mpFormDoc2Action.setOnClickListener(MyPropertyFormClickListener(this, 4))
        binding.mpFormMapAction.setOnClickListener(MyPropertyFormClickListener(this, 5))
        binding.mpFormMapClear.setOnClickListener(MyPropertyFormClickListener(this, 6))
        binding.mpFormMapConfirm.setOnClickListener(MyPropertyFormClickListener(this, 7))
        binding.mpFormSubmit.setOnClickListener(MyPropertyFormClickListener(this, 8))
        // The category spinner shows the display half of each pair, so a spinner position is also
        // an index into CATEGORIES.
        spinner(binding.mpFormCategory, CATEGORIES.map { it.second })
        spinner(binding.mpFormCity, CITIES)
        binding.mpFormCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Only the "land" key switches the size label to the land wording; every other
                // category gets the building wording.
                binding.mpFormSizeLabel.text = if (CATEGORIES[position].first == "land") "متراژ زمین (متر مربع)" else "متراژ بنا (متر مربع)"
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The map panel starts closed; onToggleMapClick opens it.
        binding.mpFormMapWrap.visibility = View.GONE
        // Draws the empty-state hints at once, because loadCurrent fills the form only after a
        // network round trip.
        refreshMedia()
        loadCurrent()
    }

    /** Editing: the form starts from the user's property as the site has it, so a re-submit keeps what is left alone. */
    private fun loadCurrent() {
        val ctx = context ?: return
        // Without a session there is nothing to prefill, and the form stays blank.
        if (!PartnerApi.hasSession()) return
        scope.launch {
            // A thrown failure becomes null, which leaves the form blank without showing an error.
            val json = runCatching { withContext(Dispatchers.IO) { PartnerApi.get(DATA_PATH, ctx) } }.getOrNull()
            val p = json?.optJSONObject("property")
            // Stops when the view is gone, when the reply has no property object, when
            // has_property is false, or when the property is marked is_demo.
            if (_binding == null || p == null || !json.optBoolean("has_property") || p.optBoolean("is_demo")) return@launch
            binding.mpFormTitle.setText(p.optString("title"))
            // An unknown or missing category gives -1 from indexOfFirst, and coerceAtLeast(0)
            // turns that into the first entry, apartment. The city lookup works the same way.
            binding.mpFormCategory.setSelection(CATEGORIES.indexOfFirst { it.first == p.optString("category") }.coerceAtLeast(0))
            binding.mpFormCity.setSelection(CITIES.indexOf(p.optString("city")).coerceAtLeast(0))
            binding.mpFormLocation.setText(p.optString("address"))
            binding.mpFormLat.setText(p.optString("lat"))
            binding.mpFormLng.setText(p.optString("lng"))
            binding.mpFormPrice.setText(p.optString("price"))
            binding.mpFormPpm.setText(p.optString("price_per_sqm"))
            binding.mpFormSize.setText(p.optString("sqm"))
            binding.mpFormDesc.setText(p.optString("description"))
            // A blank value gives null, so a missing video or document reads as not chosen.
            fun url(key: String) = p.optString(key).takeIf { it.isNotBlank() }?.let(Uri::parse)
            video = url("video")
            doc1 = url("doc1")
            doc2 = url("doc2")
            val urls = p.optJSONArray("photos") ?: JSONArray()
            // addPhotos ends with refreshMedia, so the video, document and map hints set above are
            // redrawn here even when the photo array is empty.
            addPhotos((0 until urls.length()).map { Uri.parse(urls.optString(it)) })
        }
    }

    private fun spinner(view: Spinner, items: List<String>) {
        view.adapter = ArrayAdapter(requireContext(), R.layout.item_spinner_dark, items).apply {
            setDropDownViewResource(R.layout.item_spinner_dropdown_dark)
        }
    }

    private fun refreshMedia() {
        // Shows the photo count against MAX_PHOTOS, both passed through PartnerFormat.toman.
        binding.mpFormPhotoHint.text = "${PartnerFormat.toman(photos.size)} از ${PartnerFormat.toman(MAX_PHOTOS)} عکس"
        binding.mpFormPhotosScroll.visibility = if (photos.isEmpty()) View.GONE else View.VISIBLE
        // The Uri's lastPathSegment is shown as the file name. For a site URL, that is the last
        // part of its path.
        binding.mpFormVideoHint.text = video?.lastPathSegment ?: "ویدیو انتخاب نشده"
        binding.mpFormVideoAction.text = if (video == null) "انتخاب" else "حذف"
        binding.mpFormDoc1Hint.text = doc1?.lastPathSegment ?: "سند مالکیت"
        binding.mpFormDoc1Action.text = if (doc1 == null) "انتخاب" else "حذف"
        binding.mpFormDoc2Hint.text = doc2?.lastPathSegment ?: "مدرک دیگر (اختیاری)"
        binding.mpFormDoc2Action.text = if (doc2 == null) "انتخاب" else "حذف"
        val lat = binding.mpFormLat.text?.toString().orEmpty()
        val lng = binding.mpFormLng.text?.toString().orEmpty()
        // The point is shown only when both fields are non-blank; a single filled field still
        // reads as no point set.
        binding.mpFormMapHint.text = if (lat.isBlank() || lng.isBlank()) "موقعیت روی نقشه مشخص نشده" else "$lat، $lng"
    }

    private fun addPhotos(uris: List<Uri>) {
        // A picker result or a late prefill can arrive after the view is gone.
        if (_binding == null) return
        // Only the free places are filled. With 7 photos held and 5 picked, take(3) adds three and
        // drops the other two.
        uris.take(MAX_PHOTOS - photos.size).forEach { uri ->
            val item = ItemMpPhotoBinding.inflate(layoutInflater, binding.mpFormPhotos, false)
            // Photos already on the site are loaded by URL; local content is decoded here on the
            // IO dispatcher.
            if (isSiteFile(uri)) PartnerImages.bind(scope, item.mpPhotoThumb, uri.toString())
            else scope.launch {
                val ctx = context ?: return@launch
                val thumb = withContext(Dispatchers.IO) {
                    // inSampleSize = 4 decodes a quarter of each side, so a 4000x3000 photo
                    // becomes a 1000x750 thumbnail. An unreadable stream leaves the thumbnail
                    // empty.
                    runCatching { ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = 4 }) } }.getOrNull()
                }
                if (thumb != null) item.mpPhotoThumb.setImageBitmap(thumb)
            }
            val slot = MediaSlot(uri, item.root)
            // The remove button carries its slot, so onPhotoRemoveClick drops exactly this entry
            // and its view.
            item.mpPhotoRemove.setOnClickListener(MultiArgClickListener(this, 0, slot))
            photos.add(slot)
            binding.mpFormPhotos.addView(item.root)
        }
        refreshMedia()
    }

    private fun submit() {
        val ctx = context ?: return
        // Without a session nothing is sent; a toast tells the user to log in and the drawer
        // opens.
        if (!PartnerApi.hasSession()) {
            Toast.makeText(ctx, "برای ثبت ملک وارد شوید.", Toast.LENGTH_SHORT).show()
            (activity as? MainActivity)?.openDrawer()
            return
        }
        fun text(v: EditText) = v.text?.toString().orEmpty().trim()
        // Two field names differ from the prefill keys: the address goes up as location and sqm
        // goes up as size.
        val body = JSONObject()
            .put("title", text(binding.mpFormTitle))
            .put("category", CATEGORIES[binding.mpFormCategory.selectedItemPosition.coerceAtLeast(0)].first)
            .put("city", binding.mpFormCity.selectedItem?.toString().orEmpty())
            .put("location", text(binding.mpFormLocation))
            .put("lat", text(binding.mpFormLat))
            .put("lng", text(binding.mpFormLng))
            .put("price", PartnerApi.asciiDigits(text(binding.mpFormPrice)))
            .put("price_per_sqm", PartnerApi.asciiDigits(text(binding.mpFormPpm)))
            .put("size", PartnerApi.asciiDigits(text(binding.mpFormSize)))
            .put("description", text(binding.mpFormDesc))
        // Photos come first, then video, doc1 and doc2 for those that are set, and the uploads run
        // one by one in this order.
        val files = photos.map { "photo" to it.uri } +
            listOfNotNull(video?.let { "video" to it }, doc1?.let { "doc1" to it }, doc2?.let { "doc2" to it })
        // The submit button stays disabled until the finally block, so a second tap can't start
        // another submit while one is running.
        binding.mpFormError.visibility = View.GONE
        binding.mpFormProgress.visibility = View.VISIBLE
        binding.mpFormSubmit.isEnabled = false
        scope.launch {
            try {
                // Each file goes up first; the form then names them by the URLs the site gave.
                val reply = withContext(Dispatchers.IO) {
                    val photoUrls = JSONArray()
                    for ((kind, uri) in files) {
                        // A file that the property already has on the site is named by its URL again.
                        val url = if (isSiteFile(uri)) uri.toString() else {
                            // Uploads one local file under its kind, named by the Uri's last path
                            // segment.
                            val up = PartnerApi.postUpload(UPLOAD_PATH, uri, kind, uri.lastPathSegment.orEmpty(), "", ctx)
                            // The first failed upload becomes the result of withContext, so the
                            // submit request is never sent and that upload's error is shown.
                            if (!up.optBoolean("ok")) return@withContext up
                            up.optString("url")
                        }
                        // Photo URLs collect in order in one array. Any other kind sets its own
                        // key, so video, doc1 and doc2 each end up as a URL in the body.
                        if (kind == "photo") photoUrls.put(url) else body.put(kind, url)
                    }
                    PartnerApi.postJson(SUBMIT_PATH, body.put("photos", photoUrls), ctx)
                }
                // The view may be gone by now; the finally block still runs, but it reaches views
                // only through _binding.
                if (_binding == null) return@launch
                if (reply.optBoolean("ok")) {
                    // The cached copy of the property (or of none) is stale now: My Properties fetches it anew.
                    PartnerApi.getCache().remove(PartnerApi.BASE + DATA_PATH)
                    Toast.makeText(ctx, reply.optString("message").ifBlank { "ملک شما ثبت شد." }, Toast.LENGTH_SHORT).show()
                    val nav = findNavController()
                    // If My Properties is on the back stack, popping to it removes this form.
                    // Otherwise it is opened fresh with this form popped inclusively, so Back
                    // can't return to the submitted form.
                    if (!nav.popBackStack(R.id.myPropertiesFragment, false)) {
                        nav.navigate(R.id.myPropertiesFragment, null, navOptions { popUpTo(R.id.myPropertyFormFragment) { inclusive = true } })
                    }
                } else {
                    // A reply without error text gets a fixed fallback message.
                    binding.mpFormError.text = reply.optString("error").ifBlank { "ثبت نشد." }
                    binding.mpFormError.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                if (_binding != null) {
                    // A thrown exception, such as a network failure, puts its message in the same
                    // error line.
                    binding.mpFormError.text = e.message ?: "خطای شبکه"
                    binding.mpFormError.visibility = View.VISIBLE
                }
            } finally {
                // Runs on every path, the early return included, so the button is never left
                // disabled while the view lives.
                _binding?.mpFormProgress?.visibility = View.GONE
                _binding?.mpFormSubmit?.isEnabled = true
            }
        }
    }

    /**
     * Any http or https Uri counts as already on the site: it is neither decoded locally nor
     * uploaded again.
     */
    private fun isSiteFile(uri: Uri) = uri.scheme == "http" || uri.scheme == "https"

    companion object {
        private const val DATA_PATH = "/express/partner/api/my-property/data"
        private const val UPLOAD_PATH = "/express/partner/api/my-property/upload"
        private const val SUBMIT_PATH = "/express/partner/api/my-property/submit"
        private const val MAX_PHOTOS = 10
        private val CATEGORIES = listOf(
            "apartment" to "آپارتمان", "villa" to "ویلا", "land" to "زمین", "shop" to "تجاری",
        )
        private val CITIES = listOf("تهران", "دماوند", "رودهن", "نوشهر", "لواسان", "کرج")

        @JvmStatic fun onBackClick(fragment: MyPropertyFormFragment, v: View) {
            // When there is nothing to navigate up to, the partner home opens instead.
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }

        @JvmStatic fun onPhotosClick(fragment: MyPropertyFormFragment, v: View) = fragment.photosPicker.launch("image/*")

        /** Picks a video, or removes the one picked. */
        @JvmStatic fun onVideoActionClick(fragment: MyPropertyFormFragment, v: View) {
            if (fragment.video == null) fragment.videoPicker.launch("video/*") else onVideoPicked(fragment, null)
        }

        @JvmStatic fun onDoc1ActionClick(fragment: MyPropertyFormFragment, v: View) {
            // The document pickers accept any MIME type.
            if (fragment.doc1 == null) fragment.doc1Picker.launch("*/*") else onDoc1Picked(fragment, null)
        }

        @JvmStatic fun onDoc2ActionClick(fragment: MyPropertyFormFragment, v: View) {
            if (fragment.doc2 == null) fragment.doc2Picker.launch("*/*") else onDoc2Picked(fragment, null)
        }

        /** Opens or closes the map panel, where the point's latitude and longitude are set. */
        @JvmStatic fun onToggleMapClick(fragment: MyPropertyFormFragment, v: View) {
            val wrap = fragment.binding.mpFormMapWrap
            wrap.visibility = if (wrap.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        @JvmStatic fun onClearMapClick(fragment: MyPropertyFormFragment, v: View) {
            // Clearing both fields is enough, because refreshMedia reads them back for the map
            // hint.
            fragment.binding.mpFormLat.setText("")
            fragment.binding.mpFormLng.setText("")
            fragment.refreshMedia()
        }

        @JvmStatic fun onConfirmMapClick(fragment: MyPropertyFormFragment, v: View) {
            // Hides the panel and redraws the hint from whatever lat and lng were typed; neither
            // value is checked.
            fragment.binding.mpFormMapWrap.visibility = View.GONE
            fragment.refreshMedia()
        }

        @JvmStatic fun onSubmitClick(fragment: MyPropertyFormFragment, v: View) = fragment.submit()

        @JvmStatic fun onVideoPicked(fragment: MyPropertyFormFragment, uri: Uri?) {
            // Null clears the choice. It is also what GetContent returns when the picker is
            // cancelled.
            fragment.video = uri
            // A result can arrive after the view is gone; the Uri is kept and shown the next time
            // refreshMedia runs.
            if (fragment._binding != null) fragment.refreshMedia()
        }

        @JvmStatic fun onDoc1Picked(fragment: MyPropertyFormFragment, uri: Uri?) {
            fragment.doc1 = uri
            if (fragment._binding != null) fragment.refreshMedia()
        }

        @JvmStatic fun onDoc2Picked(fragment: MyPropertyFormFragment, uri: Uri?) {
            fragment.doc2 = uri
            if (fragment._binding != null) fragment.refreshMedia()
        }

        @JvmStatic fun onPhotosPicked(fragment: MyPropertyFormFragment, uris: List<Uri>) = fragment.addPhotos(uris)

        @JvmStatic fun onPhotoRemoveClick(fragment: MyPropertyFormFragment, slot: MediaSlot, v: View) {
            fragment.photos.remove(slot)
            fragment.binding.mpFormPhotos.removeView(slot.view)
            fragment.refreshMedia()
        }
    }
}
