/*
 * Turns a home page's HTML into a JSON array of ad cards using regular expressions, not a DOM
 * parser. parse finds each card anchor with cardRe, keeps one card per identity key, then reads
 * that anchor's attributes and texts through attr, inner, imgSrc, shots and commission. These
 * helpers unescape HTML entities or turn ASCII and Persian digits into numbers. parseNews is
 * separate: it lifts out the JSON array assigned to the script variable ITEMS. The object holds no
 * mutable state, and most helpers compile their pattern on each call.
 */
package ir.dalsania.app

import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

/** Parses home ad cards out of an HTML page. */
object HomeAdsHtml {
    /**
     * Each match is one anchor whose class contains vn-home-divar__card; the lazy body ends at the
     * first closing anchor tag after it.
     */
    private val cardRe = Pattern.compile(
        "<a[^>]*class=\"[^\"]*vn-home-divar__card[^\"]*\"[\\s\\S]*?</a>",
        Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE,
    )

    fun parse(html: String): JSONArray {
        val out = JSONArray()
        // A blank page returns an empty array instead of running the regex.
        if (html.isBlank()) return out
        val seen = LinkedHashSet<String>()
        val matcher = cardRe.matcher(html)
        while (matcher.find()) {
            val block = matcher.group()
            val href = unescape(attr(block, "href"))
            val divarToken = attr(block, "data-divar-token")
            val landCode = attr(block, "data-land-code")
            // The key uses land code first, then divar token, then link, and a card with none of
            // them is skipped. The prefixes keep a token from ever equalling a land code with the
            // same text. If two cards share land code 42, only the first is output.
            val dedupe = when {
                landCode.isNotBlank() -> "v:$landCode"
                divarToken.isNotBlank() -> "d:$divarToken"
                href.isNotBlank() -> "h:$href"
                else -> continue
            }
            if (!seen.add(dedupe)) continue
            // Uses the card's name text if it has one, otherwise its title attribute.
            val title = inner(block, "vn-home-divar__name").ifBlank { unescape(attr(block, "title")) }
            val price = inner(block, "vn-home-divar__price")
            val location = inner(block, "vn-home-divar__loc")
            val imageUrl = unescape(imgSrc(block))
            val imageCount = shots(block)
            val source = when {
                landCode.isNotBlank() -> "dalsania"
                // A land code always marks the card "dalsania", even when it also has a token or a
                // "/divar/" link.
                divarToken.isNotBlank() || href.contains("/divar/") -> "divar"
                else -> ""
            }
            // The output token is the land code if there is one, otherwise the divar token, which
            // may be empty.
            val token = landCode.ifBlank { divarToken }
            out.put(
                JSONObject()
                    .put("title", title)
                    .put("price", price)
                    .put("location", location)
                    .put("image_url", imageUrl)
                    .put("image_count", imageCount)
                    .put("token", token)
                    .put("source", source)
                    .put("url", href)
                    .put("commission_amount", commission(block)),
            )
        }
        return out
    }

    /** Extracts the ITEMS JSON array embedded in a news page. */
    fun parseNews(html: String): JSONArray {
        if (html.isBlank()) return JSONArray()
        // The lazy match stops at the first "];" after "var ITEMS = ".
        val m = Pattern.compile("""var ITEMS = (\[[\s\S]*?\]);""").matcher(html)
        if (m.find()) {
            val json = m.group(1) ?: return JSONArray()
            // JSON that is malformed or cut short gives an empty array instead of an exception.
            return try {
                JSONArray(json)
            } catch (_: Exception) {
                JSONArray()
            }
        }
        return JSONArray()
    }

    /**
     * The double-quoted form is tried first and the single-quoted form only if that finds nothing;
     * a missing attribute gives "".
     */
    private fun attr(block: String, name: String): String {
        val m = Pattern.compile("""\b$name="([^"]*)"""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            .matcher(block)
        if (m.find()) return m.group(1).orEmpty()
        val m2 = Pattern.compile("""\b$name='([^']*)'""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(block)
        return if (m2.find()) m2.group(1).orEmpty() else ""
    }

    private fun imgSrc(block: String): String {
        // Takes the src of the first img tag in the card, in either quote style.
        val m = Pattern.compile("""<img[^>]+src=["']([^"']+)["']""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(block)
        return if (m.find()) m.group(1).orEmpty() else ""
    }

    /**
     * Captures only the text between the element's opening tag and the next '<', then unescapes
     * it.
     */
    private fun inner(block: String, cls: String): String {
        val m = Pattern.compile(
            """class="[^"]*$cls[^"]*"[^>]*>([^<]*)""",
            Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE,
        ).matcher(block)
        return if (m.find()) unescape(m.group(1).orEmpty()) else ""
    }

    private fun shots(block: String): Int {
        // The match runs from the shots class attribute to the first closing span, and every digit
        // in that text is parsed; with no such element the count is 0.
        val m = Pattern.compile(
            """class="[^"]*vn-home-divar__shots[^"]*"[\s\S]*?</span>""",
            Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE,
        ).matcher(block)
        if (!m.find()) return 0
        return digits(m.group())
    }

    private fun commission(block: String): Int {
        val raw = inner(block, "vn-home-divar__comm")
        // An empty or missing commission element gives 0.
        return if (raw.isBlank()) 0 else digits(raw)
    }

    /** Keeps ASCII and Persian digits (the latter mapped to ASCII) and parses them. */
    private fun digits(raw: String): Int {
        // Digits are joined from the whole text, so "1,200" becomes 1200. A Persian digit maps by
        // its offset from '۰', so '۳' becomes '3'.
        val digits = raw.filter { it in '0'..'9' || it in '۰'..'۹' }
            .map { c ->
                when (c) {
                    in '۰'..'۹' -> Character.forDigit(c - '۰', 10)
                    else -> c
                }
            }
            .joinToString("")
        // No digits, or a value too large for Int (for example eleven digits), gives 0.
        return digits.toIntOrNull() ?: 0
    }

    /**
     * Only these six entities are replaced, and the result is also trimmed.
     */
    private fun unescape(value: String): String =
        value.replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&nbsp;", " ")
            .trim()
}
