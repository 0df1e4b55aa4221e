/*
 * Launches a load in viewModelScope and copies every state tableViewFlow emits into state, unless
 * state already holds a Success.
 */
package table.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

fun TableViewModel.request(url: String){
    viewModelScope.launch {
        if (state.value is TableViewModel.TableState.Success) return@launch
        tableViewFlow(url).flowOn(Dispatchers.IO).collectLatest { state.value = it }
    }
}
