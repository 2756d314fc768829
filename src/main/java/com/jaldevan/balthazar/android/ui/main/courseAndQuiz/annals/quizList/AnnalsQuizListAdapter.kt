/*
 * Feeds annals quiz rows into a RecyclerView. Each row gets the same holder type, built with the
 * shared presenter, and setItemList replaces the whole list and then redraws every row.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AnnalsQuizListAdapter(private val presenter: AnnalsQuizListMvp.IPresenter?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemList: List<AnnalsQuizListItem> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AnnalsQuizListViewHolder.newInstance(parent.context, parent, presenter)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = itemList[position]
        // A holder of any other type is left unbound.
        when (holder) {
            is AnnalsQuizListViewHolder -> holder.update(position, currentItem)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Stores the caller's list reference as it is, so the adapter reads that list until the next
     * call.
     */
    fun setItemList(itemList: List<AnnalsQuizListItem>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

}
