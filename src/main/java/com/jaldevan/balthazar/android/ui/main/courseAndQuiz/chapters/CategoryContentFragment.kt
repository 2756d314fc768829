/*
 * Shows either a category's content or a library book's content in a Compose screen, depending on
 * which argument the fragment was created with. The companion factories store that argument, and
 * onViewCreated reads it back to pick the screen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class CategoryContentFragment : BaseComposeMainFragment() {

    /**
     * The factory is built with the application context, and the view model is created lazily when
     * first used in onViewCreated.
     */
    private val viewModel: CategoryContentViewModel by viewModels {CourseAndQuizViewModelsFactory(requireContext().applicationContext)}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The category is checked first, so if both keys are present the early return skips the
        // library branch. If neither is present, no content is set.
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.also { category ->
            setContentWithTitle(viewModel, "") {
                // A null category id is passed on as an empty string.
                CategoryContentScreen(viewModel = viewModel, categoryId = category.id?:"", onTitleReady = {})
            }
            return
        }

        arguments?.getString("EXTRA_LIBRARY_BOOK")?.also { libraryBookId ->
            setContentWithTitle(viewModel, "") {
                CategoryContentScreenForLibraryBook(viewModel = viewModel, libraryBookId = libraryBookId)
            }
            return
        }
    }

    companion object {
        /**
         * Each factory writes exactly one of the two keys that onViewCreated looks for.
         */
        fun newInstance(category: Category) =
            CategoryContentFragment().apply {
                arguments = Bundle().apply { putParcelable("EXTRA_CATEGORY", category) }
            }

        fun newInstanceForLibraryBook(libraryBookId: String) =
            CategoryContentFragment().apply {
                arguments = Bundle().apply { putString("EXTRA_LIBRARY_BOOK", libraryBookId) }
            }
    }
}
