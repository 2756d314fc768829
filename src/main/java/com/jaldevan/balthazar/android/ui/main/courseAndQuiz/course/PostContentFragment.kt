package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class PostContentFragment : BaseComposeMainFragment(), IViewPagerItem {
    companion object {
        private const val EXTRA_DISPLAY_TITLE = "DISPLAY_TITLE"
        fun newInstance(postId: String?, parentCategory: Category?, displayTitle: Boolean = true): PostContentFragment {
            val fragment = PostContentFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_ID", postId)
            bundle.putParcelable("EXTRA_CATEGORY", parentCategory)
            bundle.putBoolean(EXTRA_DISPLAY_TITLE, displayTitle)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The factory gets the application context rather than the fragment, so the ViewModel never
     * holds on to this fragment's context.
     */
    private val viewModel by viewModels<PostContentViewModel> { CourseAndQuizViewModelsFactory(requireContext().applicationContext) }
    private var isVisible = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentWithTitle(
            viewModel,
            null
        ) {
            val postId = arguments?.getString("EXTRA_ID")
            val parentCategory = arguments?.getParcelable<Category>("EXTRA_CATEGORY")
            // Both the missing-arguments case and the missing-key case read as true, so the title
            // shows unless it was explicitly turned off.
            val displayTitle = arguments?.getBoolean(EXTRA_DISPLAY_TITLE, true) == true
            PostContentScreen(viewModel, postId, parentCategory, isVisible, displayTitle)
        }

        // This runs after the content is set; a null helper skips initialization.
        viewModel.textToSpeechHelper?.initialize(this)
    }

    override fun onPageVisible(position: Int, visible: Boolean) {
        // The composable is not recomposed when this flag changes, so the new visibility reaches
        // the screen only when the content is next composed.
        isVisible = visible
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Let the text-to-speech helper handle its own results before falling back to the default handling
        val isActivityResultManaged = viewModel.textToSpeechHelper?.onActivityResult(requestCode, resultCode, data) == true
        // Only results the text-to-speech helper did not handle go on to the default handling;
        // when there is no helper, every result falls through.
        if(!isActivityResultManaged) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
