package app.history

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.helpers.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import mapmodel.Path
import java.lang.ref.WeakReference

/**
 * ViewModel of the history screen.
 */
class HistoryViewModel(
    val contextRef: WeakReference<Context>
) : ViewModel() {

    /**
     * Written by RequestHistory. Only a Success value stops further requests, so both Idle and
     * Error leave room for a retry.
     */
    val mutableState: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Idle)

    // State exposed to the UI, delivered on the main dispatcher
    val state: LiveData<ViewState> = AppUtils.toLiveData(
        mutableState,
        Dispatchers.Main
    )
    
    // State definitions
    sealed class ViewState {
        object Idle : ViewState()
        data class Success(val path: Path, val title: String) : ViewState()
        data class Error(val msg: String) : ViewState()
    }
}
