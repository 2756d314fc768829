/*
 * Shows the contents of one library box as a single-column list and carries out the presenter's
 * requests to open other screens. newInstance puts the box in SharedSessionBundle.tempMapData and
 * passes only its id. onViewCreated reads the box back, sets up the list and toolbar, and asks the
 * presenter to load it unless the kept adapter already holds items. The presenter replies through
 * the IView methods: children fill the adapter, nested boxes open as another instance of this
 * fragment or as a shelf, and a book opens its info page. The subscribe button and the paywall
 * reflect subscription state.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentNomadplusLibraryBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment

class NomadPlusLibraryBoxContentFragment : BaseMvpMainFragment<NomadPlusLibraryBoxContentMvp.IPresenter>(), NomadPlusLibraryBoxContentMvp.IView {

    companion object {
        const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"

        /**
         * The box is not put in the Bundle, and onViewCreated finds it again by id. The map entry
         * must still exist when the view is created, or the screen stays empty.
         */
        fun newInstance(libraryBox: LibraryBox): NomadPlusLibraryBoxContentFragment {
            // save object into shared session memory, only its id goes into the arguments
            SharedSessionBundle.tempMapData[libraryBox.id ?: ""] = libraryBox
            return NomadPlusLibraryBoxContentFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_LIBRARY_BOX, libraryBox.id)
                }
            }
        }

    }

    /**
     * Set only between onCreateView and onDestroyView, and binding throws if it is read outside
     * that window.
     */
    private var _binding: FragmentNomadplusLibraryBoxBinding? = null
    private val binding get() = _binding!!

    private var libraryBox: LibraryBox? = null
    /**
     * Kept on the fragment rather than the view, so it outlives onDestroyView and still holds the
     * loaded items when the fragment comes back from the back stack.
     */
    private var adapter: NomadPlusLibraryBoxContentAdapter? = null

    /**
     * Each service is looked up in ServiceProvider by its FeatureCore key and cast to the type the
     * presenter constructor takes.
     */
    override fun createPresenter(): NomadPlusLibraryBoxContentMvp.IPresenter {
        return NomadPlusLibraryBoxContentPresenter(
                ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNomadplusLibraryBoxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the map has no box for this id, the method returns early: no list, no toolbar and no
        // load.
        val libraryBox = (SharedSessionBundle.tempMapData[arguments?.getString(EXTRA_LIBRARY_BOX)] as? LibraryBox) ?: return
        this.libraryBox = libraryBox

        // Parsed as (itemCount ?: 0) > 0. A new fragment has no adapter and gives false, while one
        // returning with, say, 5 items gives true and skips the reload.
        val hasBeenRestored = adapter?.itemCount ?: 0 > 0

        initRecyclerView()
        setupToolbar(toolbarTitle = this.libraryBox?.title ?: "", displayUpArrow = true)

        if (!hasBeenRestored) {
            presenter.loadContent(this.libraryBox!!)
        }

    }

    private fun initRecyclerView() {
        if (adapter == null) {
            // IPresenter extends NomadPlusLibraryListMvpPresenter, so this cast holds. The adapter
            // is made once and reused when the view is created again.
            adapter = NomadPlusLibraryBoxContentAdapter(presenter as NomadPlusLibraryListMvpPresenter)
        }
        binding.listRecyclerview.layoutManager = GridLayoutManager(context, 1)
        binding.listRecyclerview.adapter = adapter
        // Added once per created view, since each onCreateView inflates a new RecyclerView.
        binding.listRecyclerview.addItemDecoration(ListPaddingDecoration(requireContext(), 0, 90))
        binding.listRecyclerview.isNestedScrollingEnabled = true
    }

    override fun displayLibraryBoxChildren(box: LibraryBox, children: List<LibraryItem>, isFreeLibraryBookMode: Boolean) {
        adapter?.setItemList(box, children.toMutableList(), isFreeLibraryBookMode)
    }

    override fun displayLibraryBoxContentAsList(libraryBox: LibraryBox) {
        // A nested box opens as a new instance of this fragment on the back stack, so Back returns
        // to the parent box. The tag includes the box id.
        activityListener?.replaceContentFragment(newInstance(libraryBox), "fragment-box${libraryBox.id}", addToBackStack = true, displayBackArrow = true)
    }

    override fun displayLibraryBoxContentAsShelf(item: LibraryBox) {
        activityListener?.replaceContentFragment(LibraryBoxShelfFragment.newInstance(item), "fragment-box-shelf${item.id}", addToBackStack = true, displayBackArrow = true)
    }

    override fun toggleSubscribeButton(show: Boolean) {
        // Hiding leaves any earlier click listener in place. Showing sets a listener that passes
        // this page and the box title to the presenter.
        if (!show) {
            binding.btnSubscribe.visibility = View.GONE
            return
        }
        binding.btnSubscribe.setOnClickListener {
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, libraryBox?.title ?: "")
        }
        binding.btnSubscribe.visibility = View.VISIBLE
    }

    /**
     * Opens the paywall for the default global placement and takes the analytics source from that
     * same placement.
     */
    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        navigateTo(
            destination = NavigableDestination.NomadPlusPaywallForPlacement(
                placement = PurchasePlacement.DEFAULT_GLOBAL,
                source = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
            )
        )
    }

    override fun openLibraryBookInfoPage(libraryBook: LibraryBook) {
        activityListener?.replaceContentFragment(LibraryItemLeafFragment.newInstanceForLibraryBook(libraryBook), "fragment-book-info${libraryBook.id}", addToBackStack = true, displayBackArrow = true)
    }

    override fun launchDeeplink(deeplink: String) {
        launchUrlIntent(deeplink)
    }
}
