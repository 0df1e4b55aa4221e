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

class GetMessagesCoroutine(private val holder: MessageState) {

    suspend operator fun invoke(scope: FlowCollector<Pair<ArrayList<Message>, String>>) {
        try {
            val res =
                withContext(Dispatchers.IO) { ApiProcessor.getMessage() }

            // A non-200 or null response emits nothing and leaves md5 unchanged.
            if (res?.code == 200) {
                val body = res.body ?: return

                val stream = body.byteStream() ?: return
                val message = StreamUtils.readString(stream)
                val jsonObject = JSONObject(message)

                // Throws when md5 is absent; the catch below then skips this response.
                val currentMd5 = jsonObject.getString("md5")

                // Nothing to emit when the message list is unchanged
                if (holder.md5 == currentMd5) return

                holder.md5 = currentMd5

                val notifications = ArrayList<Message>()
                val jsonArray = jsonObject.optJSONArray("messages")

                // A missing or empty array still emits, with an empty list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    val len = jsonArray.length()

                    for (i in 0 until len) {
                        val jsonObject = jsonArray.getJSONObject(i)

                        AppLog.d("MessageRepository", jsonObject.toString())

                        val notification = AppUtils.parseMessage(jsonObject)
                        notifications.add(notification)
                    }
                }

                // This is the top-level object, since the loop's variable shadows it only inside
                // the loop. A missing top gives an empty string.
                val top = jsonObject.optString("top")

                val messageData = Pair(notifications, top)
                scope.emit(messageData)
            }
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
