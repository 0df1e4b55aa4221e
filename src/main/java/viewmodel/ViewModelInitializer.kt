package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Container for an initializer mapping.
 */
class ViewModelInitializer<T : ViewModel>(val viewModelClass: Class<T>, val initializer: (CreationExtras) -> T)
