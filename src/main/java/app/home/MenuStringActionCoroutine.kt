package app.home

/**
 * Lets saveNickname be awaited as a suspend call.
 */
internal class MenuStringActionCoroutine(private val fragment: HomeFragment, private val nickname: String) {
    suspend operator fun invoke() {
        fragment.saveNickname(nickname)
    }
}
