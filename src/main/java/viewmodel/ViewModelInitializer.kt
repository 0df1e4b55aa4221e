package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Container for an initializer mapping.
 */
class ViewModelInitializer<T : ViewModel>(val viewModelClass: Class<T>) {
    // Every initializer shares the same default creation function.
    @Suppress("UNCHECKED_CAST")
    val initializer = defaultInitializer() as (CreationExtras) -> T
}
