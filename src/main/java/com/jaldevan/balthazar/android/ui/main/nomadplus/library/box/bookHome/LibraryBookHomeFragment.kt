/*
 * Shows a grid of child categories for either a Category passed in the arguments or a LibraryBook
 * passed through SharedBundle.tempData, and opens the matching activity when the presenter asks it
 * to. onViewCreated decides which of the two sources applies. onResume then asks the presenter to
 * load that source's children. The presenter answers through toggleProgress, showEmpty,
 * displayChildrenList and the open* callbacks. Each list result builds a new ListAdapter, whose
 * display type picks both the grid width and the view holder class.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingTutoActivity
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity

@Deprecated("use DisciplineListFragment")
class LibraryBookHomeFragment : AbstractMainFragment<LibraryBookHomeMvp.IPresenter>(), LibraryBookHomeMvp.IView {

    /**
     * Replaced with a new instance on every displayChildrenList call; null until the first result
     * arrives.
     */
    private var adapter: ListAdapter? = null
    /**
     * Set only when no category argument is present and SharedBundle.tempData holds a LibraryBook
     * at onViewCreated time.
     */
    private var libraryBookdId: String? = null
    /**
     * Read from the arguments in onViewCreated; while it is non-null, onResume loads its children
     * and ignores libraryBookdId.
     */
    private var category: Category? = null

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * The book is not put in the bundle: it goes into the shared SharedBundle.tempData field
         * and is read back in onViewCreated, so this fragment's arguments stay empty and take the
         * tempData branch there.
         */
        fun newInstance(libraryBook: LibraryBook): LibraryBookHomeFragment {
            val bundle = Bundle()
            SharedBundle.tempData = libraryBook
            val fragment = LibraryBookHomeFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The category travels as a Parcelable under EXTRA_CATEGORY, so it lives in the fragment's
         * own arguments rather than in shared state.
         */
        fun newInstance(category: Category): LibraryBookHomeFragment {
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_CATEGORY, category)
            val fragment = LibraryBookHomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): LibraryBookHomeMvp.IPresenter {
        return LibraryBookHomePresenter(DatasourceFactory.libraryBookContentDatasource(context),
            DatasourceFactory.contentProgressionManager(context),
            SharedPreferencesUtils.getInstance(requireContext()),
            DatasourceFactory.appEventsManager(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_librarybook_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.WHITE)
        // A category argument wins over tempData; tempData is only checked when no category was
        // passed.
        if (arguments?.getParcelable<Category>(EXTRA_CATEGORY) != null) {
            category = arguments?.getParcelable(EXTRA_CATEGORY)
            if (category != null) {
                // Only COURSE_AND_QUIZ categories get the switcher, tab pager and toolbar; any
                // other category just has its children listed.
                if (ContentType.COURSE_AND_QUIZ == category?.contentType) {
                    setupAsCourseAndQuizMainTab()
                }
            }
        } else if (SharedBundle.tempData is LibraryBook) {
            libraryBookdId = (SharedBundle.tempData as LibraryBook).id
        }

        setUpErrorView()
    }

    /**
     * Called only after category was checked non-null, so the !! below holds.
     */
    private fun setupAsCourseAndQuizMainTab() {
        setupLibraryBookSwitcher()
        setupViewPagerForMainTabLayout(null)
        setupToolbar(category!!.title, false)
    }

    /**
     * commitAllowingStateLoss lets the replace go through even after the state has been saved, at
     * the cost of the transaction not being kept if the state is restored.
     */
    private fun setupLibraryBookSwitcher() {
        childFragmentManager.run {
            beginTransaction()
                .replace(com.jaldevan.jaldevan.R.id.container_fragment_switcher_librarybooks, LibraryBookSwitcherFragment.newInstance())
                .commitAllowingStateLoss()
        }
    }

    /**
     * Loading here rather than once in onViewCreated fetches the list again each time the screen
     * returns to the foreground, for example after an activity it opened finishes. If neither a
     * category nor a book id was set, nothing is loaded.
     */
    override fun onResume() {
        super.onResume()
        if (category != null) {
            presenter?.loadCategoryChildren(category!!)
        } else {
            libraryBookdId?.let {
                presenter.loadLibraryBookDisciplines(it)
            }
        }
    }

    /**
     * showEmpty only toggles this view's visibility, so the icon and texts set here are what the
     * empty state shows.
     */
    private fun setUpErrorView() {
        requireView().findViewById<ErrorView>(R.id.list_errorview).setErrorIcon(R.drawable.sad)
        requireView().findViewById<ErrorView>(R.id.list_errorview).setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title))
        requireView().findViewById<ErrorView>(R.id.list_errorview).setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
    }

    override fun toggleProgress(showProgress: Boolean) {
        if (showProgress) {
            requireView().findViewById<LoaderView>(R.id.list_progressbar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LoaderView>(R.id.list_progressbar).visibility = View.GONE
        }
    }

    override fun showEmpty() {
        requireView().findViewById<ErrorView>(R.id.list_errorview).visibility = View.VISIBLE
    }

    /**
     * A CENTER_CIRCLE display type gives one column; any other value, null included, gives two.
     * Removing decoration 0 before adding keeps repeated calls from stacking padding: on the
     * second call the count is 1, that one is removed and a new one is added, leaving 1.
     */
    override fun displayChildrenList(disciplineList: MutableList<CategoryWithIcon>, displayType: CategoryDisplayType?) {
        val spanCount = if (CategoryDisplayType.CENTER_CIRCLE == displayType) 1 else 2
        val layoutManager = GridLayoutManager(context, spanCount)

        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).layoutManager = layoutManager

        if (requireView().findViewById<RecyclerView>(R.id.list_recyclerview).itemDecorationCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.list_recyclerview).removeItemDecorationAt(0)
        }
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).addItemDecoration(ListPaddingDecoration(requireContext(), 8, 8, spanCount))

        // A fresh adapter is needed because the display type is fixed in its constructor and may
        // differ between results.
        adapter = ListAdapter(presenter, displayType)

        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).adapter = adapter

        adapter!!.setItemList(disciplineList)
    }

    override fun openDisciplinePage(item: CourseDisciplineListItem?) {
        startActivity(DisciplineActivity.getStartingIntent(context, item, ""))
    }

    override fun openSingleQuizOfDiscipline(item: CourseDisciplineListItem) {
        startActivity(QuizActivity.getQuizStartingIntent(context, item.singleQuizChapterToOpenDirectly))
    }

    override fun openDimensionTestQuiz(dimensionTestCategory: Category) {
        startActivity(QuizActivity.getDimensionTestQuizStartingIntent(context, dimensionTestCategory))
    }

    override fun openDimensionTestResults(dimensionTestCategory: Category, dimensionTestResultCategory: Category?) {
        startActivity(DimensionTestResultsActivity.getStartingIntent(requireContext(), dimensionTestCategory, dimensionTestResultCategory))
    }

    override fun openCategoryChildrenListPage(category: Category) {
        startActivity(LibraryBookHomeActivity.getStartingIntent(requireContext(), category))
    }

    override fun openVideoRecorderPage(videoRecorderCategory: Category, tutoPost: Post?) {
        startActivity(VideoRecordingTutoActivity.getStartingIntent(requireContext(), videoRecorderCategory, tutoPost))
    }

    override fun openVideoRecorderResultsPage(videoRecorderResultCategory: Category, videoRecorderCategory: Category) {
        startActivity(VideoAutoReviewActivity.getStartingIntentForLastSavedVideo(requireContext(), videoRecorderCategory))
    }

    /**
     * The display type picks the holder class, and both are returned as
     * LibraryBookHomeDisciplineViewHolder. Every holder gets the presenter.
     */
    private class ListAdapter(private val presenter: LibraryBookHomeMvp.IPresenter, private val displayType: CategoryDisplayType?)
        : BaseListAdapter<LibraryBookHomeDisciplineViewHolder, CategoryWithIcon>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryBookHomeDisciplineViewHolder {
            return if (CategoryDisplayType.CENTER_CIRCLE == displayType) {
                LibraryBookHomeCircleDisciplineViewHolder.newInstance(parent.context, parent, presenter)
            } else {
                LibraryBookHomeDisciplineViewHolder.newInstance(parent.context, parent, presenter)
            }
        }
    }
}
