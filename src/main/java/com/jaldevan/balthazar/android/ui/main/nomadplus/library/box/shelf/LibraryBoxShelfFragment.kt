/*
 * Shows the child boxes of one library box as a vertical list, with an optional subscribe button.
 * newInstance parks the box in the shared temp map and passes only its id. onViewCreated reads the
 * box back, sets up the toolbar and list, then asks the presenter to load. Results come back
 * through the view methods, which fill the list, toggle the button, open a tapped box's details,
 * launch a deeplink or open the paywall.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentNomadplusLibraryBoxShelfBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment

class LibraryBoxShelfFragment : BaseMvpMainFragment<LibraryShelfMvp.IPresenter>(), LibraryShelfMvp.IView {

    private class ListBoxAdapter(private val presenter: NomadPlusLibraryListMvpPresenter)
        : BaseListAdapter<LibraryShelfBoxViewHolder, LibraryBox>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryShelfBoxViewHolder {
            // The last flag is read from the adapter's size at the moment the holder is created.
            // For example, it is true with one box listed and false with three.
            return LibraryShelfBoxViewHolder.newInstance(
                parent.context,
                parent,
                presenter,
                itemCount < 2
            )
        }
    }

    private var _binding: FragmentNomadplusLibraryBoxShelfBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the backing field is
     * null and this getter throws.
     */
    private val binding get() = _binding!!

    /**
     * Assigned only in initRecyclerView, which runs only when the box is found;
     * displayChildrenAsShelf relies on it being set.
     */
    private lateinit var adapter: ListBoxAdapter
    private var libraryBox: LibraryBox? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNomadplusLibraryBoxShelfBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun createPresenter(): LibraryShelfMvp.IPresenter {
        // The library service fills two slots: the shelf's own data source and the base
        // presenter's.
        return LibraryBoxShelfPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS),
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS),
            ServiceProvider.getCoreService(FeatureCore.LIBRARY),
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The argument holds only the box id; the box itself was stored in the shared temp map by
        // newInstance. If nothing, or something other than a LibraryBox, sits under that id, the
        // toolbar, the list and the load are all skipped.
        SharedSessionBundle.getTempMapData()[arguments?.getString(EXTRA_LIBRARY_BOX)]?.let {
            if (it is LibraryBox) {
                libraryBox = it
                setupToolbar(it.title ?: "", true)
                // The list is built before loadContent so the adapter is ready when the children
                // arrive.
                initRecyclerView()
                presenter.loadContent(libraryBox)
            }
        }
    }

    // //////////////////
    // Internal
    // //////////////////

    private fun initRecyclerView() {
        // The adapter takes the list-presenter type, so the presenter from createPresenter must
        // also be one for this cast to succeed.
        adapter = ListBoxAdapter((presenter as NomadPlusLibraryListMvpPresenter))
        val linearlayoutmanager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        with(binding.listRecyclerview) {
            layoutManager = linearlayoutmanager
            adapter = this@LibraryBoxShelfFragment.adapter
            addItemDecoration(ListPaddingDecoration(requireContext(), 0, 35))
        }
    }

    override fun toggleSubscribeButton(show: Boolean) {
        if (!show) {
            binding.btnSubscribe.visibility = View.GONE
            return
        }

        // The title sent with the click is empty when the box or its title is null.
        binding.btnSubscribe.setOnClickListener {
            presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, libraryBox?.title ?: "")
        }
        binding.btnSubscribe.visibility = View.VISIBLE
    }

    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        // The vendor id argument is unused; every call opens the paywall for the default global
        // placement, with that placement's own analytics source.
        navigateTo(
            NavigableDestination.NomadPlusPaywallForPlacement(
                placement = PurchasePlacement.DEFAULT_GLOBAL,
                source = PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
            )
        )
    }

    override fun displayChildrenAsShelf(childrenBoxes: List<LibraryBox>) {
        this.adapter.setItemList(childrenBoxes)
    }

    override fun openLibraryBoxDetails(libraryBox: LibraryBox) {
        val fragment: LibraryItemLeafFragment = LibraryItemLeafFragment.newInstanceForShelfLibraryBox(libraryBox)
        // Appending the id gives each box its own tag; for example, id 42 gives
        // fragment-box-shelf-details42.
        activityListener?.replaceContentFragment(
            fragment,
            TAG_FRAGMENT_BOX_SHELF_DETAILS + libraryBox.id,
            addToBackStack = true,
            displayBackArrow = true
        )
    }

    override fun launchDeeplink(deeplink: String) {
        launchUrlIntent(deeplink)
    }

    companion object {

        private const val TAG_FRAGMENT_BOX_SHELF_DETAILS = "fragment-box-shelf-details"
        private const val EXTRA_LIBRARY_BOX = "EXTRA_LIBRARY_BOX"

        fun newInstance(libraryBox: LibraryBox): LibraryBoxShelfFragment {
            // The box goes into the in-memory map keyed by its id, not into the bundle; a null id
            // is stored under the empty key.
            SharedSessionBundle.getTempMapData()[libraryBox.id ?: ""] = libraryBox
            return LibraryBoxShelfFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_LIBRARY_BOX, libraryBox.id)
                }
            }
        }
    }
}
