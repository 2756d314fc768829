/*
 * Binds a category with an icon to a list row: title, icon, tint, dimming and click handling, each
 * decided per item through the presenter. A click either opens the category at once or first shows
 * a warning dialog whose OK button opens it. The companion builds holders from the
 * item_course_discipline layout, and a subclass overrides update to change the icon tint.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.item_course_discipline.view.*

import timber.log.Timber

@Deprecated("Use DisciplineListFragment")
open class LibraryBookHomeDisciplineViewHolder constructor(itemView: View, private val presenter: LibraryBookHomeMvp.IPresenter)
    : BaseListViewHolder<CategoryWithIcon>(itemView) {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: LibraryBookHomeMvp.IPresenter): LibraryBookHomeDisciplineViewHolder {
            val rootView = LayoutInflater.from(context).inflate(R.layout.item_course_discipline, parent, false)
            return LibraryBookHomeDisciplineViewHolder(rootView, presenter)
        }
    }

    /**
     * A null item leaves the row untouched, so a recycled row keeps whatever it showed before.
     */
    override fun update(position: Int, item: CategoryWithIcon?) {
        if (item is CategoryWithIcon) {

            itemView.item_course_discipline_title_textview.text = item.category?.title
            // Clears the previous image first, so a recycled row does not keep another
            // discipline's icon while Picasso loads or when this item has no icon.
            itemView.item_course_discipline_icon_imageview.setImageResource(0)

            item.icon?.mediaFile?.let {
                try {
                    Picasso.get().load(it).into(itemView.item_course_discipline_icon_imageview)
                } catch (e: Exception) {
                    Timber.e("Error initializing discipline item")
                }
            }


            if (item.doNotForceIconColorization()) {
                ImageViewCompat.setImageTintList(itemView.item_course_discipline_icon_imageview, null)
            } else {
                ImageViewCompat.setImageTintList(itemView.item_course_discipline_icon_imageview, ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.appConfigIconHomeColor)))
            }

            // Three cases. Enabled rows are fully opaque and clickable. Disabled GLOBAL_RESULT
            // rows are dimmed to 0.3 but stay clickable so their warning can be shown. Any other
            // disabled row is dimmed and its click listener is removed.
            if (presenter.isCategoryItemEnabled(item.category!!)) {
                itemView.item_course_discipline_title_textview.alpha = 1f
                itemView.item_course_discipline_icon_imageview.alpha = 1f
                this.itemView.setOnClickListener {
                    onItemClicked(item)
                }
            } else if (ContentType.GLOBAL_RESULT == item.category?.contentType) {
                itemView.item_course_discipline_title_textview.alpha = 0.3f
                itemView.item_course_discipline_icon_imageview.alpha = 0.3f
                this.itemView.setOnClickListener {
                    onItemClicked(item)
                }
            } else {
                itemView.item_course_discipline_title_textview.alpha = 0.3f
                itemView.item_course_discipline_icon_imageview.alpha = 0.3f
                this.itemView.setOnClickListener(null);
            }


        }
    }

    private fun onItemClicked(item: CategoryWithIcon) {

        // The presenter returns a string resource id for the warning. A value of 0 or below means
        // there is no warning and the category opens directly; otherwise that id is resolved as
        // the dialog message.
        if (presenter.getCategoryWarningMessage(item.category!!) <= 0) {
            presenter.onItemClicked(item.category!!)
        } else {
            val context = itemView.context
            // GLOBAL_RESULT warnings get a null title, while other categories use the profiling
            // warning title.
            val dialog = BigDialogFragment.newInstance(
                    if (ContentType.GLOBAL_RESULT == item.category?.contentType) null else context.getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
                    context.getString(presenter.getCategoryWarningMessage(item.category!!)),
                    context.getString(R.string.common_alert_OkButton_text),
                    context.getString(R.string.common_alert_cancelButton_text),
                    R.layout.dialog_simple)
            dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    // For GLOBAL_RESULT the dialog only informs: OK closes it without opening the
                    // category.
                    if (ContentType.GLOBAL_RESULT != item.category?.contentType) {
                        presenter.onItemClicked(item.category!!)
                    }
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    // Do nothing
                }
            })
            try {
                // The cast requires the row's context to be a FragmentActivity. A failed cast or
                // show is caught and only logged, so the click then shows nothing.
                dialog.show((context as FragmentActivity).supportFragmentManager, "dialog_warning")
            } catch (e: Exception) {
                Timber.e("Could not display error dialog" )
            }
        }
    }

}
