/*
 * Shows one option as a checkable row and forwards row clicks to the presenter, which toggles the
 * item and has the adapter rebind this row through update.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class BalthazarFormSubFieldViewHolder(itemView: View, private val presenter: BalthazarFormSubFieldMvp.IPresenter?) : BaseListViewHolder<BalthazarFormSubFieldOptionItem>(itemView), View.OnClickListener {

    private var currentItem: BalthazarFormSubFieldOptionItem? = null
    private var titleTextView: CheckedTextView? = null


    init {
        itemView.setOnClickListener(this)
    }

    override fun update(position: Int, item: BalthazarFormSubFieldOptionItem) {
        // Kept so onClick can tell the presenter which item this row currently shows, since rows
        // are reused.
        currentItem = item

        titleTextView = itemView.findViewById(R.id.item_form_subfield_title_textview)
        titleTextView?.let {
            // A missing option or title shows as empty text.
            val title = item?.subFieldOption?.title ?: ""
            titleTextView?.text = title
        }

        val isItemSelected = item?.isSelected == true
        // The check mark mirrors isSelected, so a rebind after a toggle redraws it.
        titleTextView?.isChecked = isItemSelected
    }

    override fun onClick(v: View) {
        presenter?.onSubFieldOptionsSelected(currentItem)
    }

    companion object {
        fun newInstance(context: Context?, parent: ViewGroup?, presenter: BalthazarFormSubFieldMvp.IPresenter?): BalthazarFormSubFieldViewHolder {
            val inflater = LayoutInflater.from(context)
            // Inflated with attachToRoot false because the RecyclerView attaches rows itself.
            val itemView = inflater.inflate(R.layout.item_form_subfield_option, parent, false)

            return BalthazarFormSubFieldViewHolder(itemView, presenter)
        }
    }
}
