/*
 * Keeps a list of favorite codes, with no duplicates, as a JSON array string under one key of a
 * private SharedPreferences file. codes reads and parses the stored string on every call, trimming
 * entries and dropping blanks and repeats. contains and toggle build on that list, and toggle
 * writes the whole list back through save.
 */
package ir.dalsania.app

import android.content.Context
import org.json.JSONArray

/**
 * Favorite codes kept as a JSON array in shared preferences.
 */
object DalsaniaFavoritesStore {

    private const val PREFS = "dalsania_favs"
    private const val KEY = "dalsania_dashboard_favs"

    fun contains(context: Context, code: String): Boolean {
        // The code is trimmed before matching, so " A1 " matches a stored "A1".
        return codes(context).contains(code.trim())
    }

    fun codes(context: Context): MutableList<String> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY, "[]")
            .orEmpty()
            .ifBlank { "[]" }
        return try {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val value = array.optString(index).trim()
                    if (value.isNotBlank() && value !in this) add(value)
                }
            }.toMutableList()
        } catch (_: Exception) {
            mutableListOf()
        }
    }

    /** @return true if added, false if removed */
    fun toggle(context: Context, code: String): Boolean {
        val normalized = code.trim()
        if (normalized.isBlank()) return false
        val list = codes(context)
        // Since codes has no duplicates, remove drops at most one entry.
        val removed = list.remove(normalized)
        if (!removed) {
            list.add(normalized)
        }
        save(context, list)
        return !removed
    }

    private fun save(context: Context, codes: List<String>) {
        val array = JSONArray()
        codes.forEach { array.put(it) }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY, array.toString())
            .apply()
    }
}
