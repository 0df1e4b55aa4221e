/*
 * Finishes the hosting activity; requireActivity throws if the fragment is detached.
 */
package app.home

class FinishActivityAction(private val fragment: HomeFragment) : () -> Unit {

    override fun invoke() {
        fragment.requireActivity().finish()
    }
}
