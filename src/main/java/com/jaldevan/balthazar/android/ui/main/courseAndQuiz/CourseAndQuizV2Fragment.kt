/*
 * Shows the course and quiz Compose screen: newInstance stores a category and a children-content
 * flag in the arguments bundle, and onViewCreated reads them back to set the title and the
 * screen's starting category.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment

class CourseAndQuizV2Fragment: BaseComposeMainFragment() {

    companion object {

        private const val EXTRA_FOR_CHILDREN_CONTENT = "EXTRA_FOR_CHILDREN_CONTENT"

        fun newInstance(tabCategory: Category?, forChildrenContent: Boolean) : CourseAndQuizV2Fragment {
            return CourseAndQuizV2Fragment().apply {
                val args = Bundle()
                // This key is repeated as a literal in onViewCreated, so both must change
                // together.
                args.putParcelable("EXTRA_CATEGORY", tabCategory)
                args.putBoolean(EXTRA_FOR_CHILDREN_CONTENT, forChildrenContent)
                arguments = args
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val category = arguments?.getParcelable<Category>("EXTRA_CATEGORY")

        setContentWithTitle(null, category?.title) {
            // Without arguments the flag falls back to false; a null category gives a null
            // starting id and title.
            CourseAndQuizV2Screen(
                initialCourseAndQuizCategoryId = category?.id,
                forChildrenContent = arguments?.getBoolean(EXTRA_FOR_CHILDREN_CONTENT) ?: false
            )
        }
    }
}
