/*
 * Builds the rows of the older partners list from one flat item list, in which Domain objects mark
 * headers and every other item is a sponsor. A domain row reuses a MyFuture box layout with its
 * icon hidden; anything else becomes a sponsor row wired to the presenter. Two lookups map from a
 * domain to its header position and from a position back to its domain.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.sponsors.Domain
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

/**
 * Vertical list of the older partners screen: a header row for each domain, followed by its
 * sponsor rows (SponsorListViewHolder).
 */
class PartnersListAdapter(private val presenter: SponsorGridMvp.IPresenter, private val isTablet: Boolean)
    : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        private const val VIEW_TYPE_DOMAIN = 1
        private const val VIEW_TYPE_SPONSOR = 2
    }

    override fun getItemViewType(position: Int): Int =
        if (getItemAt(position) is Domain) VIEW_TYPE_DOMAIN else VIEW_TYPE_SPONSOR

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> =
        if (viewType == VIEW_TYPE_DOMAIN) {
            DomainHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_myfuture_box_default, parent, false))
        } else {
            SponsorListViewHolder.newInstance(parent.context, parent, presenter, isTablet) as BaseListViewHolder<Any>
        }

    /** Position of the domain's header row, or -1. */
    fun getDomainPosition(domain: Domain): Int = items.indexOf(domain)

    /** The domain whose header comes last at or before this position, or null. */
    fun getDomainForSponsor(position: Int): Domain? {
        // Clamped to the last index, so a position past the end still finds the final domain. With
        // items [D1, s, s, D2, s], position 2 gives D1 and position 9 starts at 4 and gives D2. An
        // empty list starts at -1 and returns null.
        var i = minOf(position, items.size - 1)
        while (i >= 0) {
            (items[i] as? Domain)?.let { return it }
            i--
        }
        return null
    }

    private class DomainHeaderViewHolder(itemView: View) : BaseListViewHolder<Any>(itemView) {
        override fun update(position: Int, item: Any) {
            // Hidden on every bind; an item that is not a Domain sets the title to null.
            itemView.findViewById<ImageView>(R.id.icon)?.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.txt_title)?.text = (item as? Domain)?.displayName
        }
    }
}
