/*
 * Hosts the tablet list of course posts and keeps one post selected. onCreate reads the posts and
 * parent category from the fragment arguments and registers for app foreground and background
 * events. onViewCreated builds the RecyclerView first and then asks the presenter to load the
 * posts. The presenter answers through displayPostList and onPostChapterSelected. On the first
 * display, the preselected post, or else the first post, is reported to the presenter and
 * highlighted, and each selection is passed on to the activity when the activity implements the
 * listener.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentListOnlyBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment

import kotlin.math.max

class TabletCoursePostListFragment : MvpFragment<TabletCoursePostListMvp.IPresenter>(), IContentScreen, TabletCoursePostListMvp.IView, ForegroundLifecycleCallback.Listener {

    private var _binding: FragmentListOnlyBinding? = null
    /**
     * The binding is only valid between onCreateView and onDestroyView; reading it outside that
     * span throws.
     */
    private val binding get() = _binding!!

    private var adapter: TabletCoursePostListAdapter? = null
    private var mListener: CoursePostListFragmentListener? = null

    private var parentCategory: Category? = null
    private var postList: List<Post>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentListOnlyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The category is read only when the post-list key is present; without that key, both
        // fields stay null.
        if(arguments != null && arguments?.containsKey(POSTS_LIST_EXTRA_KEY) == true){
            postList = arguments?.getParcelableArrayList(POSTS_LIST_EXTRA_KEY)
            parentCategory = arguments?.getParcelable("EXTRA_CATEGORY")
        }
        activity?.let {
            // The listener is registered on an application-wide callback, so onDestroy must remove
            // it to balance this call.
            ForegroundLifecycleCallback.get(it.application).addListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host is optional; if the activity does not implement the listener, selections are
        // not forwarded anywhere.
        if (activity is CoursePostListFragmentListener) {
            mListener = activity as CoursePostListFragmentListener
        }
        // The adapter must exist before loading starts, because the presenter's reply through
        // displayPostList writes into it.
        setupListRecyclerview()
        presenter?.loadCoursePosts(parentCategory, postList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told before the binding is cleared.
        presenter?.onViewDestroyed()
        _binding = null
    }

    override fun onDestroy() {
        activity?.let {
            ForegroundLifecycleCallback.get(it.application).removeListener(this)
        }
        super.onDestroy()
    }

    override fun createPresenter(): TabletCoursePostListMvp.IPresenter {
        return TabletCoursePostListPresenter(
                ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
                ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        )
    }

    private fun setupListRecyclerview() {
        // The adapter gets the presenter, so row taps reach onPostClicked without passing through
        // this fragment.
        adapter = TabletCoursePostListAdapter(presenter)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.listRecyclerview.layoutManager = layoutManager
        binding.listRecyclerview.adapter = adapter
    }

    override fun onPostChapterSelected(position: Int, item: Post?) {
        // The highlight is updated first, then the host is told which post was chosen.
        adapter?.selectedPosition = position
        mListener?.onPostChapterSelected(item)
    }

    override fun displayPostList(posts: List<Post>) {
        adapter?.setItemList(posts)
        // Automatic selection happens only while nothing is selected and there is at least one
        // post, so a later reload keeps the user's choice.
        if(adapter?.selectedPosition == -1 && posts.isNotEmpty()) {
            //Search for preselectedPostId index in postList
            val preSelectedPostId = arguments?.getString(POSTS_PRESELECTED_POST_ID)
            // indexOfFirst gives -1 when the preselected id is missing or matches no post.
            val preSelectedPostPosition = posts.filterNotNull().indexOfFirst { post -> post.id == preSelectedPostId }
            // The index is clamped so that -1 falls back to the first row; an id found at index 3
            // stays 3, and a missing id gives 0.
            val finalSelection = max(0, preSelectedPostPosition)
            // The presenter is told as if that row had been tapped, then the row is highlighted.
            presenter?.onPostClicked(finalSelection, posts[finalSelection])
            adapter?.selectedPosition = finalSelection
        }
    }

    /**
     * App foreground and background changes are only forwarded to the presenter.
     */
    override fun onBecameForeground() {
        presenter?.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter?.onActivityBecameBackground()
    }

    interface CoursePostListFragmentListener {
        fun onPostChapterSelected(item: Post?)
    }

    companion object {
        private const val POSTS_LIST_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.TabletCoursePostListFragment.postLists"
        private const val POSTS_PRESELECTED_POST_ID = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.TabletCoursePostListFragment.postSelected"

        /**
         * All three values are stored under fixed keys, which onCreate and displayPostList read
         * back.
         */
        fun newInstance(parentCategory: Category?, postList: ArrayList<Post>?, preselectedPostId: String?): TabletCoursePostListFragment {
            val fragment = TabletCoursePostListFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", parentCategory)
            args.putParcelableArrayList(POSTS_LIST_EXTRA_KEY, postList)
            args.putString(POSTS_PRESELECTED_POST_ID, preselectedPostId)
            fragment.arguments = args
            return fragment
        }
    }
}
