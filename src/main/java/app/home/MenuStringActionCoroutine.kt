package app.home

/**
 * Lets loadData for the holder string be awaited as a suspend call.
 */
internal class MenuStringActionCoroutine(private val self: HomeFragment, private val holder: String) {
    suspend operator fun invoke() {
        self.loadData(holder)
    }
}
