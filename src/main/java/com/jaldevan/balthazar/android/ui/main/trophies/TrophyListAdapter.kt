/*
 * Lists trophies in one of two row kinds. A locked trophy with ratioProgress in [0, 1) gets a
 * layout with a progress bar, and every other trophy gets a plain one. displayShortTitle, fixed
 * for the adapter's lifetime, chooses the big layouts that show the short title, and otherwise
 * that title is hidden. Both holders find their views by id in whichever binding was inflated, and
 * the progress holder runs the base binding first and then fills the bar.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ItemTrophyBigBinding
import com.jaldevan.balthazar.android.databinding.ItemTrophyBigWithProgressBinding
import com.jaldevan.balthazar.android.databinding.ItemTrophyBinding
import com.jaldevan.balthazar.android.databinding.ItemTrophyWithProgressBinding
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

/**
 * onItemClicked receives the bound trophy whenever its row is tapped.
 */
class TrophyListAdapter(
        private val onItemClicked: (Trophy) -> Unit,
        private val displayShortTitle: Boolean
) : BaseListAdapter<BaseListViewHolder<Trophy>, Trophy>() {

    companion object {
        const val ITEM_TROPHY = 0
        const val ITEM_TROPHY_LOCKED_WITH_PROGRESS = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Trophy> {
        return if (ITEM_TROPHY_LOCKED_WITH_PROGRESS == viewType) {
            TrophyWithProgressViewHolder.newInstance(parent, onItemClicked, displayShortTitle)
        } else {
            TrophyViewHolder.newInstance(parent, onItemClicked, displayShortTitle)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val trophy = getItemAt(position)
        // For example, a locked trophy at 0.4 gets the progress row, while one at 1.0, one at
        // -0.5, an unlocked trophy or a null item gets the plain row.
        return if (null != trophy
                && !trophy.isUnlocked
                && trophy.ratioProgress >= 0
                && trophy.ratioProgress < 1
        ) {
            ITEM_TROPHY_LOCKED_WITH_PROGRESS
        } else {
            ITEM_TROPHY
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Trophy>, position: Int) {
        getItemAt(position)?.let { holder.update(position, it) }
    }


    /**
     * The binding is typed as ViewBinding so one holder serves both the big and the normal layout.
     * Views are looked up by id, and a layout that lacks one is simply skipped through the safe
     * calls.
     */
    private open class TrophyViewHolder protected constructor(
            private val binding: ViewBinding,
            private val onItemClicked: (Trophy) -> Unit,
            val displayShortTitle: Boolean
    ) : BaseListViewHolder<Trophy>(binding.root) {

        companion object {

            fun newInstance(parent: ViewGroup, onItemClicked: (Trophy) -> Unit, displayShortTitle: Boolean): BaseListViewHolder<Trophy> {
                return TrophyViewHolder(
                        if (displayShortTitle)
                            ItemTrophyBigBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        else
                            ItemTrophyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        , onItemClicked
                        , displayShortTitle
                )
            }
        }

        override fun update(position: Int, trophy: Trophy) {
            if (trophy != null) {
                // The listener is replaced on every bind, so a recycled row reports its current
                // trophy rather than an earlier one.
                binding.root.setOnClickListener { onItemClicked(trophy) }

                binding.root.findViewById<TrophyImageView>(R.id.icon)?.apply {
                    initForTrophy(trophy)
                }

                binding.root.findViewById<TextView>(R.id.txt_short_title)?.apply {
                    if (displayShortTitle) {
                        // A null short title is shown as empty text.
                        text = trophy.shortTitle ?: ""
                    } else {
                        visibility = View.GONE
                    }
                }

                binding.root.findViewById<View>(R.id.ic_badge)?.apply {
                    // The badge is set in both directions, so a recycled row never keeps the
                    // previous trophy's badge.
                    visibility = if (trophy.showBadge) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Reuses all of the base binding and only adds the progress bar fill.
     */
    private class TrophyWithProgressViewHolder private constructor(
            private val binding: ViewBinding,
            private val onItemClicked: (Trophy) -> Unit,
            displayShortTitle: Boolean
    ) : TrophyViewHolder(binding, onItemClicked, displayShortTitle) {

        companion object {

            fun newInstance(parent: ViewGroup, onItemClicked: (Trophy) -> Unit, displayShortTitle: Boolean): BaseListViewHolder<Trophy> {
                return TrophyWithProgressViewHolder(
                        if (displayShortTitle)
                            ItemTrophyBigWithProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        else
                            ItemTrophyWithProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        , onItemClicked
                        , displayShortTitle
                )
            }
        }

        override fun update(position: Int, trophy: Trophy) {
            super.update(position, trophy)

            if (trophy == null) {
                return
            }
            (binding.root as ViewGroup).getChildAt(2)?.let {
                if (it is ProgressBar) {
                    // Resetting to 0 first means a value outside [0, 1) leaves an empty bar.
                    // Inside the range the ratio becomes a whole percentage, with truncation, so
                    // 0.456 gives 45.
                    it.progress = 0
                    val progress = trophy.ratioProgress
                    if (progress >= 0 && progress < 1) {
                        it.progress = (progress * 100).toInt()
                    }
                }
            }
        }
    }
}
