/*
 * Runs the startup sequence as a cold flow that emits exactly one Result. The version check runs
 * first unless it is skipped, in which case a default Success is used. Only a Success goes on to
 * device creation. Device creation runs when it is not skipped and the stored token is missing or
 * empty. The flow runs on the IO dispatcher.
 */
package app.startup

import android.content.Context
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import logging.AppLog

class StartupFlow {

    fun startUp(context: Context, skipStartUp: Boolean = false, skipDeviceCreate: Boolean = false): Flow<Result> {
        return flow {
            val result = if (skipStartUp) {
                Result.Success()
            } else {
                withContext(Dispatchers.IO) {
                    CheckVersionFlow(context)
                }
            }
            if (result is Result.Success) {
                // TextUtils.isEmpty treats a missing key (null) and an empty string alike, so
                // either one triggers device creation.
                if (!skipDeviceCreate && TextUtils.isEmpty(context.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE).getString("KEY_token", null))) {
                    AppLog.d("StartupFlow", "need create device")
                    val tokenResult = withContext(Dispatchers.IO) {
                        CreateDeviceFlow(context)
                    }
                    // A created device keeps the version check's result; otherwise its error is passed on.
                    if (tokenResult is Result.Success) emit(result) else emit(tokenResult)
                } else {
                    AppLog.d("StartupFlow", "no need create device is Skip $skipDeviceCreate")
                    emit(result)
                }
            } else {
                emit(result)
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Success holds the version check's close data as text and the optional-update flag. Failure
     * and NoResponse are single objects, matched by type.
     */
    sealed class Result {
        data class Success(val closeData: String? = null, val isShowUpdate: Boolean = false) : Result()
        data class Error(val msg: String? = null) : Result()

        object Failure : Result()

        object NoResponse : Result()
    }
}
