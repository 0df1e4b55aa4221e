/*
 * Binds an optional list of MixData tabs to buttons, one per row. A null list gives no rows.
 * Styling depends on the tab type, and each button gets its own UrlClickListener.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import gps.godmaps.tw.R
import mapmodel.MixData
import model.MixType

/**
 * Shows each MixData in tabs as a button. Video and VideoList types get the red style with white
 * text, all others the plain style with blue text.
 */
class TabAdapter(
    val context: Context,
    val onTabClick: (View, MixData) -> Unit
) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

    /**
     * Null means no rows; getItemCount returns 0.
     */
    var tabs: List<MixData>? = null

    override fun getItemCount(): Int {
        return tabs?.size ?: 0
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        if (tabs != null) {
            // getOrNull leaves the holder untouched when position is past the end of the current
            // list.
            val tab = tabs!!.getOrNull(position)
            if (tab != null) {
                // The type is compared with enum ordinals, so reordering the MixType constants
                // changes which tabs get the red style.
                if (tab.type == MixType.Video.ordinal || tab.type == MixType.VideoList.ordinal) {
                    holder.binding.tabBtn.setBackgroundResource(R.drawable.btn_tab_red)
                    holder.binding.tabBtn.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    holder.binding.tabBtn.setBackgroundResource(R.drawable.btn_tab)
                    holder.binding.tabBtn.setTextColor(ContextCompat.getColor(context, R.color.blue))
                }
                holder.binding.tabBtn.text = tab.title
                holder.binding.tabBtn.setOnClickListener(
                    UrlClickListener(this, 0, tab)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(
            R.layout.adapter_tab_item,
            parent,
            false
        )
        // Throws a NullPointerException naming the resource if the button is missing.
        val tabBtn = view.findViewById<Button>(R.id.tabBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tabBtn)
            )
        val binding = TabItemBinding(
            view as RelativeLayout,
            tabBtn
        )
        return TabViewHolder(
            binding
        )
    }

    class TabViewHolder(val binding: TabItemBinding) : RecyclerView.ViewHolder(binding.root)

}
