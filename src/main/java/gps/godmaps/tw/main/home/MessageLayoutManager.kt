package gps.godmaps.tw.main.home

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.AppLog

// The layout manager does not use the context, so none is passed.
class MessageLayoutManager: LinearLayoutManager(null, RecyclerView.VERTICAL, false) {
    /**
     * An IndexOutOfBoundsException during layout is logged and swallowed. That layout pass is
     * skipped instead of crashing the app.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // RecyclerView can report an inconsistent item state while the list changes
            AppLog.e(e.stackTraceToString())
        }

    }
}
