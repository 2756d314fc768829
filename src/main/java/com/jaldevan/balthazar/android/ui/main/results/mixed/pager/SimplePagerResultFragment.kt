/*
 * Shows one pager page per category, each page a SimpleResultsFragment for that category. On view
 * creation the adapter is attached, the presenter is asked to load categories, and the toolbar
 * title comes from the category passed to newInstance. The presenter answers through
 * displayForCategories, which fills the adapter and then links the pager to the main tab layout.
 * The binding is valid only between onCreateView and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentSimpleViewpagerBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.main.results.mixed.SimpleResultsFragment

class SimplePagerResultFragment : BaseMvpMainFragment<SimplePagerResultsMvp.IPresenter>(), SimplePagerResultsMvp.IView, ViewPager.OnPageChangeListener {

    companion object {

        /**
         * Stores the category in the arguments under "EXTRA_CATEGORY", so it survives fragment
         * recreation; onViewCreated reads it back to set the toolbar title.
         */
        fun newInstance(category: Category): SimplePagerResultFragment {
            val fragment = SimplePagerResultFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentSimpleViewpagerBinding? = null
    private var adapter: PagerAdapter? = null
    /**
     * Non-null view of _binding that throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var categoryId: String? = null

    override fun createPresenter(): SimplePagerResultsMvp.IPresenter {
        requireContext()
        // Throws ClassCastException if the service registered for LIBRARY_BOOK_CONTENT is not an
        // ILibraryBookContentDatasource.
        return SimplePagerResultsPresenter(
            contentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSimpleViewpagerBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, because the fragment can outlive its view.
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment manager makes this fragment, not the activity, the owner of the page
        // fragments.
        adapter = PagerAdapter(childFragmentManager)
        binding.trainingViewpager.adapter = adapter
        binding.trainingViewpager.addOnPageChangeListener(this)

        // Runs after the adapter is attached, so displayForCategories has an adapter to fill; if
        // presenter is null, nothing loads.
        presenter?.loadCategories()

        // Without arguments the toolbar is left alone; a category with a null title gives an empty
        // title.
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.let{ category ->
            activityListener?.setupToolbar(category.title ?: "", false)
        }

    }

    override fun getTabLayoutViewPager(): ViewPager = binding.trainingViewpager

    override fun displayForCategories(contentCategoriesList: List<Category>) {
        adapter?.setItemList(contentCategoriesList)

        if (contentCategoriesList.isNotEmpty()) {
            onPageSelected(0)
        }
        // Runs after setItemList, so the pager handed on already holds the new pages.
        setupViewPagerForMainTabLayout(binding.trainingViewpager)
    }

    fun replaceContentFragment(fragmentToDisplay: BaseMvpMainFragment<*>?) {
        // Does nothing when no activity listener is attached or no fragment is given.
        if (activityListener != null && fragmentToDisplay != null) {

            activityListener?.replaceContentFragment(fragmentToDisplay, true)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    private class PagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        private var itemList: List<Category> = ArrayList()

        /**
         * Builds a new fragment for each position the pager requests; two categories give
         * positions 0 and 1.
         */
        override fun getItem(position: Int): Fragment = SimpleResultsFragment.newInstance(itemList[position])

        override fun getCount(): Int = itemList.size

        override fun getPageTitle(position: Int): CharSequence? = itemList[position].title

        fun setItemList(categoriesList: List<Category>) {
            itemList = categoriesList
            // Tells the pager the count and pages changed, so it rebuilds them from the new list.
            notifyDataSetChanged()
        }

    }

}
