package com.jaldevan.balthazar.android.ui.main.events.details

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import timber.log.Timber

class EventsDetailsFragment : BaseSponsorInfoWithContactMvvmFragment() {

    private val viewModel: EventsDetailsViewModel by viewModels { MyFutureViewModelsFactory() }

    companion object {

        fun newInstance(eventId: String?, displayColorCode: String?): EventsDetailsFragment {
            val fragment = EventsDetailsFragment()
            fragment.arguments = Bundle().apply {
                putString("EXTRA_ID", eventId)
                putString("EXTRA_CUSTOM_COLOR_CODE", displayColorCode)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
        subscribeSponsorInfoContactObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                EventDetailsScreen(
                    viewModel = viewModel,
                    onLaunchViewLocationIntent = {
                        launchViewLocationIntent(it)
                    },
                    onLaunchAddToCalendarIntent = {
                        launchAddToCalendarIntent(it)
                    },
                    onLaunchRegistrationExternalUrl = {
                        it?.let {
                            launchRegistrationExternalUrl(it)
                        }
                    }
                )
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Arguments are read on every resume rather than once, so the event is reloaded each time
        // the screen comes back, e.g. after a registration or calendar flow.
        val customColorCode = arguments?.getString("EXTRA_CUSTOM_COLOR_CODE")
        // With no event id nothing is loaded; the color code may be null and is passed through as
        // is.
        arguments?.getString("EXTRA_ID")?.let { id ->
            viewModel.loadEvent(id, customColorCode)
        }
    }

    /**
     * The sponsor color is not used; showing the confirmation is handled the same way as a
     * confirmed lead.
     */
    override fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        onLeadSentConfirmed()
    }

    override fun onLeadSentConfirmed() {
        viewModel.checkAfterLeadSentConfirmed()
    }



    private fun launchViewLocationIntent(address: String) {
        // Any failure to start the maps activity is logged and swallowed so the screen stays open.
        try {
            startActivity(IntentUtils.createGeolocationIntent(address))
        } catch (exception: Exception) {
            Timber.e("Could not open maps for $address")
        }
    }

    private fun launchAddToCalendarIntent(event: Event?) {
        try {
            // The address is added only when the city name is non-empty; a null event, address or
            // city gives an empty string.
            val address = if ((event?.address?.cityName?.length ?: 0) > 0) event?.addressAsString
                ?: "" else ""
            startActivity(IntentUtils.createInsertCalendarIntent(
                event?.title,
                event?.dateStart,
                event?.dateEnd,
                address,
                (event?.entireDays == true)
            ))
        } catch (exception: Exception) {
            Timber.e("Could not open calendar")
        }
    }

    private fun launchRegistrationExternalUrl(registrationExternalUrl: String){
        launchRegistrationExternalUrlActivityResult.launch(WebviewDialogActivity.getStartingIntent(requireContext(), registrationExternalUrl))
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires; the view model is told only when the web view returns
     * RESULT_OK, so a cancel or back press leaves state unchanged.
     */
    private val launchRegistrationExternalUrlActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.afterRegistrationExternalUrlClosed()
        }
    }
}
