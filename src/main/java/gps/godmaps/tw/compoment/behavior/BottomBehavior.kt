/*
 * Keeps the child view in the strip between the bottom edge of the bottom-sheet view and the
 * bottom of the coordinator. Because layoutDependsOn names the sheet as the dependency,
 * CoordinatorLayout calls onDependentViewChanged whenever the sheet moves or resizes, and that
 * call places and sizes the child again.
 */
package gps.godmaps.tw.compoment.behavior

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import gps.godmaps.tw.R
import logging.AppLog

class BottomBehavior : CoordinatorLayout.Behavior<View> {

  constructor() : super()
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    return dependency.id == R.id.bottomSheetLayout
  }

  @SuppressLint("RestrictedApi")
  override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    try {
      // This is the space below the sheet's bottom edge. For example, parent 2000, sheet y 1200
      // and height 600 give 200, so the child sits at y 1800 with height 200. A negative value
      // means the sheet reaches past the parent, and the child is then parked at the parent's
      // bottom with zero height.
      val remains = (parent.height - (dependency.y + dependency.height))
      if (remains < 0) {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        child.y = parent.height.toFloat()
        lp.height = 0
        child.layoutParams = lp
      } else {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        lp.height = remains.toInt()
        child.y = dependency.y + dependency.height
        child.layoutParams = lp
      }
    } catch (e: Exception) {
      AppLog.e()
    }
    return true
  }
}
