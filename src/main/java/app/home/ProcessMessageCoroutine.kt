package app.home

/**
 * The nickname is passed to saveNickname unchanged, without trimming.
 */
suspend fun processMessage(fragment: HomeFragment, nickname: String) {
    HomeFragment.saveNickname(fragment, nickname)
}
