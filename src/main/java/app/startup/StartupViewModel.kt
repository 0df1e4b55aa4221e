/*
 * Keeps the StartupFlow repository in a ViewModel, so it survives configuration changes.
 */
package app.startup

import androidx.lifecycle.ViewModel

class StartupViewModel(val repository: StartupFlow) : ViewModel() {
}
