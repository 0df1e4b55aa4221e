/*
 * Moves messages from the adapter's pending queue into its data every 500 ms while the given scope
 * stays active. When 20 or fewer are waiting it moves one per tick; when more are waiting it moves
 * the whole backlog in one batch. All list changes and notifications run on Dispatchers.Main,
 * while the loop itself may run elsewhere.
 */
package app.ui.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import mapmodel.Message

class MessageQueueLoop(private val adapter: MessageAdapter) {

    /**
     * For example, 25 queued messages are flushed in one tick, while 20 queued messages take 20
     * ticks, about 10 seconds. Once the scope is inactive the loop breaks, and a cancelled delay
     * also ends it.
     */
    suspend fun run(scope: CoroutineScope) {
        while (true) {
            if (scope.isActive) {
                if (adapter.pending.size > 20) {
                    withContext(Dispatchers.Main) {
                        FlushQueue(adapter).run()
                    }
                } else {
                    // poll returns null on an empty queue, so that tick only waits.
                    val msg = adapter.pending.poll()
                    if (msg != null) {
                        withContext(Dispatchers.Main) {
                            AddMessage(adapter, msg).run()
                        }
                    }
                }
                delay(500)
            } else {
                break
            }
        }
    }

    class AddMessage(
        private val adapter: MessageAdapter,
        private val msg: Message
    ) {

        fun run() {
            // The bottom state is read before add, because the append itself moves the list away
            // from the bottom.
            val animate = adapter.isAtBottom()
            adapter.data.add(msg)
            // After the append, size - 1 is the index of the new row.
            adapter.notifyItemRangeInserted(adapter.data.size - 1, 1)
            adapter.onMessageAdded(msg, animate)
        }
    }

    class FlushQueue(private val adapter: MessageAdapter) {

        fun run() {
            val pending = adapter.pending
            // The copy fixes how many messages this flush handles, since the queue can keep
            // growing while it runs.
            val snapshot: List<Message> = ArrayList(pending)
            val animate = adapter.isAtBottom()
            // Taken before addAll so the inserted range starts at the first new row. For example,
            // 10 rows plus 25 copied gives notifyItemRangeInserted(10, 25).
            val position = adapter.data.size
            adapter.data.addAll(snapshot)
            adapter.notifyItemRangeInserted(position, snapshot.size)
            adapter.onMessageAdded(adapter.data[adapter.data.size - 1], animate)
            // Only the copied messages leave the queue; any enqueued since the copy wait for the
            // next tick.
            repeat(snapshot.size) { pending.poll() }
        }
    }

}
