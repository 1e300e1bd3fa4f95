/*
 * Holds app-wide constants: a fixed background colour and a mutable limit.
 */
package app.config

class AppConfig {
    companion object {
        const val BACKGROUND_COLOR = 0xFFF5F5F5.toInt()

        @JvmStatic
        var limit: Int = 15_000
    }
}
