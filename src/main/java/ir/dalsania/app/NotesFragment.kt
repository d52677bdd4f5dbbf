/*
 * Lists the partner's notes from the site and lets the user add or delete one. The list is drawn
 * through loadCachedThenSite, which shows the cached copy first and then the site's reply. Adding
 * and deleting both go through post, which on success reloads with forceNet so the fresh list
 * replaces the stale one. A 401 from any request, or a missing session, sends the user to log in
 * through the drawer.
 */
package ir.dalsania.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ir.dalsania.app.databinding.FragmentNotesBinding
import ir.dalsania.app.databinding.ItemNoteBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The partner's private notes: list, add, delete. */
class NotesFragment : Fragment() {
    private var _binding: FragmentNotesBinding? = null
    private val binding get() = _binding!!
    /**
     * Replaced in onCreateView after onDestroyView has cancelled it, because a cancelled job can't
     * launch again.
     */
    private var job = SupervisorJob()
    private var scope = CoroutineScope(job + Dispatchers.Main)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (job.isCancelled) {
            job = SupervisorJob()
            scope = CoroutineScope(job + Dispatchers.Main)
        }
        _binding = FragmentNotesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        job.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.notesAdd.setOnClickListener(NotesClickListener(this, 0))
        binding.notesBack.setOnClickListener(NotesClickListener(this, 1))
        load(forceNet = false)
    }

    private fun load(forceNet: Boolean) {
        context ?: return
        if (!PartnerApi.hasSession()) {
            openLogin()
            return
        }
        // With toastOverCopy, network failures are toasted even when a cached list is already on
        // screen.
        loadCachedThenSite(scope, PATH, binding.notesProgress, ::openLogin, forceNet, toastOverCopy = true, ::bind)
    }

    private fun bind(json: JSONObject) {
        val notes = json.optJSONArray("items") ?: JSONArray()
        // Rows are rebuilt from scratch on each bind, so a cached copy followed by the site's
        // reply never leaves duplicate rows.
        binding.notesList.removeAllViews()
        binding.notesEmpty.visibility = if (notes.length() == 0) View.VISIBLE else View.GONE
        for (i in 0 until notes.length()) {
            // Entries that aren't JSON objects are skipped.
            val note = notes.optJSONObject(i) ?: continue
            val row = ItemNoteBinding.inflate(layoutInflater, binding.notesList, false)
            row.noteContent.text = note.optString("content")
            // Falls back to created_at when date is blank.
            row.noteDate.text = note.optString("date").ifBlank { note.optString("created_at") }
            // Deleting posts an empty body to the note's own path; on success the list reloads.
            row.noteDelete.setOnClickListener { post("$PATH/${note.optString("id")}/delete", JSONObject()) }
            binding.notesList.addView(row.root)
        }
    }

    private fun add() {
        val content = binding.notesInput.text?.toString().orEmpty().trim()
        // Whitespace-only text counts as empty and is not sent.
        if (content.isEmpty()) {
            Toast.makeText(requireContext(), "متن یادداشت را بنویسید.", Toast.LENGTH_SHORT).show()
            return
        }
        // The input is cleared only after the site accepts the note, so a failed add keeps the
        // typed text.
        post(PATH, JSONObject().put("content", content)) { binding.notesInput.setText("") }
    }

    /** Sends a change, then reloads the list from the site. */
    private fun post(path: String, body: JSONObject, onOk: () -> Unit = {}) {
        val ctx = context ?: return
        binding.notesProgress.visibility = View.VISIBLE
        scope.launch {
            try {
                val reply = withContext(Dispatchers.IO) { PartnerApi.postJson(path, body, ctx) }
                if (_binding == null) return@launch
                when {
                    reply.optInt("http_status") == 401 -> openLogin()
                    reply.optBoolean("ok") -> {
                        onOk()
                        // forceNet skips the cached copy, which predates this change.
                        load(forceNet = true)
                    }
                    else -> Toast.makeText(ctx, reply.optString("error").ifBlank { "ذخیره نشد." }, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Failures show as a toast; the list is left as it was.
                if (_binding != null) Toast.makeText(ctx, e.message ?: "خطای شبکه", Toast.LENGTH_SHORT).show()
            } finally {
                _binding?.notesProgress?.visibility = View.GONE
            }
        }
    }

    private fun openLogin() {
        Toast.makeText(requireContext(), "برای دیدن یادداشت‌ها وارد شوید.", Toast.LENGTH_SHORT).show()
        (activity as? MainActivity)?.openDrawer()
    }

    companion object {
        private const val PATH = "/express/partner/api/notes"

        @JvmStatic fun onNotesAddClick(fragment: NotesFragment, v: View) = fragment.add()

        @JvmStatic fun onNotesBackClick(fragment: NotesFragment, v: View) {
            if (!fragment.findNavController().navigateUp()) (fragment.activity as? MainActivity)?.openPartnerHome()
        }
    }
}
