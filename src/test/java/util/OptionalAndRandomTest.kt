/*
 * Checks the Optional extensions in util.optional and the bounds of ThreadLocalRandomSource. Each
 * Optional helper is tried on a present or an empty Optional, and some on both. The random test
 * draws from each bound 200 times, so it catches values out of range but can't prove there are
 * none.
 */
package util

import function.Supplier
import java.util.Optional
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.optional.asSequence
import util.optional.getOrElse
import util.optional.getOrElseGet
import util.optional.getOrNull
import util.optional.toCollection
import util.optional.toList
import util.optional.toSet
import util.random.ThreadLocalRandomSource

// Robolectric: kotlin.random reads android.os.Build when it is on the class path
@RunWith(RobolectricTestRunner::class)
class OptionalAndRandomTest {
    @Test
    fun optionalsTurnIntoValuesAndCollections() {
        val some = Optional.of("a")
        val none = Optional.empty<String>()
        assertEquals("a", some.getOrElse("b"))
        assertEquals("b", none.getOrElse("b"))
        assertEquals("c", none.getOrElseGet(Supplier { "c" }))
        assertNull(none.getOrNull())
        assertEquals(listOf("a"), some.asSequence().toList())
        assertEquals(0, none.asSequence().count())
        // toCollection appends into the given collection and returns it: ["x"] with "a" gives
        // ["x", "a"].
        assertEquals(mutableListOf("x", "a"), some.toCollection(mutableListOf("x")))
        assertEquals(listOf("a"), some.toList())
        assertEquals(emptySet<String>(), none.toSet())
    }

    @Test
    fun threadLocalRandomStaysInItsBounds() {
        val random = ThreadLocalRandomSource()
        repeat(200) {
            // The upper bound is exclusive: nextInt(3, 7) may give 3 to 6.
            assertTrue(random.nextInt(3, 7) in 3 until 7)
            assertTrue(random.nextLong(5L) in 0L until 5L)
            // Negative ranges keep the same rule: -4 to -2 here.
            assertTrue(random.nextLong(-4L, -1L) in -4L until -1L)
            // nextDouble(2.0) must lie in [0, 2).
            assertTrue(random.nextDouble(2.0).let { it >= 0.0 && it < 2.0 })
            assertTrue(random.nextInt(10) in 0 until 10)
        }
    }
}
