/*
 * Hosts the correction list screen. It reads the annals category from its arguments, builds the
 * list, and asks the presenter to load that category's corrections. The presenter pushes results
 * back through setCorrectionItemList and requests navigation through
 * launchCorrectionDetailsScreen. The adapter and view holders forward row taps to the same
 * presenter. The presenter's loadData hands its list straight back to the view before returning,
 * so the adapter must be attached before loadData is called.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentTrainingAnnalsCorrectionListBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration

class AnnalsCorrectionListFragment :
    MvpFragment<AnnalsCorrectionListMvp.IPresenter>(),
    AnnalsCorrectionListMvp.IView,
    IContentScreen {

    companion object{
        /**
         * These strings serve only as Bundle keys, so newInstance and the reads below must use the
         * same constants.
         */
        private const val ANNALS_CATEGORY_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.TrainingAnnalsCorrectionListFragment.annalsCategory"
        private const val CORRECTION_CATEGORY_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.TrainingAnnalsCorrectionListFragment.correctionCategory"

        /**
         * Puts both categories into the arguments Bundle so they survive fragment recreation;
         * either may be null.
         */
        fun newInstance(
            annalsCategory: Category?,
            correctionListCategory: Category?
        ): AnnalsCorrectionListFragment {
            val argument = Bundle().apply {
                putParcelable(ANNALS_CATEGORY_EXTRA_KEY, annalsCategory)
                putParcelable(CORRECTION_CATEGORY_EXTRA_KEY, correctionListCategory)
            }

            return AnnalsCorrectionListFragment().apply {
                arguments = argument
            }
        }
    }

    /**
     * The binding exists only between onCreateView and onDestroyView, and the non-null accessor
     * throws outside that window.
     */
    private var _binding: FragmentTrainingAnnalsCorrectionListBinding? = null
    private val binding: FragmentTrainingAnnalsCorrectionListBinding
        get() = _binding!!

    /**
     * A new adapter is built in each onViewCreated, so a recreated view starts empty and reloads
     * its data.
     */
    private var adapter: AnnalsCorrectionListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTrainingAnnalsCorrectionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep a destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = AnnalsCorrectionListAdapter(presenter)

        binding.trainingAnnalsCorrectionRecyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.trainingAnnalsCorrectionRecyclerview.adapter = adapter
        // Each new view has a fresh RecyclerView, so adding the decoration here does not stack
        // duplicates.
        binding.trainingAnnalsCorrectionRecyclerview.addItemDecoration(ListPaddingDecoration(requireContext(), 5))

        // Only the annals category is read back; the presenter scans its subcategories for
        // corrections.
        val annalCategory = arguments?.getParcelable<Category>(ANNALS_CATEGORY_EXTRA_KEY)
        presenter?.loadData(annalCategory)
    }

    /**
     * The cast assumes the LIBRARY_BOOK_CONTENT service implements ILibraryBookContentDatasource.
     */
    override fun createPresenter(): AnnalsCorrectionListMvp.IPresenter {
        return AnnalsCorrectionListPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        )
    }

    override fun setCorrectionItemList(itemList: List<Post?>?) {
        // A null list becomes empty and null entries are dropped. filterNotNull also returns a new
        // list, so the adapter never shares the presenter's mutable list.
        adapter?.setItemList(itemList?.filterNotNull() ?: emptyList())
    }

    override fun launchCorrectionDetailsScreen(
        annalsCategoryId: String?,
        correctionCategoryTitle: String?,
        correction: Post?,
        parentCategory: Category?
    ) {
        // Passes the annals category id, the correction category title, the tapped post and its
        // correction category.
        navigateTo(NavigableDestination.AnnalsCorrectionPost(annalsCategoryId, correctionCategoryTitle, correction, parentCategory))
    }
}
