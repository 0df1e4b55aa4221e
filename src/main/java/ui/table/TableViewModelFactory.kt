/*
 * Creates a TableViewModel from the fragment's context, wrapped in a WeakReference, and returns it
 * as whatever ViewModel class was requested.
 */
package ui.table

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import table.model.TableViewModel
import java.lang.ref.WeakReference

class TableViewModelFactory(private val fragment: TableFragment) : ViewModelProvider.NewInstanceFactory(){

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TableViewModel(WeakReference(fragment.requireContext())) as T
    }
}
