/*
 * Shows a mixed list of group headings and challenges in a RecyclerView. getItemViewType picks a
 * view type for each position, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * hands the item to that holder's update. Items of type ChallengeWithProgressionUIData get a
 * challenge row, and any other item gets the group title row from the trophies adapter. The click
 * callback passed to the constructor goes to every challenge row.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import android.view.LayoutInflater
import android.view.ViewGroup
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.databinding.ItemChallengeBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesGroupedAdapter
import com.jaldevan.jaldevan.R

class ChallengeListAdapter(private val onItemClicked: (challenge: Challenge) -> Unit) :
    BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        const val ITEM_GROUP = 0
        const val ITEM_CHALLENGE = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseListViewHolder<Any> =
        when (viewType) {
            // Only ITEM_GROUP gets a title holder, so any other view type, ITEM_CHALLENGE
            // included, creates a challenge row.
            ITEM_GROUP -> TrophiesGroupedAdapter.TrophyGroupTitleViewHolder.newInstance(parent)
            else -> ChallengeViewHolder.newInstance(parent, onItemClicked)
        }

    /**
     * Any item that is not ChallengeWithProgressionUIData, such as a group key string, maps to
     * ITEM_GROUP, so the title holder has to accept whatever else the list holds.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItemAt(position)) {
            is ChallengeWithProgressionUIData -> ITEM_CHALLENGE
            else -> ITEM_GROUP
        }

    override fun onBindViewHolder(
        holder: BaseListViewHolder<Any>,
        position: Int
    ) {
        // When there is no item at the position, binding is skipped and the holder keeps whatever
        // it showed before.
        getItemAt(position)?.let { holder.update(position, it) }
    }

    private class ChallengeViewHolder private constructor(
        private val binding: ItemChallengeBinding,
        private val onItemClicked: (challenge: Challenge) -> Unit,
    ) : BaseListViewHolder<Any>(binding.root) {

        companion object {
            fun newInstance(
                parent: ViewGroup,
                onItemClicked: (challenge: Challenge) -> Unit,
            ): BaseListViewHolder<Any> {
                val binding =
                    ItemChallengeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ChallengeViewHolder(binding, onItemClicked)
            }
        }

        override fun update(
            position: Int,
            item: Any,
        ) {
            // Items of any other type are ignored, so the row keeps its earlier content.
            if (item is ChallengeWithProgressionUIData) {
                val challenge = item.challenge
                binding.icon.apply {
                    setMediaId(mediaId = challenge.iconId)
                }
                UIUtils.applyFontTextView(binding.txtTitle, challenge.title.orEmpty(), challenge.title.orEmpty(), R.font.font_bold)
                // The listener is set again on each bind, so a recycled row reports the challenge
                // it now shows.
                binding.root.setOnClickListener { onItemClicked(challenge) }

                // The progression is drawn without animation every time the row is bound.
                binding.groupProgression.refreshForBadgeObtained(bestBadgeObtained = item.bestMemberBadgeObtained, animate = false)
            }
        }
    }
}
