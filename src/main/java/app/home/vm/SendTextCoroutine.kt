/*
 * Sends a chat message and drives sendFlow and the quick-send throttle from the HTTP result. The
 * state is Idle while the request runs on the IO dispatcher. A 200 reply enables sending with the
 * parsed message and counts the send. A 201 reply enables sending without a message. A 405 reply
 * reports the server's first message as an error. Anything else disables sending for one second.
 * Only one Timer is held at a time.
 */
package app.home.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import api.ApiProcessor
import api.createMessage
import app.helpers.AppUtils
import gps.godmaps.tw.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import mapmodel.Message
import org.json.JSONObject
import util.StreamUtils
import java.net.HttpURLConnection
import java.util.Timer

suspend fun HomeViewModel.sendText(context: Context, text: String) {
    sendFlow.value = HomeViewModel.SendState.Idle
    val response = withContext(Dispatchers.IO) {
        ApiProcessor.createMessage(context, text)
    }
    with(AppLog) {
        d(HomeViewModel.TAG, "${response?.code}")
    }
    when (response?.code) {
        HttpURLConnection.HTTP_OK -> {
            // A missing body gives a null message, which SendEnabled still accepts.
            val message: Message? = response?.body?.byteStream()?.let {
                StreamUtils.readString(it)
            }?.let {
                val json = JSONObject(it)
                with(AppLog) {
                    d(HomeViewModel.TAG, json.toString())
                }
                AppUtils.parseMessage(json)
            }
            sendFlow.value = HomeViewModel.SendState.SendEnabled(message)
            // Cancelling the old timer drops any pending counter reset, so three 200 replies two
            // seconds apart count 1, 2, 3, and a fourth within five seconds starts the ban.
            timer?.cancel()
            quickSendCount++
            timer = Timer()
            // Four sends without a 5 s pause between them block sending for 15 s
            if (quickSendCount < 4) {
                timer?.schedule(CounterResetTask(this), 5 * 1000)
                with(AppLog) {
                    d(HomeViewModel.TAG, "發言第$quickSendCount")
                }
            } else {
                with(AppLog) {
                    d(HomeViewModel.TAG, "第4次 禁言")
                }
                // If the held context is gone, sending is not disabled during the ban, but the
                // lift task still runs after 15 s.
                contextRef.get()?.let {
                    viewModelScope.launch {
                        val msg = it.getString(R.string.send_message_too_quick)
                        sendFlow.value = HomeViewModel.SendState.SendDisabled(msg)
                    }
                }
                timer?.schedule(BanLiftTask(this), 15 * 1000)
            }
            return
        }
        HttpURLConnection.HTTP_CREATED -> {// 已接收
            sendFlow.value = HomeViewModel.SendState.SendEnabled()
            return
        }
        HttpURLConnection.HTTP_BAD_METHOD -> {
            // If the body, the array or its first entry is missing, the state stays Idle.
            response?.body?.byteStream()?.let {
                val string = StreamUtils.readString(it)
                val json = JSONObject(string)
                val messages = json.optJSONArray("messages")
                messages?.optString(0)?.let {
                    sendFlow.value = HomeViewModel.SendState.Error(it)
                }
            }
            return
        }
    }
    // Reached for a null response and for every code not handled above.
    val errorMessage = context.getString(R.string.send_message_failled)
    timer?.cancel()
    viewModelScope.launch {
        sendFlow.value = HomeViewModel.SendState.SendDisabled(errorMessage)
    }
    timer = Timer()
    timer?.schedule(MsgTimerTask(this), 1 * 1000)
}
