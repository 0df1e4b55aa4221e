package gps.godmaps.tw.main

import a9.b_2
import android.Manifest
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.z_2
import bindings.ActivityLaunchBinding
import app.callbacks.DispatchingListener
import com.airbnb.lottie.LottieAnimationView
import d.d_2
import gps.godmaps.tw.R
import j0.d0_2
import j0.v0
import logging.AppLog
import app.startup2.StartupViewModel

/**
 * Launch screen. Inflates activity_lanuch, wires the icon and asks for location permissions on
 * creation.
 */
class MainActivity : d_2() {
  /**
   * registerForActivityResult must run before the activity is STARTED, which a field initializer
   * guarantees.
   */
  private val permissionLauncher = registerForActivityResult(b.c(), z_2(10, this))
  companion object {
    private const val DEFAULT_FLAG = 0
  }

  private val viewModel: StartupViewModel  by viewModels { ViewModelFactory() }

  override fun onCreate(saveCleared: Bundle?) {
    super.onCreate(saveCleared)
    /* nav bars things */
    AppLog.e()
    v0.a(window, false)
    // Status and navigation bars are transparent so the launch layout shows through them.
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT

    val view = LayoutInflater.from(this).inflate(R.layout.activity_lanuch, null, false)
    // Each view is required even when its result is unused, as with guideline4. A missing ID
    // throws with its resource name.
    val guideTop = b_2.m(R.id.guideline, view) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline))
    val guideStart = b_2.m(R.id.guideline2, view) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline2))
    val guideEnd = b_2.m(R.id.guideline3, view) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline3))
    b_2.m(R.id.guideline4, view) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline4))
    val guideBottom = b_2.m(R.id.guideline5, view) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline5))
    val boxImage = b_2.m(R.id.icon, view) as ImageView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon))
    val progressBar = b_2.m(R.id.progressBar, view) as LottieAnimationView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar))
    val progressText = b_2.m(R.id.progressText, view) as TextView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressText))
    val verText = b_2.m(R.id.verText, view) as TextView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verText))

    binding = ActivityLaunchBinding(view as ConstraintLayout, boxImage)
    setContentView(view)

    d0_2.i_2.u(binding!!.icon, DispatchingListener(9, this))
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Older devices get
    // only the two location permissions.
    permissionLauncher.a(
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS)
      else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
  }

  override fun onDestroy() {
    super.onDestroy()
    permissionLauncher.b()
    // Cleared so the destroyed view hierarchy is no longer referenced.
    binding = null
  }

  private var binding: ActivityLaunchBinding? = null
}
