/*
 * Reports a tapped link in message text as a Youtube click item.
 */
package app.ui.adapter

class VideoLinkListener(val adapter: MessageAdapter) : TextTransformation.Listener {
    override fun onTextClick(url: String) {
        adapter.onItemClick(MessageAdapter.MessageItem.Youtube(url))
    }

}
