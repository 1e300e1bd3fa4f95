/*
 * Checks the dp and px conversions under Robolectric at xxhdpi, where the density is 3, so each
 * result is the product or quotient rounded to the nearest whole number.
 */
package app.screen

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class DensityUtilsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun convertsAtScreenDensityRoundingToNearest() {
        // 10.1 × 3 = 30.3 rounds down to 30 and 10.2 × 3 = 30.6 rounds up to 31; 29 / 3 ≈ 9.67
        // gives 10 and 28 / 3 ≈ 9.33 gives 9.
        assertEquals(30, dpToPx(context, 10.1f))
        assertEquals(31, dpToPx(context, 10.2f))
        assertEquals(10, pxToDp(context, 29f))
        assertEquals(9, pxToDp(context, 28f))
    }
}
