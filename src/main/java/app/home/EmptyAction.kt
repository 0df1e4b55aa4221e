/*
 * A callback that does nothing, for places that require one.
 */
package app.home

object EmptyAction : ()->Unit {

    override fun invoke() = Unit
}
