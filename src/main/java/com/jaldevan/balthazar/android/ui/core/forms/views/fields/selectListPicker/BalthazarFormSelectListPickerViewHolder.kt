/*
 * Shows one option as a checkable row. newInstance inflates the layout, finds the title view and
 * reads the enabled and disabled colors, and update sets the title, checked state, text color and
 * click handling. Once the limit is reached, unselected rows only show a toast naming the limit;
 * other rows toggle their check and report the new state to the presenter.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class BalthazarFormSelectListPickerViewHolder private constructor(itemView: View, private val presenter: BalthazarFormSelectListPickerMvp.IPresenter?)
    : BaseListViewHolder<FormFieldOption>(itemView) {

    private var titleTextView: TextView? = null
    var colorDisabled: Int = 0
    /**
     * Both stay 0 when newInstance gets a null context.
     */
    var colorEnabled: Int = 0

    override fun update(position: Int, item: FormFieldOption) {
        item?.let {
            titleTextView?.text = it.title
        }
    }

    fun update(position: Int, item: FormFieldOption?, isSelected: Boolean, maxChoicesReached: Boolean, maxChoicesLimit: Int) {
        // A null item returns before any view or listener changes, leaving the reused row's
        // previous state in place.
        update(position, item ?: return)

        // The cast expects the title view to be a CheckedTextView or null; any other non-null
        // TextView throws.
        val titleTextViewCheckedView = titleTextView as CheckedTextView?
        titleTextViewCheckedView?.isChecked = isSelected

        // Listeners are reassigned on every bind because holders are reused across positions.
        if (!isSelected && maxChoicesReached) {
            itemView.setOnClickListener {
                Toast.makeText(itemView.context, itemView.context.getLabel(R.string.profilingScreen_options_maxNumberReached, maxChoicesLimit), Toast.LENGTH_SHORT).show()
            }
            titleTextView?.setTextColor(colorDisabled)
        }
        else {
            // Toggling only happens when the row root itself is a CheckedTextView, and the
            // position reported is the one captured at bind time.
            itemView.setOnClickListener { v ->
                if (itemView is CheckedTextView) {
                    (itemView as CheckedTextView).isChecked = !(itemView as CheckedTextView).isChecked
                    presenter?.onOptionSelected(item, position, (itemView as CheckedTextView).isChecked)
                }
            }
            titleTextView?.setTextColor(colorEnabled)
        }
    }

    companion object {
        fun newInstance(context: Context?, parent: ViewGroup?, presenter: BalthazarFormSelectListPickerMvp.IPresenter?): BalthazarFormSelectListPickerViewHolder {
            return BalthazarFormSelectListPickerViewHolder(
                LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.item_view_form_field_autocomplete, parent, false)
                , presenter).apply {
                titleTextView = itemView.findViewById(com.jaldevan.balthazar.android.R.id.item_form_select_list_picker_title_textview)
                if (context != null) {
                    colorDisabled = ContextCompat.getColor(context, com.jaldevan.balthazar.android.ui.core.R.color.greyish_4)
                    colorEnabled = ContextCompat.getColor(context, com.jaldevan.jaldevan.R.color.defaultTextColor)
                }
            }
        }
    }
}
