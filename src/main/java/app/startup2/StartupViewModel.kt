package app.startup2

import androidx.lifecycle.ViewModel
import app.startup.StartupFlow

/**
 * Holds the startup repository so it survives configuration changes.
 */
class StartupViewModel(val repository: StartupFlow) : ViewModel() {
}
