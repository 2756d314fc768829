/*
 * A deprecated screen that shows the training subcategories of one category as pages of a
 * ViewPager. newInstance stores the category id in the arguments, and onViewCreated builds the
 * pager adapter, registers the fragment as page listener and asks the presenter to load that id.
 * The presenter answers through setupToolbar and displayTrainingCategories, which fills the
 * adapter, reports the first page as selected and links the pager to the main tab layout. The
 * binding exists only between onCreateView and onDestroyView, so every method that touches it must
 * run inside that window.
 */
package com.jaldevan.balthazar.android.ui.main.training

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentSimpleViewpagerBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.main.instructions.InstructionsDialogFragment

@Deprecated("Merged inside DisciplineListFragment")
class TrainingFragment : BaseMvpMainFragment<TrainingMvp.IPresenter>(), TrainingMvp.IView, ViewPager.OnPageChangeListener {
    private var _binding: FragmentSimpleViewpagerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    private var adapter: TrainingPagerAdapter? = null

    companion object {
        fun newInstance(category: Category): TrainingFragment {
            val args = Bundle()
            // The key must match the one read in onViewCreated, or the presenter receives a null
            // id.
            args.putString("EXTRA_ID", category.id())
            val fragment = TrainingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): TrainingMvp.IPresenter {
        // The presenter reads categories from the library book content service taken from the
        // service provider.
        return TrainingPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT)) as TrainingMvp.IPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSimpleViewpagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the child fragment manager so the page fragments belong to this fragment.
        adapter = TrainingPagerAdapter(childFragmentManager)
        binding.trainingViewpager.adapter = adapter
        // Registering this fragment routes each swipe to onPageSelected below, which forwards the
        // page's category to the presenter.
        binding.trainingViewpager.addOnPageChangeListener(this)

        // When there are no arguments, the id passed on is null.
        presenter?.loadCategory(arguments?.getString("EXTRA_ID"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun getTabLayoutViewPager(): ViewPager? {
        return binding.trainingViewpager
    }

    /**
     * Both setupToolbar overrides only delegate to the base class and exist to satisfy the two
     * IView declarations.
     */
    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        super.setupToolbar(toolbarTitle, displayUpArrow)
    }

    override fun setupToolbar(
        title: String?,
        displayUpArrow: Boolean,
        tabLayoutViewPager: ViewPager?
    ) {
        super.setupToolbar(title, displayUpArrow, tabLayoutViewPager)
    }

    override fun displayTrainingCategories(trainingCategoryList: List<Category>) {
        adapter?.setItemList(trainingCategoryList)

        if (trainingCategoryList.isNotEmpty()) {
            // Both calls hand the presenter the same first category, because setItemList has just
            // stored this list in the adapter.
            presenter?.onPageSelected(trainingCategoryList[0])
            onPageSelected(0)
        }

        // Runs even for an empty list, so the pager is linked to the tab layout with no pages.
        setupViewPagerForMainTabLayout(binding.trainingViewpager)
    }

    override fun displayExamInstructions() {
        val dialogFragment = InstructionsDialogFragment.newInstance()
        // requireFragmentManager throws if the fragment is not attached when the presenter asks
        // for the dialog.
        dialogFragment.show(requireFragmentManager(), "InstructionsDialogFragment")
    }

    fun replaceContentFragment(fragmentToDisplay: BaseMvpMainFragment<*>?) {
        if (fragmentToDisplay == null) return

        // Nothing happens when activityListener is null.
        activityListener?.replaceContentFragment(fragmentToDisplay, true)
    }

    /* ViewPager.OnPageChangeListener */
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Positions outside the list give a null category, which is passed on as null.
        presenter?.onPageSelected(adapter?.getItemObject(position))
    }
}
