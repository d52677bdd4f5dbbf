/*
 * Formats numbers for display with Persian digits, and toman also groups them with Arabic commas.
 */
package ir.dalsania.app

object PartnerFormat {

    private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"

    fun toman(value: Int): String = toman(value.toLong())

    /**
     * Zero returns early; otherwise digits are walked right to left with a separator before every
     * third, skipping the minus sign, so -1250 becomes "-۱،۲۵۰".
     */
    fun toman(value: Long): String {
        if (value == 0L) return "۰"
        val sb = StringBuilder()
        // A separator goes before every third digit from the right: 1250000 -> 1،250،000.
        value.toString().reversed().forEachIndexed { i, ch ->
            if (i > 0 && i % 3 == 0 && ch != '-') sb.append("،")
            sb.append(ch)
        }
        val latin = sb.reverse().toString()
        return latin.map { digit ->
            if (digit in '0'..'9') PERSIAN_DIGITS[digit - '0'] else digit
        }.joinToString("")
    }

    /** Persian digits without grouping (counts, years). */
    fun digits(n: Int): String = n.toString().map { c -> if (c in '0'..'9') PERSIAN_DIGITS[c - '0'] else c }.joinToString("")
}
