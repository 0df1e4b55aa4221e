package app.home

/**
 * Suspending wrapper; text may be null and goes to loadData unchanged.
 */
suspend fun HomeFragment.sendChatCoroutine(text:String?){

    loadData(text)
}
