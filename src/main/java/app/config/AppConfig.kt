package app.config

class AppConfig {
    companion object {
        const val BACKGROUND_COLOR = 0xF5F5F5

        @JvmStatic
        var limit: Int = 15_000
    }
}
