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
import mapmodel.Path2
import app.messages.FeatureCache
import app.messages.MapDataSource
import app.messages.MessageState
import app.startup.StartupFlow

class HomeViewModel(
    val contextRef: WeakReference<Context>,
    val locationClient: StartupFlow,
    val mapRepo: MapDataSource,
    val featureRepo: FeatureCache,
    val messageRepo: MessageState,
) : ViewModel() {

    /** MAP */
    val mapStateFlow = MutableSharedFlow<FeatureState?>()
    val mapState =
        AppUtils.createDelayedHandler<FeatureState>(mapStateFlow, Dispatchers.Main)

    /** FEATURES */
    val featureListFlow = MutableSharedFlow<List<Path2?>?>()
    val featureList =
        AppUtils.createDelayedHandler<List<Path2?>?>(featureListFlow, Dispatchers.Main)

    /** HEATMAP */
    val heatMapFlow = MutableSharedFlow<Heatmap?>()
    val heatMap =
        AppUtils.createDelayedHandler<Heatmap>(heatMapFlow, Dispatchers.Main)

    /** PATH */
    val pathFlow = MutableSharedFlow<Path2?>()
    val path =
        AppUtils.createDelayedHandler<Path2>(pathFlow, Dispatchers.Main)

    /** MESSAGE */
    val messageFlow = MutableSharedFlow<String?>()
    val message =
        AppUtils.createDelayedHandler<String>(messageFlow, Dispatchers.Main)

    var sendFlowLive = MutableLiveData<StartupFlow.State>()
    /**
     * Unlike the shared flows above, this holds a current value, starting at null, and hands it to
     * new collectors.
     */
    val sendFlow = MutableStateFlow<SendState?>(null)
    val sendState =
        AppUtils.createDelayedHandler<SendState>(sendFlow, Dispatchers.Main)

    var timer: Timer? = null
    var retryCount: Int = 0

    /**
     * Failed marks an I/O error; Finished covers a missing response, a non-OK status or unparsable
     * JSON.
     */
    sealed class FeatureState {
        data class Success(val path: Path2) : FeatureState()
        object Finished : FeatureState()
        object Failed : FeatureState()
    }

    sealed class SendState {
        object Idle : SendState()
        data class DisSend(val text: String) : SendState()
        data class EnableSend(val message: Message? = null) : SendState()
        data class Error(val text: String) : SendState()
    }

    /**
     * Stops any scheduled timer work from running after the view model is cleared.
     */
    override fun onCleared() {
        timer?.cancel()
    }

    fun getSelectedPath(): Path2? {
        // Null for any map state other than Success.
        return (mapState.value as? FeatureState.Success)?.path
    }
}
