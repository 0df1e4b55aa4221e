/*
 * An animation listener that makes the bottom message container visible as soon as an animation
 * starts, so the container is on screen for the whole animation. End and repeat do nothing.
 */
package app.home

import android.view.View
import android.view.animation.Animation

class ShowOnAnimationStart(
    val fragment: HomeFragment
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation?) = Unit

    override fun onAnimationStart(animation: Animation?) {
        fragment.bottomViewBinding!!.messageContainer.visibility = View.VISIBLE
    }
    override fun onAnimationRepeat(animation: Animation?) = Unit
}
