package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.a_2

/**
 * Each call asks ThreadLocalRandom.current(), so every thread draws from its own generator and no
 * instance is cached.
 */
class ThreadLocalRandomSource : a_2() {
    override val impl: Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double) = ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int) = ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLong(until: Long) = ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long) = ThreadLocalRandom.current().nextLong(from, until)
}
