/*
 * Shows the quizzes of an annals category as a vertical list. newInstance packs the category and
 * quiz list into the fragment arguments. onViewCreated builds the adapter and the RecyclerView,
 * and onStart reads the arguments back and passes them to the presenter. The presenter then drives
 * the view through showProgress, hideProgress, displayQuizList and launchQuizScreen. The adapter
 * must exist before onStart so that displayQuizList has somewhere to put rows, and binding is
 * usable only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentSimpleListResponsiveBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.jaldevan.R

class AnnalsQuizListFragment : MvpFragment<AnnalsQuizListMvp.IPresenter>(), AnnalsQuizListMvp.IView, IContentScreen {

    //region Companion
    companion object {
        private const val EXTRA_QUIZ_LIST = "EXTRA_QUIZ_LIST"

        @JvmStatic
        fun newInstance(annalsCategory: Category?, quizList : ArrayList<Quiz>?) : AnnalsQuizListFragment {
            val bundle = Bundle()
            // The category key is a literal string, unlike the quiz list key, so onStart must read
            // it with exactly the same text.
            bundle.putParcelable("EXTRA_CATEGORY", annalsCategory)
            bundle.putParcelableArrayList(EXTRA_QUIZ_LIST, quizList)
            return AnnalsQuizListFragment().apply {
                arguments = bundle
            }
        }
    }
    //endregion

    //region Variables
    private var _binding: FragmentSimpleListResponsiveBinding? = null
    /**
     * Throws if used while no view exists, for example if showProgress or hideProgress is called
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    private var adapter: AnnalsQuizListAdapter? = null
    //endregion

    //region Override Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSimpleListResponsiveBinding.inflate(inflater,container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter keeps whatever presenter reference exists at this moment, and each row
        // receives that same reference, even if it is null.
        this.adapter = AnnalsQuizListAdapter(presenter)
        val dimens = resources.getDimensionPixelSize(R.dimen.spacing_small)
        // Adds horizontal padding only, using the small spacing dimension on the left and right
        // and none on the top or bottom.
        binding.listRecyclerview.setPadding(dimens, 0, dimens, 0)
        binding.listRecyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.listRecyclerview.adapter = adapter
        binding.listRecyclerview.addItemDecoration(DividerItemDecoration(requireContext(), com.jaldevan.balthazar.android.R.drawable.divider_8dp, true, true))
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment reloads the list from the same
        // arguments.
        val category = arguments?.getParcelable<Category>("EXTRA_CATEGORY")
        val quizList = arguments?.getParcelableArrayList<Quiz>(EXTRA_QUIZ_LIST)
        presenter?.loadData(category, quizList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is destroyed, because the fragment can outlive its view.
        _binding = null
    }

    override fun createPresenter(): AnnalsQuizListMvp.IPresenter {
        // Casts the service returned for PROGRESSIONS_QUIZ to QuizProgressionsService, and a
        // service of any other type throws ClassCastException here.
        return AnnalsQuizListPresenter(ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService)
    }

    override fun showProgress() {
        AnimateUtils.showFadeIn(binding.listProgressbar, 200)
    }

    override fun hideProgress() {
        // Uses the same 200 value as the fade in, and leaves the bar INVISIBLE so the layout keeps
        // its space.
        AnimateUtils.hideFadeOut(binding.listProgressbar, View.INVISIBLE, 200)
    }

    override fun displayQuizList(quizList: List<AnnalsQuizListItem>) {
        adapter?.setItemList(quizList)
    }

    override fun launchQuizScreen(parentCategory: Category?, quiz: Quiz?) {
        this.navigateTo(NavigableDestination.QuizAnnals(parentCategory, quiz))
    }
    //endregion

}
