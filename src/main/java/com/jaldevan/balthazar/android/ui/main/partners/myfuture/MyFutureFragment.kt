/*
 * Shows a grid of MyFuture items for either a root screen or a child box, through a presenter
 * built from service lookups. A root instance is created with a title and loads content with
 * loadRootBox, while a child instance is created from a MyFutureBox that is parked in
 * SharedSessionBundle.tempMapData under its id and read back in onViewCreated. The same presenter
 * is cast to the adapter's item presenter and the scroll listener's presenter, so list clicks and
 * scrolling call back into it, and it drives the screen through the IView methods. The agenda and
 * requests buttons are drawn with Compose at the top when the presenter asks for them.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentMyfutureBinding
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.list.MyFutureAdapter
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

class MyFutureFragment : BaseMvpMainFragment<MyFutureMvp.IPresenter>(), MyFutureMvp.IView {

    private var adapter: MyFutureAdapter? = null
    /**
     * Null on the root screen and holds the EXTRA_ID argument on a child screen. onResume uses it
     * to decide whether the availability check runs.
     */
    private var myFutureBoxId: String? = null

    /**
     * Only valid between onCreateView and onDestroyView
     */
    private var _binding: FragmentMyfutureBinding? = null
    /**
     * Throws if read outside the view's lifetime, for example from a presenter callback that
     * arrives after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * The BUSINESS optional service must be registered, because the !! throws on a null lookup.
     * The push notification service may be null and is passed on as it is.
     */
    override fun createPresenter(): MyFutureMvp.IPresenter {
        val analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
        val businessService = ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)!!
        val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        val eventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        val nomadPlusService = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        val pushNotificationService = ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
        return MyFuturePresenter(analyticsManager, businessService, libraryService, eventsService, nomadPlusService, pushNotificationService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMyfutureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()

        // Only newInstance(box) writes EXTRA_ID, so a non-null value marks a child screen.
        myFutureBoxId = arguments?.getString("EXTRA_ID")
        if (myFutureBoxId != null) {
            // We load data on child page: we retrieve MyFutureBox from temporary map
            val myFutureBox = SharedSessionBundle.tempMapData[myFutureBoxId]
            // If the map has no entry for the id, or the entry is not a MyFutureBox, nothing is
            // loaded and the list stays empty.
            if (myFutureBox is MyFutureBox) {
                presenter?.loadDataForBox(myFutureBox)
            }
        } else {
            // We load data on root (we don't have a saved id)
            setupToolbar(arguments?.getString(EXTRA_TITLE, null), false, null)
            presenter.loadRootBox()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only load data on root screen (not subscreen)
        if (myFutureBoxId == null) {
            // Runs on every resume, so returning to the root screen checks again, and the
            // presenter may call refreshAgendaAndRequestsButtons with new flags.
            presenter?.checkAgendaAndRequestsAvailability()
        }
    }

    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * Builds a root screen. The title goes into the toolbar in onViewCreated, and a null title
         * is stored as given.
         */
        fun newInstance(title: String?): Fragment {
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)

            val myFutureFragment = MyFutureFragment()
            myFutureFragment.arguments = args
            return myFutureFragment
        }

        /**
         * Builds a child screen. The box travels through the shared map rather than the Bundle,
         * and only its id is put into the arguments.
         */
        fun newInstance(box: MyFutureBox): Fragment {
            val args = Bundle()

            val myFutureFragment = MyFutureFragment()

            // We save MyFutureBox and retrieve it when the fragment's view is created
            SharedSessionBundle.tempMapData[box.id.orEmpty()] = box
            args.putString("EXTRA_ID", box.id)

            myFutureFragment.arguments = args
            return myFutureFragment
        }
    }

    private fun initRecyclerView() {

        // The presenter must also implement MyFutureItemPresenter, or this cast throws when the
        // view is created.
        adapter = MyFutureAdapter(presenter as MyFutureItemPresenter, resources.getBoolean(R.bool.tablet_mode))

        // With 4 columns on tablets and 2 otherwise, the adapter decides how many columns each
        // position takes. A span of columnsCount fills a whole row, and 1 is used while the
        // adapter is null.
        val columnsCount = if (resources.getBoolean(R.bool.tablet_mode)) 4 else 2
        val layoutManager = GridLayoutManager(context, columnsCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter?.getSpanSize(position, columnsCount) ?: 1
            }
        }

        binding.listRecyclerview.layoutManager = layoutManager
        binding.listRecyclerview.adapter = adapter
        // The presenter must also implement MyFutureScrollListenerItemPresenter. The listener gets
        // the same layoutManager, so it can read scroll positions from it.
        binding.listRecyclerview.addOnScrollListener(
            MyFutureScrollListener(layoutManager, presenter as MyFutureScrollListener.MyFutureScrollListenerItemPresenter)
        )
    }

    /**
     * Replaces the whole list. The call does nothing if initRecyclerView has not created the
     * adapter yet.
     */
    override fun displayList(items: List<Any>) {
        adapter?.setItemList(items)
    }

    override fun launchDeeplink(deeplink: String) {
        launchUrlIntent(deeplink)
    }

    override fun openAgendaPage() {
        navigateTo(NavigableDestination.EventsAgenda)
    }

    override fun openSponsorContactedPage() {
        navigateTo(NavigableDestination.SponsorInfoContactedList)
    }

    override fun refreshAgendaAndRequestsButtons(displayAgendaButton: Boolean, displayRequestsButton: Boolean) {
        // Each call sets new top content with the latest flags, and the button lambdas forward
        // clicks to the presenter.
        binding.composeViewTop.apply {
            init {
                TopButtons(
                    displayAgendaButton = displayAgendaButton,
                    displayRequestsButton = displayRequestsButton,
                    onAgendaButtonClicled = {
                        presenter?.onAgendaClicked()
                    },
                    onRequestsButtonClicked = {
                        presenter?.onSponsorContactedClicked()
                    }
                )
            }
        }
    }

    override fun openMyFutureBoxPage(box: MyFutureBox) {
        // Starts the box activity only while the fragment has a context. Without one, the call
        // does nothing.
        context?.let {
            startActivity(MyFutureBoxActivity.getStartingIntent(requireContext(), box))
        }
    }

    override fun displayEmptyBoxMessage(emptyMessage: String) {
        // Each call shows a new dialog with the fixed tag in the child fragment manager.
        SimpleDialogFragment.newInstance(emptyMessage).show(childFragmentManager, "SimpleDialogFragment")
    }

    override fun openLibraryBook(libraryBook: LibraryBook) {
        navigateTo(NavigableDestination.LibraryBookFromOutsideOfLibrary(libraryBook))
    }

    /**
     * Reads from sponsorInfos at position, not from item, so position must be a valid index into
     * that list. The id is null when either nested sponsorInfo level is null.
     */
    override fun launchSponsorInfoPage(item: MyFutureSponsor, sponsorInfos: List<MyFutureSponsor>, position: Int) {
        navigateTo(NavigableDestination.SponsorInfoPage(
            sponsorInfoId = sponsorInfos[position].sponsorInfo?.sponsorInfo?.id,
            sponsorInfo = sponsorInfos[position].sponsorInfo)
        )
    }

    override fun displayErrorView() {
        // To override default behaviour
    }

    /**
     * Both progress methods touch binding, so the presenter may call them only while the view
     * exists.
     */
    override fun hideProgressBar() {
        binding.listProgressbar.visibility = View.GONE
    }

    override fun displayProgressBar() {
        binding.listProgressbar.visibility = View.VISIBLE
    }
}


/**
 * Draws nothing when both flags are false. Each shown button has weight 1, so a single button
 * fills the row and two buttons share it equally, separated by paddingMedium.
 */
@Composable
private fun TopButtons(
    displayAgendaButton: Boolean,
    displayRequestsButton: Boolean,
    onAgendaButtonClicled: () -> Unit,
    onRequestsButtonClicked: () -> Unit
) {
    if (displayAgendaButton || displayRequestsButton) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = paddingSmall,
                    end = paddingSmall,
                    top = paddingMedium
                ),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {
            if (displayAgendaButton) {
                ButtonVertical(
                    modifier = Modifier.weight(1f),
                    iconResourceId = R.drawable.ic_events_count,
                    label = stringResource(com.jaldevan.jaldevan.R.string.partnersScreen_tab_events_title),
                    onClick = onAgendaButtonClicled
                )
            }
            if (displayRequestsButton) {
                ButtonVertical(
                    modifier = Modifier.weight(1f),
                    iconResourceId = R.drawable.ic_requests_check,
                    label = stringResource(com.jaldevan.jaldevan.R.string.partnersScreen_tab_requests_title),
                    onClick = onRequestsButtonClicked
                )
            }
        }
    }
}
