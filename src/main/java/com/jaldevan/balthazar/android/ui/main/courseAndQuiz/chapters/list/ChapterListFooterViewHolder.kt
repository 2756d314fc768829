/*
 * Binds a chapter-list footer row to a subdiscipline category. It picks the title from whether the
 * category is annals or essentials, and it forwards row clicks to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.views.UnderlineTextView
import kotlinx.android.extensions.LayoutContainer

class ChapterListFooterViewHolder(override val containerView: View, val presenter: DisciplineChaptersListMvp.IPresenter) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun update(subdisciplineCategory: Category) {
        // A category that is neither annals nor essentials leaves the title text unchanged, which
        // may still hold text from a previous binding.
        if(subdisciplineCategory.isSubDisciplineAnnals()) {
            containerView.findViewById<UnderlineTextView>(R.id.txt_title)?.setText(R.string.courseAndQuiz_courseChapterListScreen_libraryType_annals_button_text)
        } else if(subdisciplineCategory.isSubDisciplineEssentials()) {
            containerView.findViewById<UnderlineTextView>(R.id.txt_title)?.setText(R.string.courseAndQuiz_courseChapterListScreen_libraryType_essentials_button_text)
        }

        // Setting a new listener replaces the old one, so a reused holder reports only its latest
        // category.
        containerView.setOnClickListener({
            presenter.onSubdisciplineAnnalsOrEssentialFooterClicked(subdisciplineCategory)
        })
    }

}
