/*
 * Supplies ViewModelProvider with StartupViewModel instances, each wired to its own StartupFlow.
 */
package gps.godmaps.tw.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.startup.StartupFlow
import app.startup.StartupViewModel

class StartupViewModelFactory : ViewModelProvider.NewInstanceFactory() {

  /**
   * Whatever modelClass asks for, it returns a new StartupViewModel with a fresh StartupFlow.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // T is erased, so this cast is unchecked; a request for another class fails only where the
    // caller uses the result.
    return StartupViewModel(StartupFlow()) as T
  }

}
