/*
 * An animation listener that sets the bottom message container to GONE when an animation ends, so
 * it stops taking layout space. Start and repeat do nothing.
 */
package app.home

import android.view.View
import android.view.animation.Animation

class HideOnAnimationEnd(
    val fragment: HomeFragment
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        fragment.bottomViewBinding!!.messageContainer.visibility = View.GONE
    }
    override fun onAnimationRepeat(animation: Animation?) = Unit
}
