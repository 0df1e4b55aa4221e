/*
 * Shows a flat list in which String elements are section headers and MixData elements are rows.
 * The view type comes from each element's class, and onCreateViewHolder picks the matching layout
 * from it. Row taps go through MixClickListener to onItemClick. Each row's divider is hidden when
 * the next element is a header or the row is last, so dividers only separate rows within a
 * section.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import gps.godmaps.tw.R
import mapmodel.MixData

class MixAdapter(
    val context: Context,
    val onItemClick: (MixData) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any element that is not MixData is bound as a header through a cast to String, so other
     * types throw ClassCastException there.
     */
    var items = arrayListOf<Any>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(pos: Int): Int {
        return if (items[pos] is MixData) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        if (holder is MixItemViewHolder) {
            val item = items[pos] as MixData

            // The avatar wins over the icon; with neither one, the image view is hidden.
            if (item.avatar.isNullOrEmpty() == false) {
                holder.binding.avatar.visibility = View.VISIBLE
                Picasso.get().load(item.avatar).placeholder(R.drawable.bghead).into(holder.binding.avatar, null)
            } else if (item.icon.isNullOrEmpty() == false) {
                holder.binding.avatar.visibility = View.VISIBLE
                Picasso.get().load(item.icon).placeholder(R.drawable.bghead).into(holder.binding.avatar, null)
            } else {
                holder.binding.avatar.visibility = View.GONE
            }

            if (item.title.isNullOrEmpty() == false) {
                holder.binding.title.visibility = View.VISIBLE
                holder.binding.title.text = item.title
            } else {
                holder.binding.title.visibility = View.GONE
            }

            if (item.subtitle.isNullOrEmpty() == false) {
                holder.binding.subtitle.visibility = View.VISIBLE
                holder.binding.subtitle.text = item.subtitle
            } else {
                holder.binding.subtitle.visibility = View.GONE
            }

            // The listener keeps the position from bind time and looks up items when tapped, so a
            // change to items without a rebind resolves the tap against the new content.
            holder.itemView.setOnClickListener(
                MixClickListener(
                    this, pos
                )
            )
            // For example, with items ["A", m1, m2, "B", m3], m1 shows a divider, m2 hides it
            // because a header follows, and m3 hides it because it is last.
            if (pos + 1 == itemCount || getItemViewType(pos + 1) == 0) {
                holder.binding.divider.visibility = View.GONE
            } else {
                holder.binding.divider.visibility = View.VISIBLE
            }

        } else if (holder is HeaderViewHolder) {
            holder.binding.headerText.text = items[pos] as String
            // Header rows carry no click handler.
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 inflates the row layout; every other type inflates the header layout.
        return if (viewType == 1) {
            val layoutInflater = LayoutInflater.from(context)
            MixItemViewHolder(
                TableItemBinding.bind(
                    layoutInflater.inflate(
                        R.layout.adapter_table_item,
                        parent,
                        false
                    )
                )
            )
        } else {
            val layoutInflater = LayoutInflater.from(context)
            HeaderViewHolder(
                AdapterTableHeaderBinding.bind(
                    layoutInflater.inflate(
                        R.layout.adapter_table_header,
                        parent,
                        false
                    )
                )
            )
        }

    }

    class MixItemViewHolder(val binding: TableItemBinding) : RecyclerView.ViewHolder(binding.root)
    class HeaderViewHolder(val binding: AdapterTableHeaderBinding) : RecyclerView.ViewHolder(binding.root)

}
