/*
 * Tablet course-and-quiz screen that shows two child panes side by side: a discipline list in
 * container_fragment_list and a details pane in container_fragment_details. The factory methods
 * store the category and a display mode in the arguments, and onCreateView reads them back to
 * choose which list fragment to install. When the list reports an opened discipline,
 * onDisciplineOpen fills the details pane with either a further list level or the category
 * content. The error view is set up once the view exists, and its button opens profile editing
 * through LoginActivity. No presenter is used.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.TabFragmentCourseAndQuizBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListDisplayMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragmentListener

class TabletCourseAndQuizFragment : BaseMvpMainFragment<Mvp.IPresenter<*>>(), ErrorView.ErrorButtonListener, DisciplineListFragmentListener, IContentScreen {

    private var _binding: TabFragmentCourseAndQuizBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; any access outside that window throws
     * a NullPointerException.
     */
    private val binding: TabFragmentCourseAndQuizBinding
        get() {
            return _binding!!
        }

    /**
     * Read from the arguments in onCreateView; when it is null, no list fragment is added.
     */
    private var category: Category? = null

    companion object {

        @JvmStatic
        fun newInstance(category: Category?) : TabletCourseAndQuizFragment {
            val fragment = TabletCourseAndQuizFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            args.putSerializable("EXTRA_FOR_DISPLAY_MODE", DisciplineListDisplayMode.MAIN_TAB_REVISIONS)
            fragment.arguments = args
            return fragment
        }

        /**
         * FAMILY_CHILDREN_CONTENT is the only mode that makes onCreateView pick
         * newInstanceForFamilyChildrenContent.
         */
        fun newInstanceForFamilyChildrenContent(category: Category?) : TabletCourseAndQuizFragment {
            val fragment = TabletCourseAndQuizFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            args.putSerializable("EXTRA_FOR_DISPLAY_MODE", DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TabFragmentCourseAndQuizBinding.inflate(inflater, container, false)

        category = arguments?.getParcelable("EXTRA_CATEGORY")
        // The safe cast turns a missing or wrong-typed extra into null, which falls through to the
        // main-tab list.
        val displayMode = arguments?.getSerializable("EXTRA_FOR_DISPLAY_MODE") as? DisciplineListDisplayMode

        category?.let {
            val listFragment = if(displayMode == DisciplineListDisplayMode.FAMILY_CHILDREN_CONTENT)
                DisciplineListFragment.newInstanceForFamilyChildrenContent(it)
            else
                DisciplineListFragment.newInstanceAsMainTab(it)
            // Runs each time the view is created, so a new list fragment replaces whatever the
            // container holds. The commit runs asynchronously.
            childFragmentManager.beginTransaction().replace(R.id.container_fragment_list, listFragment).commit()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it from
        // holding destroyed views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done here rather than in onAttach, because the binding only exists after onCreateView.
        setUpErrorView()
    }

    override fun onAttach(context: Context) {
        // The safe call skips toolbar setup when no listener is attached. displaySearchIcon
        // returns true, so the icon is requested whenever a listener is present.
        super.onAttach(context)
        // toolbar init
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    private fun setUpErrorView() {
        val errorView = binding.courseDisciplineListErrorview
        errorView.setErrorIcon(R.drawable.sad)

        errorView.setErrorTitle(this.getLabel(com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_title))
        errorView.setErrorText(this.getLabel(com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
        // Registering this fragment as the listener routes clicks to onErrorButtonClicked.
        errorView.setErrorButtonListener(this.getLabel(com.jaldevan.jaldevan.R.string.profileUserScreen_profiling_infos_edit_button_text), this)
    }

    override fun onErrorButtonClicked() {
        val startingIntent = LoginActivity.getEditProfilingStartingIntent(context)
        startActivity(startingIntent)
    }

    override fun onDisciplineOpen(category: Category) {
        // If the library datasource finds disciplines, super-disciplines, sections or
        // interdisciplines under the category, another list level is shown. Otherwise its content
        // is shown. Both branches replace the details pane and allow the commit even after state
        // has been saved.
        if (ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
                        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource, category)) {
            val aFragment: Fragment = DisciplineListFragment.newInstanceForCategoryChildren(category)
            childFragmentManager.beginTransaction().replace(R.id.container_fragment_details, aFragment).
                commitAllowingStateLoss()
        } else {
            val fragment: Fragment = CategoryContentFragment.newInstance(category)
            childFragmentManager.beginTransaction().replace(R.id.container_fragment_details, fragment).
                commitAllowingStateLoss()
        }
    }

    /**
     * This screen has no presenter.
     */
    override fun createPresenter() = null

    override fun displaySearchIcon() = true

    /**
     * The tablet layout needs no reaction when the list has loaded.
     */
    override fun onDisciplinesLoadedNotEmpty() {
    }
}
