/*
 * Binds a library box as a list header. It shows the description or, in free library mode, the
 * free description, along with the title. It also tints the icon background with the box's color
 * code or the theme's main color and sets the icon media. Instances come only from newInstance,
 * which inflates the binding and fixes the mode for the holder's lifetime.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBoxHeaderBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class NomadPlusLibraryBoxHeaderViewHolder private constructor(
    itemView: View,
    val binding: ItemNomadplusLibraryBoxHeaderBinding,
    private val freeLibraryBookMode: Boolean
) : BaseListViewHolder<LibraryItem>(itemView) {

    /**
     * Items that are not a LibraryBox leave every view unchanged, so stale text from an earlier
     * bind can remain.
     */
    override fun update(position: Int, item: LibraryItem) {
        (item as? LibraryBox)?.run {
            // The free description is used only when the mode is on and the text is non-empty;
            // otherwise the regular description is shown, even if it is empty.
            if (freeLibraryBookMode && !TextUtils.isEmpty(freeLibraryDescription)){
                binding.txtDescription.text = freeLibraryDescription
            } else {
                binding.txtDescription.text = description
            }

            binding.txtTitle.text = title
            // A non-empty colorCode goes to Color.parseColor, so it must be in a format that call
            // accepts.
            if (!TextUtils.isEmpty(colorCode)) {
                UIUtils.tintDrawableMutate(binding.icon.background, Color.parseColor(colorCode))
            } else {
                UIUtils.tintDrawableMutate(binding.icon.background, AppThemeManager.getMainColor())
            }
            iconFile?.let {
                binding.icon.setMediaWithFile(iconMediaFile)
            }
            // The media id is set on every bind, after any file set just above.
            binding.icon.setMediaId(icon)
        }
    }

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, freeLibraryBookMode: Boolean): NomadPlusLibraryBoxHeaderViewHolder {
            // Inflating against parent gives the row its layout params without attaching it; the
            // list attaches the row itself.
            val binding = ItemNomadplusLibraryBoxHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryBoxHeaderViewHolder(binding.root, binding, freeLibraryBookMode)
        }
    }
}
