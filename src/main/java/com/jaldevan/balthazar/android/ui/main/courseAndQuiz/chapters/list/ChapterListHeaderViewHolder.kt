/*
 * Binds the collapsible header row of one chapter-list section. update fills the title, an
 * optional colored corner banner and a premium indicator icon from a Category. displayAsExpanded
 * separately rotates the arrow and swaps the row background, so callers invoke each as needed.
 * When expanded, the header uses a top-rounded border that lines up with the footer's left, right
 * and bottom border. When collapsed, it uses a full card border.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import kotlinx.android.extensions.LayoutContainer
import timber.log.Timber

class ChapterListHeaderViewHolder(override val containerView: View,
                                  val presenter: DisciplineChaptersListMvp.IPresenter,
                                  private val displayNomadPlusPremiumContentIndicator: Boolean) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

        private var txtTitle: TextView? = containerView.findViewById(R.id.txt_title)
        private var txtExtra: TextView? = containerView.findViewById(R.id.txt_extra)
        private var iconArrow: View? = containerView.findViewById(R.id.icon_arrow)

    fun update(category: Category) {
        txtTitle?.text = category.title

        //corner texte banner
        if (!category.cornerBannerText.isNullOrEmpty() && !category.isSubDisciplineAnnals()  && !category.isSubDisciplineEssentials()) {
            txtExtra?.text = category.cornerBannerText ?: ""
            category.getValidCornerBannerColorCode()?.let { colorCode ->
                try {
                    txtExtra?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
                } catch (e: Exception) {
                    Timber.e("Error applying cornerBannerColor")
                }
            }
            txtExtra?.visibility = View.VISIBLE

            // The 12dp vertical padding on the title applies only with the banner. The other
            // branch resets it to zero, because a recycled holder may still carry it.
            val paddingVertical = UIUtils.dpToPx(containerView.context, 12)
            txtTitle?.setPadding(0, paddingVertical, 0, paddingVertical)
        } else if (txtExtra != null) {
            txtExtra?.visibility = View.GONE
            txtTitle?.setPadding(0, 0, 0, 0)
        }

        if ((category.isSubDisciplineAnnals() || category.isSubDisciplineEssentials()) && displayNomadPlusPremiumContentIndicator) {
            val nomadPlusIndicatorDrawable = ContextCompat.getDrawable(containerView.context, com.jaldevan.jaldevan.R.drawable.ic_nomadplus_diamant)
            val iconSize = 20.asPx
            // setCompoundDrawables needs explicit bounds, so the icon is sized to 20.asPx on each
            // side.
            nomadPlusIndicatorDrawable?.setBounds(0, 0, iconSize, iconSize)
            txtTitle?.setCompoundDrawables(nomadPlusIndicatorDrawable, null, null, null)
        } else {
            // Clears any icon left over from a previous binding of a recycled holder.
            txtTitle?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    fun displayAsExpanded(expanded: Boolean, animate: Boolean) {
        // Nothing happens when the title view is missing from the layout.
        if (txtTitle != null) {
            if (expanded) {
                // Expanded rotates the arrow from 180 to 0 degrees, and collapsed does the
                // reverse.
                val animator = ObjectAnimator.ofFloat(iconArrow, "rotation", 180f, 0f)
                animator.start()
                if (!animate) {
                    animator.duration = 0
                }
                containerView.setBackgroundResource(R.drawable.border_top_radius_pale_grey)
            } else {
                val animator = ObjectAnimator.ofFloat(iconArrow, "rotation", 0f, 180f)
                animator.start()
                if (!animate) {
                    animator.duration = 0
                }
                containerView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp)
            }
        }

    }
}
