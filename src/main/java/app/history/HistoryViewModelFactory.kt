/*
 * Builds the HistoryViewModel with a weak reference to the fragment's context; requireContext
 * means create must run while the fragment is attached.
 */
package app.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.ref.WeakReference

class HistoryViewModelFactory(
    private val fragment: HistoryFragment
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HistoryViewModel(
            contextRef = WeakReference(fragment.requireContext())
        ) as T
    }
}
