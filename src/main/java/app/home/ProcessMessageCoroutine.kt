package app.home

/**
 * The userId is passed to loadData unchanged, without trimming.
 */
suspend fun processMessage(fragment: HomeFragment, userId: String) {
    HomeFragment.loadData(fragment, userId)
}
