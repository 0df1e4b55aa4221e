/*
 * Fetches the message list on the IO dispatcher, parses the JSON reply, and emits the parsed
 * messages paired with the "top" string to the given flow collector. A MessageState shared across
 * calls keeps the last md5 seen, so a reply whose md5 matches is dropped without emitting.
 */
package app.messages

import api.ApiProcessor
import app.helpers.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import logging.AppLog
import mapmodel.Message
import org.json.JSONObject
import util.StreamUtils
import java.net.HttpURLConnection

class GetMessagesCoroutine(private val state: MessageState) {

    /**
     * Returns without emitting on a null response, a non-200 code, a missing body, an unchanged
     * md5, or any exception.
     */
    suspend operator fun invoke(collector: FlowCollector<Pair<ArrayList<Message>, String>>) {
        try {
            val res =
                withContext(Dispatchers.IO) { ApiProcessor.getMessage() }

            if (res?.code == HttpURLConnection.HTTP_OK) {
                val body = res.body ?: return

                val stream = body.byteStream() ?: return
                val text = StreamUtils.readString(stream)
                val jsonObject = JSONObject(text)

                // getString throws when "md5" is absent, and the catch swallows that, so nothing
                // is emitted.
                val currentMd5 = jsonObject.getString("md5")

                // Nothing to emit when the message list is unchanged
                if (state.md5 == currentMd5) return

                state.md5 = currentMd5

                val messages = ArrayList<Message>()
                val jsonArray = jsonObject.optJSONArray("messages")

                // A missing or empty "messages" array still emits, with an empty list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    val len = jsonArray.length()

                    for (i in 0 until len) {
                        val messageJson = jsonArray.getJSONObject(i)

                        AppLog.d("MessageRepository", messageJson.toString())

                        val message = AppUtils.parseMessage(messageJson)
                        messages.add(message)
                    }
                }

                // A missing top gives an empty string.
                val top = jsonObject.optString("top")

                val messageData = Pair(messages, top)
                collector.emit(messageData)
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
