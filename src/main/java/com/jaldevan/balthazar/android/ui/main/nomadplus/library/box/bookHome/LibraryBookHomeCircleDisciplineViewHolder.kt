/*
 * Variant of the discipline view holder that inflates the circle layout and shows icons in their
 * own colors. It reuses the parent's binding through the item_course_discipline synthetic ids, so
 * the circle layout has to provide those same view ids.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.ImageViewCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon

import kotlinx.android.synthetic.main.item_course_discipline.view.*

class LibraryBookHomeCircleDisciplineViewHolder private constructor(itemView: View, presenter: LibraryBookHomeMvp.IPresenter)
    : LibraryBookHomeDisciplineViewHolder(itemView, presenter) {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: LibraryBookHomeMvp.IPresenter): LibraryBookHomeDisciplineViewHolder {
            val rootView = LayoutInflater.from(context).inflate(R.layout.item_circle_discipline, parent, false)
            return LibraryBookHomeCircleDisciplineViewHolder(rootView, presenter)
        }
    }

    override fun update(position: Int, item: CategoryWithIcon?) {
        // super.update must run first, since it may set a tint on the icon that the next line then
        // clears.
        super.update(position, item)

        // Remove color tint on icon
        ImageViewCompat.setImageTintList(itemView.item_course_discipline_icon_imageview, null)
    }
}
