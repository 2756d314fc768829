/*
 * Base RecyclerView adapter that keeps its items in a mutable list. Binding looks up the item and
 * hands it to the holder's update. The removal methods change the list and send the matching
 * RecyclerView notifications.
 */
package com.jaldevan.balthazar.android.ui.core.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<VH : BaseListViewHolder<ITEM>, ITEM>
    : RecyclerView.Adapter<VH>() {

    protected var items: MutableList<ITEM> = mutableListOf()

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Positions outside the list leave the holder unbound, because getItemAt returns null.
        getItemAt(position)?.let { holder.update(position, it) }
    }

    override fun getItemCount(): Int =
            items.size

    fun isEmpty(): Boolean =
            itemCount == 0

    open fun setItemList(itemList: List<ITEM?>?) {
        // Nulls are dropped and a null list becomes empty, so [a, null, b] gives two items, a and
        // b.
        items = itemList?.filterNotNull()?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    open fun getItemAt(position: Int): ITEM? =
            items.getOrNull(position)

    fun removeItemAt(position: Int) {
        getItemAt(position)?.apply {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun removeRangeAt(position: Int, count: Int) {
        // Only the first and last indices are checked. With position 2 and count 3, indices 2 and
        // 4 must both exist before indices 2 to 4 are cleared.
        if(getItemAt(position) != null && getItemAt(position+count-1) != null) {
            items.subList(position, position+count).clear()
            notifyItemRangeRemoved(position, count)
        }
    }
}
