/*
 * Binds sub-field option items to rows whose view holders share the presenter, and refreshes one
 * row when given the changed item.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield

import android.view.ViewGroup

import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter

class BalthazarFormSubFieldAdapter(private val presenter: BalthazarFormSubFieldMvp.IPresenter?) :
        BaseListAdapter<BalthazarFormSubFieldViewHolder, BalthazarFormSubFieldOptionItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BalthazarFormSubFieldViewHolder {
        return BalthazarFormSubFieldViewHolder.newInstance(parent.context, parent, presenter)
    }

    fun notifyItemChanged(itemChanged: BalthazarFormSubFieldOptionItem?) {
        // indexOf matches by data-class equality, which ignores isSelected; an item not in the
        // list gives -1, so nothing is refreshed.
        val indexOfItemChanged = items.indexOf(itemChanged)
        if (indexOfItemChanged >= 0) {
            notifyItemChanged(indexOfItemChanged)
        }
    }

}
