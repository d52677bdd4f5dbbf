/*
 * Checks that toman writes Persian digits grouped in threes with '،', including negatives and
 * values beyond Int, while digits does no grouping.
 */
package ir.dalsania.app

import org.junit.Assert.assertEquals
import org.junit.Test

class PartnerFormatTest {
    @Test
    fun tomanGroupsEveryThreeDigitsInPersianAndDigitsDoNotGroup() {
        assertEquals("۱،۲۵۰،۰۰۰", PartnerFormat.toman(1_250_000))
        assertEquals("۹۵۰", PartnerFormat.toman(950))
        assertEquals("-۱۵۰،۰۰۰", PartnerFormat.toman(-150_000))
        assertEquals("۶،۴۰۰،۰۰۰،۰۰۰", PartnerFormat.toman(6_400_000_000L))
        assertEquals("۱۴۰۲", PartnerFormat.digits(1402))
    }
}
