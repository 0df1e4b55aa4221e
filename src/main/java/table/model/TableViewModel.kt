/*
 * Holds the load state of the table as a StateFlow and mirrors it to LiveData on the main
 * dispatcher. The request extension writes into state, and observers read liveState. TableState
 * covers loading, a non-200 reply, a thrown error with its message, and success with groups and
 * title.
 */
package table.model

import android.content.Context
import androidx.lifecycle.ViewModel
import app.helpers.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import mapmodel.Group
import java.lang.ref.WeakReference
import java.util.ArrayList

class TableViewModel(reference: WeakReference<Context>) : ViewModel() {
    sealed class TableState {
        object TableFailure : TableState()
        object TableLoading : TableState()
        data class Success(val groups: ArrayList<Group>?, val title: String) : TableState()
        data class Error(val msg: String) : TableState()
    }

    // null until the first request emits a state
    val state = MutableStateFlow<TableState?>(null)
    val liveState = AppUtils.toLiveData<TableState?>(state, Dispatchers.Main)
}
