/*
 * Location callback that uploads each non-null fix with createLocation on the IO dispatcher; it
 * runs in the view model's scope, so pending uploads are cancelled when the view model is cleared.
 */
package app.home.vm

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import api.ApiProcessor
import api.createLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationReceiver(private val viewModel: HomeViewModel,
                       private val context: Context) : (Location?) -> Unit
{
    override fun invoke(location: Location?)
    {
        // Null fixes are dropped without any upload.
        if (location != null)
        {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                createLocation(ApiProcessor,location,context)
            }
        }
    }
}
