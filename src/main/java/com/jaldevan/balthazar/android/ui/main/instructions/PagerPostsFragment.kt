/*
 * Shows a category's child posts as swipeable pages, with a start button that leads to the
 * dimension test quiz. The fragment reads the category from its arguments in onViewCreated and
 * asks the presenter to load posts on each resume. The presenter calls back displayPosts,
 * hideStartQuizButton, close and openTestQuiz. The fragment runs either standalone, where it sets
 * up its own toolbar, or nested in ModalPagerPostsFragment, which builds it from the same category
 * argument. Whether parentFragment is null decides the toolbar and whether the start button closes
 * a modal.
 */
package com.jaldevan.balthazar.android.ui.main.instructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentPagerBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.ModalDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CoursePagerAdapter

class PagerPostsFragment : BaseMvpMainFragment<PagerPostsMvp.IPresenter>(), PagerPostsMvp.IView {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws outside that window.
     */
    private var _binding: FragmentPagerBinding? = null

    private var category: Category? = null

    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun createPresenter(): PagerPostsMvp.IPresenter {
        // Fails when the fragment is not attached to a context
        requireContext()
        return PagerPostsPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing, category stays null, so no toolbar is set and onResume loads
        // nothing.
        this.category = arguments?.getParcelable(EXTRA_CATEGORY)
        category?.let {
            if (parentFragment == null) {
                setupToolbar(it.title, displayUpArrow = false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        category?.let {
            presenter.loadPosts(it)
        }
    }

    override fun displayPosts(posts: List<Post>) {
        // Each call builds a new adapter on the child fragment manager, so every resume replaces
        // the pages and rebinds the indicator to the pager.
        val adapter = CoursePagerAdapter(childFragmentManager, requireContext())
        adapter.setCourseList(category, posts)
        binding.listViewPager.adapter = adapter
        binding.pagerIndicator.setViewPager(binding.listViewPager)

        binding.btnStart.setOnClickListener {
            // A non-null parent fragment marks the pages as embedded, so the presenter closes the
            // hosting modal before it opens the quiz.
            presenter?.onStartButtonClicked(isEmbedded = parentFragment != null)
        }
    }

    override fun openTestQuiz(category: Category) {
        navigateTo(NavigableDestination.Exercise(null, category))
    }

    override fun close() {
        val parent = parentFragment
        // Only a ModalPagerPostsFragment parent is dismissed; with no parent or any other parent,
        // close has no effect.
        if (parent is ModalPagerPostsFragment) {
            parent.dismissAllowingStateLoss()
        }
    }

    override fun hideStartQuizButton() {
        binding.btnStart.visibility = View.GONE
    }

    companion object {

        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun newInstance(category: Category): PagerPostsFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_CATEGORY, category)
            val fragment = PagerPostsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    class ModalPagerPostsFragment : ModalDialogFragment() {

        override fun onStart() {
            super.onStart()

            // Each onStart creates a fresh PagerPostsFragment from the stored category and passes
            // an empty title when the category has none.
            arguments?.getParcelable<Category>(EXTRA_CATEGORY)?.let {
                val dialogFragment = PagerPostsFragment.newInstance(it)
                changeFragment(dialogFragment, null, it.title ?: "")
            }
        }

        companion object {
            fun newInstance(category: Category): ModalPagerPostsFragment {
                val args = Bundle()
                args.putParcelable(EXTRA_CATEGORY, category)
                val fragment = ModalPagerPostsFragment()
                fragment.arguments = args
                return fragment
            }
        }
    }
}
