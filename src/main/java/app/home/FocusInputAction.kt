/*
 * Moves focus to the input binding's root; throws if that binding is null.
 */
package app.home

class FocusInputAction(private val fragment: HomeFragment) : ()->Unit {

override fun invoke() {
    fragment.inputBinding!!.root.requestFocus()
}
}
