/*
 * Resizes the map area inside the child by moving its guideBottom and guideEnd Guidelines as the
 * bottom sheet slides. In portrait or multi-window mode, the bottom guideline keeps the map above
 * the sheet, capped at the half-expanded height. In other layouts, the end guideline opens a side
 * strip once the sheet passes the half-expanded point. The child must contain both guidelines. On
 * API N and above, the child's context must be an AppCompatActivity for the multi-window check, or
 * the cast throws.
 */
package gps.godmaps.tw.compoment.behavior

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.appcompat.app.AppCompatActivity
import gps.godmaps.tw.R

class MapBehavior : CoordinatorLayout.Behavior<View> {

  constructor() : super()
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    return dependency.id == R.id.bottomSheetLayout
  }

  override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
    val context = child.context
    val sheetTop = dependency.y
    val dependencySheetBehavior = BottomSheetBehavior.from(dependency)
    val height: Int = child.height
    val width: Int = child.width
    val guideBottom = child.findViewById<Guideline>(R.id.guideBottom)
    val guideEnd = child.findViewById<Guideline>(R.id.guideEnd)
    // For example, a halfExpandedRatio of 0.3 gives 0.7.
    val slideOffset = 1.0f - dependencySheetBehavior.halfExpandedRatio

    // Multi-window mode or portrait moves the bottom guideline. Any other layout
    // moves the end guideline instead.
    if( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (context as AppCompatActivity).isInMultiWindowMode) ||  context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
      // This equals the child height times halfExpandedRatio. For example, height 1600 with
      // slideOffset 0.7 gives 1600 - 1120 = 480.
      val newBottom = height - (height * slideOffset).toInt()
      guideEnd.setGuidelineEnd(0)
      val heightBelowSheetTop = (height - sheetTop).toInt()
      // The end inset is the smaller of the half-expanded height and the span from the sheet top
      // to the child bottom, less 12dp. For example, sheetTop 1200 and height 1600 give min(480,
      // 400) = 400, minus 12dp.
      guideBottom.setGuidelineEnd(((if (heightBelowSheetTop > newBottom) newBottom else heightBelowSheetTop) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics)).toInt())
    }else {
      // For example, parent 1000, sheet height 400 and sheetTop 300 give 1 - 300/600 = 0.5.
      val sheetProgress = 1 - (sheetTop / (parent.height - dependency.height))

      // Past the half-expanded point, the end guideline moves in by width / 2.5, for example 800
      // px for a width of 2000.
      if (sheetProgress > slideOffset) {
        guideBottom.setGuidelineEnd(0)
        guideEnd.setGuidelineEnd((width / 2.5f).toInt())
      } else {
        guideBottom.setGuidelineEnd(0)
        guideEnd.setGuidelineEnd(0)
      }
    }

    return true
  }
}
