/*
 * Root screen of the NomadPlus library, acting as the MVP view for a presenter built from core
 * services looked up through ServiceProvider. On view creation it attaches a list adapter and,
 * unless that adapter already holds items, asks the presenter to load the root boxes, passing any
 * NomadPlus product id from the launching deeplink. The presenter answers through
 * displayLibraryBoxes, toggleSubscribeButton and the open and display methods. Detail screens are
 * either pushed with replaceContentFragment or reached through navigateTo, depending on
 * isInLibraryTabNavigation. An EventBus subscription reloads the root boxes when the subscription
 * status changes.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.FragmentNomadplusLibraryBinding
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsDp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.NomadPlusLibraryBoxContentFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item.LibraryItemLeafFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf.LibraryBoxShelfFragment
import com.jaldevan.jaldevan.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NomadPlusLibraryFragment : BaseMvpMainFragment<NomadPlusLibraryMvp.IPresenter>(),
    NomadPlusLibraryMvp.IView {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentNomadplusLibraryBinding? = null
    private val binding: FragmentNomadplusLibraryBinding
        get() = _binding!!

    /**
     * Unlike the binding, the adapter outlives onDestroyView, so a view recreated from the back
     * stack reuses the loaded items instead of loading them again.
     */
    private var adapter: NomadPlusLibraryRootListAdapter? = null
    /**
     * Holds the deeplink product id only until the first load in onViewCreated has been requested;
     * after that it is reset to null.
     */
    private var deeplinkProductId: String? = null
    private var fromCourseAndQuizTab: Boolean = false

    companion object {
        private const val EXTRA_FROM_COURSE_AND_QUIZ_TAB = "EXTRA_FROM_COURSE_AND_QUIZ_TAB"

        fun newInstance(): NomadPlusLibraryFragment {
            val args = Bundle()
            val fragment = NomadPlusLibraryFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The flag set here changes the toolbar title, zeroes the list's top margin and makes
         * every detail screen open by fragment replacement.
         */
        fun newInstanceFromCourseAndQuizTab(): NomadPlusLibraryFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_FROM_COURSE_AND_QUIZ_TAB, true)
            val fragment = NomadPlusLibraryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both libraryBookManager and bookManager receive the service registered under
     * FeatureCore.LIBRARY; each cast throws if the registered service has a different type.
     */
    override fun createPresenter(): NomadPlusLibraryMvp.IPresenter {
        val context = requireContext()
        return NomadPlusLibraryPresenter(
            mediaDataSource = ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService,
            libraryBookManager = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            nomadPlusManager = ServiceProvider.getCoreService(
                FeatureCore.NOMAD_PLUS
            ) as INomadPlusManager,
            analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            sharedPreferencesManager = SharedPreferencesUtils.getInstance(context),
            bookManager = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            appEventsManager = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // onCreateView runs again each time the view is recreated, while the registration lasts
        // until onDestroy; without the check, EventBus would reject a second register call for the
        // same subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        _binding = FragmentNomadplusLibraryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both missing arguments and a missing key yield false, which is the case for newInstance.
        fromCourseAndQuizTab =
            arguments?.getBoolean(EXTRA_FROM_COURSE_AND_QUIZ_TAB, false) ?: false

        if(!fromCourseAndQuizTab) {
            setupToolbar(getLabel(R.string.tab_nomadplus_title), false)
        } else {
            setupToolbar(getLabel(R.string.nomadplus_library_as_popin_title), false)
            (binding.listRecyclerview.layoutParams as? CoordinatorLayout.LayoutParams)?.topMargin = getAsDp(0)
        }

        with(binding) {
            btnSubscribe.setOnClickListener {
                presenter?.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_HOME)
            }
        }

        // True only when the adapter survived an earlier view and already holds items, for example
        // on return from a pushed detail screen; the list is then reattached without a reload.
        val recyclerViewWasAlreadyPopulated = adapter != null && adapter!!.itemCount > 0

        initRecyclerView()

        if(!recyclerViewWasAlreadyPopulated) {
            // The product id is read only when the intent data contains the NomadPlus deeplink
            // path; an empty id leaves deeplinkProductId null.
            if (activity?.intent?.data?.toString()?.contains(getString(R.string.app_deeplink_nomad_plus_path)) == true) {
                val nomadPlusProductId =
                    IntentUtils.getNomadPlusProductIdFromDeeplinkUri(requireContext(), activity?.intent?.data)
                if (!TextUtils.isEmpty(nomadPlusProductId)) {
                    deeplinkProductId = nomadPlusProductId
                }
            }

            presenter.loadRootLibraryBoxes(deeplinkProductId)

            // Clearing both the field and the activity's intent data after the load is requested
            // keeps a later reload, or a new instance of this fragment, from applying the same
            // deeplink again.
            if (deeplinkProductId != null) {
                deeplinkProductId = null
                activity?.intent?.data = null
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tells the host to hide its search icon, since displaySearchIcon returns false; nothing
        // happens while activityListener is null.
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    override fun onDestroy() {
        // Paired with the registration in onCreateView, so subscription changes keep reaching this
        // fragment while its view is destroyed on the back stack.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initRecyclerView() {
        // The first call creates the adapter; on a later call the view is new, so a padding
        // decoration is added here, and displayLibraryBoxes then finds a count of 1 and adds none.
        if (adapter == null) {
            adapter = NomadPlusLibraryRootListAdapter(presenter as NomadPlusLibraryMvp.IPresenter)
        } else {
            binding.listRecyclerview.addItemDecoration(ListPaddingDecoration(requireContext(),0, 75))
        }

        binding.listRecyclerview.run {
            // A fresh layout manager is set because each recreated view brings a new RecyclerView
            // that has none.
            layoutManager = LinearLayoutManager(this@NomadPlusLibraryFragment.context)
            adapter = this@NomadPlusLibraryFragment.adapter
        }
    }

    /**
     * MVP contract methods
     */

    override fun displayLibraryBoxes(
        libraryBoxList: List<LibraryBox>,
        isAlreadySubscribed: Boolean,
        singleProductConfigured: Boolean
    ) {
        // The decoration is added only once per RecyclerView, so repeated reloads, such as
        // subscription changes, keep the same padding.
        if (binding.listRecyclerview.itemDecorationCount == 0) {
            binding.listRecyclerview.addItemDecoration(ListPaddingDecoration(requireContext(),0, 75))
        }
        // The adapter is created in onViewCreated before any load is requested, so normally this
        // call is not skipped.
        adapter?.setItemList(libraryBoxList, isAlreadySubscribed, singleProductConfigured)
    }

    override fun toggleSubscribeButton(show: Boolean) {
        binding.btnSubscribe.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun refreshLibraryTitle(rootBox: LibraryBox?) {
        adapter?.refreshLibraryTitle(rootBox)
    }

    override fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?) {
        navigateTo(
            NavigableDestination.NomadPlusPaywallForPlacement(
                placement = PurchasePlacement.NOMAD_PLUS_LIBRARY,
                source = PurchasePlacement.NOMAD_PLUS_LIBRARY.analyticsSource,
            )
        )
    }

    /**
     * Outside library tab navigation the box contents are pushed as a fragment; inside it the box
     * is handed to the LibraryItemDetails destination.
     */
    override fun displayLibraryBoxContentAsList(libraryBox: LibraryBox) {
        if (!isInLibraryTabNavigation()) {
            val fragment = NomadPlusLibraryBoxContentFragment.newInstance(libraryBox)
            activityListener?.replaceContentFragment(fragment, true, true)
        } else {
            navigateTo(NavigableDestination.LibraryItemDetails(libraryItem = libraryBox))
        }
    }

    override fun openLibraryBookInfoPage(libraryBook: LibraryBook) {
        if (!isInLibraryTabNavigation()) {
            val fragment =
                LibraryItemLeafFragment.newInstanceForLibraryBook(libraryBook)
            // The tag carries the book id, so each book's info page gets its own fragment tag.
            activityListener?.replaceContentFragment(
                fragment,
                "fragment-book-info${libraryBook.id}",
                true,
                true
            )
        } else {
            navigateTo(NavigableDestination.LibraryItemDetails(libraryItem = libraryBook))
        }
    }

    override fun launchDeeplink(deeplink: String) {
        launchUrlIntent(deeplink)
    }

    override fun displayLibraryBoxContentAsShelf(item: LibraryBox) {
        if (!isInLibraryTabNavigation()) {
            val fragment = LibraryBoxShelfFragment.newInstance(item)
            activityListener?.replaceContentFragment(
                fragment,
                "fragment-box-shelf${item.id}",
                true,
                true
            )
        } else {
            navigateTo(NavigableDestination.LibraryItemDetails(libraryItem = item))
        }
    }

    override fun openLibraryBookFromShelf(parentLibraryBox: LibraryBox) {
        if (!isInLibraryTabNavigation()) {
            val fragment =
                LibraryItemLeafFragment.newInstanceForShelfLibraryBox(libraryBox = parentLibraryBox)
            activityListener?.replaceContentFragment(
                fragment,
                "fragment-box-shelf-details${parentLibraryBox.id}",
                true,
                true
            )
        } else {
            // Inside library tab navigation, a book opened from a shelf goes to the
            // LibraryItemInShelf destination built from its parent box, not to LibraryItemDetails.
            navigateTo(NavigableDestination.LibraryItemInShelf(fromLibraryBox = parentLibraryBox))
        }
    }

    /**
     * For example, a fragment made by newInstanceFromCourseAndQuizTab returns false whatever its
     * host, and so does a default instance hosted outside MainActivity.
     */
    private fun isInLibraryTabNavigation(): Boolean {
        return !fromCourseAndQuizTab && activity is MainActivity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        // Runs on the main thread and reuses deeplinkProductId, which is already null once
        // onViewCreated has requested its first load.
        presenter?.loadRootLibraryBoxes(deeplinkProductId)
    }

    /**
     * The MainActivity toolbar search icon is hidden on this screen.
     */
    override fun displaySearchIcon(): Boolean {
        return false
    }
}
