/*
 * Runs the launch screen. It draws edge-to-edge behind transparent system bars and inflates the
 * launch layout, failing early if any expected view is missing. It then requests location
 * permissions, plus notifications on API 33 and above. When the request returns, startupCoroutine
 * runs in lifecycleScope with this activity. Each onCreate, including one after a configuration
 * change, requests again, so the startup flow runs once per creation. The binding lives from
 * onCreate to onDestroy.
 */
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

  /**
   * Created lazily on first access through StartupViewModelFactory. Like any ViewModel, it
   * outlives configuration changes, unlike the activity itself.
   */
  val viewModel: StartupViewModel  by viewModels { StartupViewModelFactory() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    /* nav bars things */
    AppLog.e()
    // With decor fitting turned off, content draws under the status and navigation bars. Insets
    // therefore have to be applied by hand, which is why the listener is set on the icon.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT

    val view = LayoutInflater.from(this).inflate(R.layout.activity_lanuch, null, false)
    // Each view is required even when its result is unused. A missing ID throws with its resource
    // name.
    view.findViewById<Guideline>(R.id.guideline)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline))
    view.findViewById<Guideline>(R.id.guideline2)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline2))
    view.findViewById<Guideline>(R.id.guideline3)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline3))
    view.findViewById<Guideline>(R.id.guideline4)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline4))
    view.findViewById<Guideline>(R.id.guideline5)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline5))
    val icon = view.findViewById<ImageView>(R.id.icon)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon))
    view.findViewById<LottieAnimationView>(R.id.progressBar)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar))
    view.findViewById<TextView>(R.id.progressText)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressText))
    view.findViewById<TextView>(R.id.verText)
      ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.verText))

    // The cast requires the layout root to be a ConstraintLayout, or a ClassCastException is
    // thrown. Only the root and icon are kept, and the other checked views are not stored.
    binding = ActivityLaunchBinding(view as ConstraintLayout, icon)
    setContentView(view)

    // The icon's window insets go to this listener, because the system no longer pads content for
    // the bars.
    ViewCompat.setOnApplyWindowInsetsListener(binding!!.icon, DispatchingListener(9, this))
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions ask for the
    // two location permissions alone. Denials still reach the result callback.
    permissionLauncher.launch(
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS)
      else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
  }

  override fun onDestroy() {
    super.onDestroy()
    // After unregister, launching this launcher throws IllegalStateException, so no request may
    // start once the activity is destroyed.
    permissionLauncher.unregister()
    binding = null
  }

  /**
   * This public binding is non-null only between onCreate and onDestroy.
   */
  var binding: ActivityLaunchBinding? = null
}
