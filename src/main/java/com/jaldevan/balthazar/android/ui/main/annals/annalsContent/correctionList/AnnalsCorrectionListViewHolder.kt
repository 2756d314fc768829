/*
 * Binds one correction post to a row showing its title and reports taps on that row to the
 * presenter. The holder keeps the post last bound, so a recycled row reports the post it currently
 * shows.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.databinding.ItemTrainingAnnalsCorrectionBinding

/**
 * The constructor is private, so instances come from newInstance. newInstance inflates the row
 * layout without attaching it to the parent, because RecyclerView attaches rows itself.
 */
class AnnalsCorrectionListViewHolder private constructor (
    itemView: View,
    val binding : ItemTrainingAnnalsCorrectionBinding,
    private val presenter: AnnalsCorrectionListMvp.IPresenter?
) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    companion object {
        fun newInstance(
            context: Context,
            parent: ViewGroup,
            presenter: AnnalsCorrectionListMvp.IPresenter?
        ): AnnalsCorrectionListViewHolder {
            val binding = ItemTrainingAnnalsCorrectionBinding.inflate(LayoutInflater.from(context), parent, false)
            return AnnalsCorrectionListViewHolder(binding.root, binding, presenter)
        }
    }

    private var currentItem : Post? = null

    fun update(trainingAnnalsCorrectionListItem: Post) {
        // Setting the listener again on each bind replaces it with the same holder.
        itemView.setOnClickListener(this)
        currentItem = trainingAnnalsCorrectionListItem
        binding.itemTrainingAnnalsCorrectionTitleTextview.text = trainingAnnalsCorrectionListItem.title
    }

    override fun onClick(v: View) {
        // A row tapped before its first bind has no post and does nothing; with a null presenter,
        // the tap is dropped.
        currentItem?.also { currentItem ->
            presenter?.onCorrectionItemClicked(currentItem)
        }
    }

}
