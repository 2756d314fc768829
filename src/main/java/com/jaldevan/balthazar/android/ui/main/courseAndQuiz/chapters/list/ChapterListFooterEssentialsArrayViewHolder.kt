/*
 * Shows the thumbnails of one sub-discipline section as a footer below its header in the chapter
 * list. Each call to update shows or hides the section and sets its card background from the
 * expanded flag. It rebuilds the thumbnail group only when the group is empty or the bound
 * category or item list differs from the last one. Each thumbnail inflates its own layout and
 * loads its image once the view has been laid out. A tap on a thumbnail goes to the presenter with
 * both the item's category and the parent category.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ContentWithThumbnailItem
import kotlinx.android.extensions.LayoutContainer
import timber.log.Timber

class ChapterListFooterEssentialsArrayViewHolder(
    override val containerView: View,
    val presenter: DisciplineChaptersListMvp.IPresenter?) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private var groupEssentials: ViewGroup? = containerView.findViewById(R.id.group_essentials)
    private var txtTitle: TextView? = containerView.findViewById(R.id.txt_title)
    private var divider: View = containerView.findViewById<View>(R.id.divider)!!
    /**
     * Last bound section, compared in update so that binding the same section again keeps the
     * existing thumbnail views instead of inflating them again.
     */
    private var boundCategory: Category? = null
    /**
     * Compared with equals against the new list, so an equal list also skips the rebuild.
     */
    private var boundItems: List<ContentWithThumbnailItem>? = null


    /**
     * Visibility and background follow the expanded flag on every call, while the thumbnails are
     * rebuilt only when the group is empty or the bound section changes.
     */
    fun update(subDisciplineParentCategory: Category, sectionEssentialsItems: List<ContentWithThumbnailItem>?, sectionIsExpanded: Boolean) {
        if (sectionIsExpanded) {
            groupEssentials?.visibility = View.VISIBLE
            txtTitle?.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            containerView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_left_and_right_and_bottom_pale_grey_radius_8dp)

        } else {
            groupEssentials?.visibility = View.GONE
            txtTitle?.visibility = View.GONE
            divider.visibility = View.GONE
            // Resource 0 removes the background entirely while the section is collapsed.
            containerView.setBackgroundResource(0)
        }

        // Thumbnails are built on the first update and again whenever the bound section changes
        if (groupEssentials?.childCount == 0 || boundCategory != subDisciplineParentCategory || boundItems != sectionEssentialsItems) {
            boundCategory = subDisciplineParentCategory
            boundItems = sectionEssentialsItems
            // Clears the old thumbnails first so a changed section does not add to the previous
            // one. A null item list leaves the group empty, so the next update tries the build
            // again.
            groupEssentials?.removeAllViews()
            sectionEssentialsItems?.forEach {
                addThumbnailView(it, subDisciplineParentCategory)
            }
        }
    }

    private fun addThumbnailView(item: ContentWithThumbnailItem, subdisciplineCategory: Category) {
        val thumbnailView = LayoutInflater.from(containerView.context)
            .inflate(R.layout.item_essential_annal_thumbnail, groupEssentials, false) as ViewGroup

        val titleView = thumbnailView.findViewById<TextView>(R.id.txt_title)
        // Uses the post title, then the category title, then an empty string.
        val postTitle = item.post.title ?: item.category.title ?: ""
        titleView.setTextWithPremiumIndicators(postTitle, item.lockStatus, 16)

        thumbnailView.findViewById<MediaImageView>(R.id.image)?.let { imageView ->
            imageView.post {
                try {
                    imageView.setMediaThumbnailWithFile(item.thumbnailMedia, imageView.width, 0, null)
                } catch (e: Exception) {
                    Timber.e("Error setting thumbnail")
                }
            }
        }

        thumbnailView.setOnClickListener {
            // Uses the parent category captured when this thumbnail was built. With a null
            // presenter the tap does nothing.
            presenter?.onEssentialOrAnnalClicked(item.category, subdisciplineCategory)
        }

        // Thumbnails are appended in list order.
        groupEssentials?.addView(thumbnailView)
    }
}
