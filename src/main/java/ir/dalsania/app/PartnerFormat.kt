package ir.dalsania.app

object PartnerFormat {

    private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"

    fun toman(value: Int): String = toman(value.toLong())

    fun toman(value: Long): String {
        // Zero returns a single Persian zero directly.
        if (value == 0L) return "۰"
        val sb = StringBuilder()
        for (ch in value.toString().reversed()) {
            if (sb.isNotEmpty()) sb.append("،")
            sb.append(ch)
        }
        val latin = sb.reverse().toString()
        // Latin digits map by position to Persian digits, and any other character passes through
        // unchanged.
        return latin.map { digit ->
            if (digit in '0'..'9') PERSIAN_DIGITS[digit - '0'] else digit
        }.joinToString("")
    }

    fun digits(n: Int): String = toman(n.toLong())
}
