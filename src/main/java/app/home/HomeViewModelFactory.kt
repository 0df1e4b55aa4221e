/*
 * Builds the HomeViewModel for HomeFragment from a weak reference to the fragment's context and
 * new StartupFlow, MapDataSource, FeatureCache and MessageState instances.
 */
package app.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.home.vm.HomeViewModel
import app.messages.FeatureCache
import app.messages.MapDataSource
import app.messages.MessageState
import app.startup.StartupFlow
import java.lang.ref.WeakReference

internal class HomeViewModelFactory(private val fragment: HomeFragment) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored: any requested class gets a HomeViewModel through an unchecked
        // cast.
        return HomeViewModel(
            WeakReference(fragment.requireContext()),
            StartupFlow(),
            MapDataSource(),
            FeatureCache(),
            MessageState()
        ) as T
    }
}
