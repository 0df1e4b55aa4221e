package gps.godmaps.tw.main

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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import gps.godmaps.tw.databinding.ActivityLaunchBinding
import app.callbacks.DispatchingListener
import com.airbnb.lottie.LottieAnimationView
import androidx.appcompat.app.AppCompatActivity
import gps.godmaps.tw.R
import logging.AppLog
import app.startup.StartupViewModel
import app.startup.startupCoroutine
import kotlinx.coroutines.launch

/**
 * Launch screen. Inflates activity_lanuch, wires the icon and asks for location permissions on
 * creation.
 */
class MainActivity : AppCompatActivity() {
  /**
   * registerForActivityResult must run before the activity is STARTED, which a field initializer
   * guarantees.
   * Whatever the answer, the result starts the startup flow.
   */
  private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
    lifecycleScope.launch { startupCoroutine(this@MainActivity) }
  }
  companion object {
    private const val DEFAULT_FLAG = 0
  }

  val viewModel: StartupViewModel  by viewModels { StartupViewModelFactory() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    /* nav bars things */
    AppLog.e()
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // Status and navigation bars are transparent so the launch layout shows through them.
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT

    val view = LayoutInflater.from(this).inflate(R.layout.activity_lanuch, null, false)
    // Each view is required even when its result is unused, as with guideline4. A missing ID
    // throws with its resource name.
    val guideTop = view.findViewById<Guideline>(R.id.guideline) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline))
    val guideStart = view.findViewById<Guideline>(R.id.guideline2) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline2))
    val guideEnd = view.findViewById<Guideline>(R.id.guideline3) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline3))
    view.findViewById<Guideline>(R.id.guideline4) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline4))
    val guideBottom = view.findViewById<Guideline>(R.id.guideline5) as Guideline?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline5))
    val boxImage = view.findViewById<ImageView>(R.id.icon) as ImageView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon))
    val progressBar = view.findViewById<LottieAnimationView>(R.id.progressBar) as LottieAnimationView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar))
    val progressText = view.findViewById<TextView>(R.id.progressText) as TextView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressText))
    val verText = view.findViewById<TextView>(R.id.verText) as TextView?
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verText))

    binding = ActivityLaunchBinding(view as ConstraintLayout, boxImage)
    setContentView(view)

    ViewCompat.setOnApplyWindowInsetsListener(binding!!.icon, DispatchingListener(9, this))
    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Older devices get
    // only the two location permissions.
    permissionLauncher.launch(
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS)
      else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
  }

  override fun onDestroy() {
    super.onDestroy()
    permissionLauncher.unregister()
    // Cleared so the destroyed view hierarchy is no longer referenced.
    binding = null
  }

  var binding: ActivityLaunchBinding? = null
}
