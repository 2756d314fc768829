/*
 * Shows correction posts in a RecyclerView, making one AnnalsCorrectionListViewHolder per row and
 * giving each the shared presenter so row taps reach it. setItemList replaces the whole list.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.content.model.Post

class AnnalsCorrectionListAdapter(private val presenter: AnnalsCorrectionListMvp.IPresenter?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemList: List<Post> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AnnalsCorrectionListViewHolder.newInstance(parent.context, parent, presenter)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        (holder as? AnnalsCorrectionListViewHolder)?.update(item)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun setItemList(itemList: List<Post>) {
        this.itemList = itemList
        // Every row is rebound because no per-item diff is computed.
        notifyDataSetChanged()
    }
}
