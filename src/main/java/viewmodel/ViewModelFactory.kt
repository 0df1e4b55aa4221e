/*
 * Creates ViewModels by finding the requested class among the supplied ViewModelInitializer
 * entries and calling that entry's lambda with the CreationExtras, while the one-argument create
 * always throws.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Factory for creating [ViewModel] instances.
 */
class ViewModelFactory(
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    @Deprecated(
        "Factory.create(String) is unsupported.  This Factory requires " +
                "`CreationExtras` to be passed into `create` method."
    )
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }

    /**
     * Scans all initializers without breaking out, so if two register the same class the later one
     * wins, and no match throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var instance: T? = null
        for (aInitializer in initializers) {
            // Exact Class equality, so a subclass or superclass of modelClass never matches.
            if (aInitializer.viewModelClass == modelClass) {
                instance = aInitializer.initializer(extras) as? T
            }
        }
        return instance ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }

}
