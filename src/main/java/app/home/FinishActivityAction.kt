package app.home

/**
 * Closes the host activity. requireActivity throws if the fragment is detached.
 */
internal class FinishActivityAction(private val self: HomeFragment) : () -> Unit {
    override fun invoke() {
        self.requireActivity().finish()
    }
}
