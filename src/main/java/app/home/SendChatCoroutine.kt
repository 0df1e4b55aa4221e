package app.home

/**
 * Suspending wrapper; the nickname may be null and goes to saveNickname unchanged.
 */
suspend fun HomeFragment.sendChatCoroutine(nickname: String?){

    saveNickname(nickname)
}
