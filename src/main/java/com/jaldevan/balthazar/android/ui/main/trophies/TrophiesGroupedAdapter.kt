/*
 * Shows trophies in groups, with each group as a title row followed by a row that holds a nested
 * three-column grid. getItemViewType picks the row kind from the item's runtime type: String items
 * become titles and every other item becomes a trophy grid. onCreateViewHolder maps that kind to a
 * holder, and onBindViewHolder passes the item to the holder's update. Each grid row builds its
 * own TrophyListAdapter in the short-title layout and forwards taps to the shared presenter.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.jaldevan.balthazar.android.databinding.ItemTrophiesGroupBinding
import com.jaldevan.balthazar.android.databinding.ItemTrophyHeaderListBinding
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

/**
 * The presenter may be null, and then taps on trophies inside the grids do nothing.
 */
class TrophiesGroupedAdapter constructor(private val presenter: ITrophyListDisplayPresenter?)
    : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        const val ITEM_GROUP_TITLE = 0
        const val ITEM_GROUP_TROPHIES = 1
        const val MAX_COLUMNS = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        // Any view type other than ITEM_GROUP_TITLE gets a grid holder, so these two constants are
        // the only kinds this adapter produces.
        return if (ITEM_GROUP_TITLE == viewType) {
            TrophyGroupTitleViewHolder.newInstance(parent)
        } else GroupTrophiesViewHolder.newInstance(parent, presenter) // ITEM_GROUP_TROPHIES
    }

    override fun getItemViewType(position: Int): Int {
        // Only String items are titles, so any other object, null included, is treated as a trophy
        // group.
        return if (getItemAt(position) is String) {
            ITEM_GROUP_TITLE
        } else ITEM_GROUP_TROPHIES
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        // A null item skips update, so the recycled holder keeps whatever it showed before.
        getItemAt(position)?.let { holder.update(position, it) }
    }

    class TrophyGroupTitleViewHolder(private val binding: ItemTrophyHeaderListBinding)
        : BaseListViewHolder<Any>(binding.root) {

        companion object {

            fun newInstance(parent: ViewGroup): BaseListViewHolder<Any> {
                val binding = ItemTrophyHeaderListBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                return TrophyGroupTitleViewHolder(binding)
            }
        }

        /**
         * Items that are not Strings are ignored, and the header layout's root takes the text
         * directly.
         */
        override fun update(position: Int, item: Any) {
            if (item is String) {
                binding.root.text = item
            }
        }
    }

    class GroupTrophiesViewHolder private constructor(val binding: ItemTrophiesGroupBinding, private val presenter: ITrophyListDisplayPresenter?) : BaseListViewHolder<Any>(binding.root) {

        companion object {

            fun newInstance(parent: ViewGroup, presenter: ITrophyListDisplayPresenter?): BaseListViewHolder<Any> {
                return GroupTrophiesViewHolder(
                        ItemTrophiesGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        , presenter
                )
            }
        }

        /**
         * The Pair's first element is ignored, and from the second only Trophy elements are kept,
         * so Pair("x", listOf(t1, "a", t2)) shows t1 and t2. If the second element is not a List,
         * nothing is rebound.
         */
        override fun update(position: Int, item: Any) {
            if (item is Pair<*, *>) {
                val trophyList: List<Trophy>? = (item.second as? List<*>)?.filterIsInstance<Trophy>()
                trophyList?.let {
                    with(binding.recyclerViewTrophies) {
                        layoutManager = GridLayoutManager(binding.root.context, MAX_COLUMNS).apply {
                            // Each cell takes one of MAX_COLUMNS spans, so 7 trophies fill rows of
                            // 3, 3 and 1.
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return 1
                                }
                            }
                        }
                        // Turning off nested scrolling keeps the inner grid from scrolling on its
                        // own inside the outer list.
                        this.isNestedScrollingEnabled = false
                        // A new layout manager and adapter are built on every bind. Passing true
                        // selects the big layouts that show short titles.
                        adapter = TrophyListAdapter(
                                { presenter?.onTrophyClicked(it) }, true
                        ).apply {
                            setItemList(trophyList)
                        }
                    }
                }
            }
        }
    }
}
