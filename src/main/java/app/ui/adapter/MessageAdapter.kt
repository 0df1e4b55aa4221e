/*
 * Renders chat messages held in data as RecyclerView rows of two kinds: normal message rows and a
 * rule row. The pending queue is the hand-off point that MessageQueueLoop drains into data on the
 * main thread. Around each insertion the loop calls the subclass hooks isAtBottom and
 * onMessageAdded. onCreateViewHolder builds its binding objects by hand with findViewById and
 * throws if a required view is absent. Taps on links are reported to onItemClick as MessageItem
 * values.
 */
package app.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import gps.godmaps.tw.R
import mapmodel.Message
import api.ApiProcessor
import app.helpers.AppUtils
import util.formatTime
import java.util.concurrent.ConcurrentLinkedQueue

abstract class MessageAdapter(
    var context: Context,
    val onItemClick: (MessageItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list that getItemCount and onBindViewHolder index directly. MessageQueueLoop appends
     * to it and then calls a notify method, so every change here needs a matching notify call on
     * the main thread.
     */
    var data = arrayListOf<Message>()
    /**
     * Lock-free queue, so messages can be offered from any thread while the loop polls them.
     * Messages wait here, unseen, until the loop moves them into data.
     */
    val pending = ConcurrentLinkedQueue<Message>()

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Called after each insertion with the last message added, and with animate set to whether the
     * list was at the bottom before the insert.
     */
    abstract fun onMessageAdded(msg: Message, animate: Boolean)

    // A message with id -1 is shown as the chat room rule item
    override fun getItemViewType(position: Int): Int {
        // Type 0 gets a MessageViewHolder and type 1 a RuleViewHolder in onCreateViewHolder. Every
        // id other than -1, including 0, counts as a normal message.
        return if (data[position].id != -1) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {

        // Holders are recycled, so every branch below either sets or clears each view property; a
        // branch that skipped one would show leftovers from an earlier message.
        val item = data[pos]
        if (holder is MessageViewHolder) {
            holder.binding.nameText.text = item.name

            // A null role hides both role views; a non-null role shows its icon and title.
            if (item.role == null) {
                holder.binding.roleImage.visibility = View.GONE
                holder.binding.roleText.visibility = View.GONE
            } else {
                holder.binding.roleImage.visibility = View.VISIBLE
                holder.binding.roleText.visibility = View.VISIBLE
                holder.binding.roleImage.setImageResource(
                    AppUtils.iconResForName(item.role!!.icon)
                )
                holder.binding.roleText.text = item.role!!.title
            }

            // The time text stays alone when length is null. Otherwise distance.toString() is the
            // one format argument, so a length of 3 fills the resource string's placeholder with
            // "3".
            var bottomText = context.formatTime(item.time)

            val distance = item.length
            if (distance!=null) {
                // The time text and the separator are part of the format string
                bottomText = ("$bottomText • " + context.getString(R.string.distance_from_mazu)).format(distance.toString())
            }

            holder.binding.bottomText.text = bottomText

            // autoLinkMask only takes effect on the next setText, which is why it is set before
            // the text below. Messages without a role reset both the mask and the transformation
            // so a recycled view keeps no links.
            if (item.role != null) {
                holder.binding.text.autoLinkMask = Linkify.ALL
                holder.binding.text.transformationMethod =
                    TextTransformation(VideoLinkListener(this))
            } else {
                holder.binding.text.transformationMethod = null
                holder.binding.text.autoLinkMask = 0
            }

            holder.binding.text.setText(item.text)
            // A null or empty avatar shows the default head and drops any click listener left from
            // an earlier bind. Otherwise the URL is the cached messageAvatarBaseURL value followed
            // by the avatar path, and bghead shows while Picasso loads it.
            if (TextUtils.isEmpty(item.avaterUrl)) {
                holder.binding.bigHead.setImageResource(R.drawable.bghead)
                holder.binding.bigHead.setOnClickListener(null)
            } else {
                val url = (item.avaterUrl?.let {
                    "${ApiProcessor.getCached("messageAvatarBaseURL")}$it"
                })
                Picasso.get().load(url).placeholder(R.drawable.bghead)
                    .into(holder.binding.bigHead, null)

                holder.binding.bigHead.setOnClickListener(
                    UrlClickListener(url, 1, this))
            }

            // The background is set again on each bind, so a drawable changed on a recycled row
            // does not carry over.
            holder.binding.root.background = ContextCompat.getDrawable(context, R.drawable.btn_white_round_ripple)

            // A new listener captures this bind's item, so a long press refers to the message now
            // shown in the row.
            holder.itemView.setOnLongClickListener(
                MessageLongClickListener(
                    this, item
                )
            )
        } else if (holder is RuleViewHolder) {
            // The rule row always shows the fixed chatRoomRule string, whatever that message's own
            // text is.
            holder.binding.text.text = context.getString(R.string.chatRoomRule)
            holder.binding.viewAllButton.setOnClickListener(
                ToggleClickListener(0, this))
        }
    }

    /**
     * The queue loop reads this before it changes data, so it must reflect the list as it was
     * before the insert.
     */
    abstract fun isAtBottom(): Boolean

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 inflates the message layout and any other value inflates the rule layout. Each
        // lookup throws a NullPointerException naming the missing resource.
        if (viewType == 0) {


            val v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_message_item, parent, false)
            val bigHead = v.findViewById<RoundedImageView>(R.id.bigHead)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.bigHead)
                )
            val bottomText = v.findViewById<TextView>(R.id.bottomText)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.bottomText)
                )
            // Looked up only to check that it exists; the result is discarded.
            v.findViewById<ConstraintLayout>(R.id.constraintLayout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.constraintLayout)
                )
            val nameLayout = v.findViewById<LinearLayout>(R.id.nameLayout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.nameLayout)
                )
            val nameText = v.findViewById<TextView>(R.id.nameText)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.nameText)
                )
            val roleImage = v.findViewById<ImageView>(R.id.roleImage)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.roleImage)
                )
            val roleText = v.findViewById<TextView>(R.id.roleText)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.roleText)
                )
            // The layout's root must be a ConstraintLayout or this cast throws. The same root is
            // passed twice to the binding.
            val root = v as ConstraintLayout
            val text = v.findViewById<TextView>(R.id.text)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.text)
                )
            val binding = AdapterMessageItemBinding(
                root,
                bigHead,
                bottomText,
                nameLayout,
                nameText,
                roleImage,
                roleText,
                root,
                text
            )
            return MessageViewHolder(
                binding
            )
        } else {
            val v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_rule_message_item, parent, false)
            val appImage = v.findViewById<RoundedImageView>(R.id.appImage)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.appImage)
                )
            val text = v.findViewById<TextView>(R.id.text)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.text)
                )
            val viewAllButton = v.findViewById<TextView>(R.id.viewAllButton)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + v.resources.getResourceName(R.id.viewAllButton)
                )
            return RuleViewHolder(
                RuleItemBinding(
                    v as FrameLayout,
                    appImage,
                    text,
                    viewAllButton
                )
            )
        }

    }

    class MessageViewHolder(val binding: AdapterMessageItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    class RuleViewHolder(val binding: RuleItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Values passed to onItemClick. Youtube is built by VideoLinkListener when a link in a
     * message's text is tapped.
     */
    sealed class MessageItem {
        object ShowRules : MessageItem()
        data class MessageEntry(val msg: Message, val itemView: View) : MessageItem()
        data class ShowPhoto(val url: String) : MessageItem()
        data class Youtube(val url: String) : MessageItem()
    }

}
