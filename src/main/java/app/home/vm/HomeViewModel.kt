/*
 * Holds the home screen's state. Map, feature list, heatmap, message list and notice each flow
 * from a MutableSharedFlow, written by the fetch extension functions, into LiveData that
 * AppUtils.toLiveData builds on Dispatchers.Main. These shared flows are created with no replay
 * buffer, so the flow itself keeps no past value. The context is held weakly, and work that needs
 * it returns early once it has been collected.
 */
package app.home.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.helpers.AppUtils
import java.lang.ref.WeakReference
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import mapmodel.Heatmap
import mapmodel.Message
import mapmodel.MixData
import mapmodel.Path
import app.messages.FeatureCache
import app.messages.MapDataSource
import app.messages.MessageState
import app.startup.StartupFlow
import permission.PermissionHelper

class HomeViewModel(
    val contextRef: WeakReference<Context>,
    val startupFlow: StartupFlow,
    val mapRepo: MapDataSource,
    val featureRepo: FeatureCache,
    val messageRepo: MessageState,
) : ViewModel() {

    /** MAP */
    val mapStateFlow = MutableSharedFlow<FeatureState?>()
    val mapState =
        AppUtils.toLiveData<FeatureState>(mapStateFlow, Dispatchers.Main)

    /** FEATURES */
    val featureListFlow = MutableSharedFlow<List<MixData>?>()
    val featureList =
        AppUtils.toLiveData<List<MixData>?>(featureListFlow, Dispatchers.Main)

    /** HEATMAP */
    val heatMapFlow = MutableSharedFlow<Heatmap?>()
    val heatMap =
        AppUtils.toLiveData<Heatmap>(heatMapFlow, Dispatchers.Main)

    /** MESSAGE LIST: sorted */
    val messageListFlow = MutableSharedFlow<ArrayList<Message>?>()
    val messageList =
        AppUtils.toLiveData<ArrayList<Message>>(messageListFlow, Dispatchers.Main)

    /** NOTICE */
    val noticeFlow = MutableSharedFlow<String?>()
    val notice =
        AppUtils.toLiveData<String>(noticeFlow, Dispatchers.Main)

    var startupResult = MutableLiveData<StartupFlow.Result>()
    /**
     * Unlike the shared flows, this keeps its latest value and starts at null.
     */
    val sendFlow = MutableStateFlow<SendState?>(null)
    val sendState =
        AppUtils.toLiveData<SendState>(sendFlow, Dispatchers.Main)

    var timer: Timer? = null
    var quickSendCount: Int = 0

    /**
     * Outcome of a map fetch: Success carries the parsed path, while Finished and Failed carry
     * none.
     */
    sealed class FeatureState {
        data class Success(val path: Path) : FeatureState()
        object Finished : FeatureState()
        object Failed : FeatureState()
    }

    sealed class SendState {
        object Idle : SendState()
        data class SendDisabled(val text: String) : SendState()
        data class SendEnabled(val message: Message? = null) : SendState()
        data class Error(val text: String) : SendState()
    }

    /**
     * Stops the timer, if one was set, when the ViewModel is destroyed.
     */
    override fun onCleared() {
        timer?.cancel()
    }

    companion object {
        const val TAG = "HomeViewModel"
    }

    /**
     * Asks for one location fix (none without a location permission); LocationReceiver posts it
     * to the server.
     */
    fun updateLocation() {
        // Skips the request when the context has been garbage-collected.
        val context = contextRef.get() ?: return
        PermissionHelper.requestLocation(context, LocationReceiver(this, context))
    }

    /**
     * Returns the path only while the map LiveData's current value is Success, and null otherwise.
     */
    fun getSelectedPath(): Path? {
        return (mapState.value as? FeatureState.Success)?.path
    }
}
