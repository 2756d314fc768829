/*
 * Shows the details of one event picked by id. A fragment hosts a Compose screen that observes the
 * view model's LiveData and renders a loader, an error view, or the event's images, title, date
 * row, address row, HTML body and footer buttons. The fragment reads the id and an optional color
 * code from its arguments in onResume and asks the view model to load the event. User actions go
 * either to view model methods or to fragment callbacks that start map, calendar or web view
 * activities. A web view closed with RESULT_OK and a confirmed lead are both reported back to the
 * view model, which can then update the state the screen observes.
 */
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
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R as BalthazarR
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.core.utils.WordUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageRoundedCorners
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoFormationPickerBottomSheetView
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.jaldevan.R
import java.time.temporal.ChronoUnit

/**
 * Hosts the event details screen and carries out the actions Compose cannot do on its own here:
 * launching the maps, calendar and web view intents. It inherits the lead-contact flow, whose
 * observers are subscribed in onCreate, and sends that flow's confirmation on to this screen's
 * view model.
 */
class EventsDetailsFragment : BaseSponsorInfoWithContactMvvmFragment() {

    /**
     * Scoped to this fragment through the viewModels delegate, so the same instance is kept across
     * recompositions and configuration changes while the fragment lives; the factory is used only
     * when the instance is first created.
     */
    private val viewModel: EventsDetailsViewModel by viewModels { MyFutureViewModelsFactory() }

    companion object {

        /**
         * Both values may be null. A null id means onResume never calls loadEvent, so the screen
         * shows whatever dataState the view model already holds.
         */
        fun newInstance(eventId: String?, displayColorCode: String?): EventsDetailsFragment {
            val fragment = EventsDetailsFragment()
            fragment.arguments = Bundle().apply {
                // These keys are read back in onResume; renaming one here needs the same change
                // there.
                putString("EXTRA_ID", eventId)
                putString("EXTRA_CUSTOM_COLOR_CODE", displayColorCode)
            }
            return fragment
        }
    }

    /**
     * Subscribing here, rather than in onCreateView, ties the observers to the fragment instance;
     * onCreateView can run again each time the view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
        subscribeSponsorInfoContactObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The whole UI is a ComposeView. The fragment reaches the screen only through the three
        // lambdas, which turn screen events into activity launches or result requests.
        return ComposeView(requireContext()).apply {
            init {
                EventDetailsScreen(
                    viewModel = viewModel,
                    onLocationClicked = {
                        launchViewLocationIntent(it)
                    },
                    onAddToCalendarClicked = {
                        launchAddToCalendarIntent(it)
                    },
                    onLaunchRegistrationExternalUrl = {
                        it?.let {
                            // A null registration URL is dropped here, so the screen can pass
                            // event.registrationExternalUrl without checking it.
                            launchRegistrationExternalUrl(it)
                        }
                    }
                )
            }
        }

    }

    /**
     * Loading runs on every resume, not only on first creation, so coming back from the web view,
     * calendar or maps app asks the view model to load the same id and color code again.
     */
    override fun onResume() {
        super.onResume()
        // The color code is optional and is passed through as null when absent; without an id
        // nothing is loaded at all.
        val customColorCode = arguments?.getString("EXTRA_CUSTOM_COLOR_CODE")
        arguments?.getString("EXTRA_ID")?.let { id ->
            viewModel.loadEvent(id, customColorCode)
        }
    }

    /**
     * No confirmation message is shown on this screen. The inherited hook goes straight to
     * onLeadSentConfirmed, and the color argument is not used.
     */
    override fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        onLeadSentConfirmed()
    }

    override fun onLeadSentConfirmed() {
        // Lets the view model re-check its state once a lead has been sent, so anything that
        // depends on that, such as the observed button or dialog state, can be refreshed.
        viewModel.checkAfterLeadSentConfirmed()
    }



    private fun launchViewLocationIntent(address: String) {
        // If the maps intent cannot be started, for example because no installed app handles it,
        // startActivity throws; the failure is only logged and the tap has no visible effect.
        try {
            startActivity(IntentUtils.createGeolocationIntent(address))
        } catch (exception: Exception) {
            Timber.e("Could not open maps for $address")
        }
    }

    private fun launchAddToCalendarIntent(event: Event?) {
        try {
            // The address is filled in only when the city name is non-empty, the same rule the
            // screen uses to make the address row clickable. Example: a street with cityName ""
            // gives address "". A null event still reaches the intent builder with a null title
            // and dates, and entireDays == true turns a null flag into false.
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
            // Any failure, including a missing calendar app, is logged and swallowed, so the
            // calendar confirm button then does nothing visible.
            Timber.e("Could not open calendar")
        }
    }

    private fun launchRegistrationExternalUrl(registrationExternalUrl: String){
        // Goes through the registered launcher rather than startActivity so the web view dialog's
        // result comes back to the callback below.
        launchRegistrationExternalUrlActivityResult.launch(WebviewDialogActivity.getStartingIntent(requireContext(), registrationExternalUrl))
    }

    /**
     * Registered as a property initializer, during fragment construction, which meets the rule
     * that activity result launchers be registered before the fragment is created. Only RESULT_OK
     * is reported to the view model; a cancel or back press reports nothing.
     */
    private val launchRegistrationExternalUrlActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.afterRegistrationExternalUrlClosed()
        }
    }
}


/**
 * Renders the screen from four LiveData streams of the view model, plus local state for the lead
 * picker, the external-registration dialog and the calendar dialog. Nothing is drawn until
 * dataState holds a value. Loading shows a centered loader, and Completed with an event shows the
 * content and footer. Completed without an event shows the no-content error, and any other state
 * renders nothing here. The host supplies the location, calendar and external-registration
 * callbacks, so this function never starts activities itself.
 */
@Composable
fun EventDetailsScreen(
    viewModel: EventsDetailsViewModel,
    onLocationClicked: (String) -> Unit,
    onAddToCalendarClicked: (Event) -> Unit,
    onLaunchRegistrationExternalUrl: (String?) -> Unit) {

    // observeAsState yields null while the LiveData holds no value, which is why every one of
    // these four values is null-guarded below.
    val dataState by viewModel.dataState.observeAsState()
    val footerButtonsState by viewModel.buttonsState.observeAsState()
    val externalUrlDialogState by viewModel.showRegisterExternalDialogState.observeAsState()
    val addToCalendarDialogState by viewModel.showAddToCalendarDialogState.observeAsState()

    // Lives in composition with remember, not in the view model. The date row or the register
    // button opens the picker, and a selection or a dismissal closes it. A configuration change
    // resets it to false.
    var showLeadDialogState by remember { mutableStateOf(false) }
    // Kept in step with externalUrlDialogState on each composition and cleared when the
    // external-URL dialog is confirmed.
    var showExternalUrlRegisterByNativeSignUpDialogState by remember { mutableStateOf(false) }
    // Held as a MutableState object rather than a delegated var because SimpleDialog receives the
    // state itself as showDialog and can write to it.
    val showAddToCalendarDialogState = remember { mutableStateOf(false) }

    val context = LocalContext.current

    BaseApplication.getApplicationLocale()

    dataState?.let { state ->
        when (state) {
            DataState.Loading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoaderView() }

            is DataState.Completed -> {
                // A null result is treated like a result with no event, so both end in the error
                // view at the end of this branch.
                val eventDetails = state.result ?: EventUIState(event = null, eventContentCleaned = null)

                // Everything in this block needs a non-null event; the elvis branch after it
                // covers the null case.
                eventDetails.event?.let { event ->

                    val eventColor = AppTheme.alternateColor

                    // The Box stacks the scrolling content and the footer, so the footer stays
                    // pinned to the bottom over the content. The 100 dp bottom padding on the HTML
                    // body lets its last lines scroll clear of it.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        ScreenContentScrollableColumn {
                            Column(
                                modifier = Modifier.padding(vertical = paddingMedium),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {

                                // The image area exists only when at least one of the two media is
                                // set. The logo is composed after the header, so it is drawn on
                                // top of it, centered, at most 40% wide and 70 dp tall, on a white
                                // rounded card.
                                if (eventDetails.headerMedia != null || eventDetails.logoMedia != null) {
                                    Box(modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 20.dp)
                                        .heightIn(max = 250.dp), contentAlignment = Alignment.Center) {
                                        // The header is loaded by media id, while the logo below
                                        // is given the whole media object.
                                        if (eventDetails.headerMedia != null) {
                                            MediaImageRoundedCorners(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .wrapContentHeight(),
                                                mediaId = eventDetails.headerMedia?.media?.id)
                                        }
                                        if (eventDetails.logoMedia != null) {
                                            val logoImageBoxModifier = Modifier
                                                .background(color = Color.White, shape = RoundedCornerShape(22.dp))
                                                .heightIn(max = 70.dp)
                                                .fillMaxWidth(0.4f)
                                            Box(modifier = logoImageBoxModifier, contentAlignment = Alignment.TopStart) {
                                                MediaImage(modifier = Modifier
                                                    .padding(12.dp)
                                                    .fillMaxSize(), mediaWithFile = eventDetails.logoMedia)
                                            }

                                        }
                                    }

                                }

                                // A missing title renders as an empty string rather than removing
                                // the title, so the 30 dp gap above the date row is kept.
                                TextTitle(modifier = Modifier.padding(bottom = 30.dp), text = event.title ?: "")

                                // The date row is skipped when there is no start date. dateStart
                                // is copied into a local val after the check because a property
                                // declared in another module cannot be smart cast.
                                if (event.dateStart != null) {
                                    val dateStart = event.dateStart!!
                                    val dateEnd = event.dateEnd
                                    // Several days means at least 24 elapsed hours between start
                                    // and end, counted in whole days between instants, not by
                                    // calendar date. Example: 09:00 on day one to 17:00 on day two
                                    // is 32 hours, 1 day, so several days. 20:00 to 08:00 the next
                                    // morning is 12 hours, 0 days, so it uses the single-day
                                    // layout.
                                    val isEventHasSeveralDays = dateEnd != null && ChronoUnit.DAYS.between(
                                        dateStart.toInstant(), dateEnd.toInstant()) >= 1L

                                    // The date row's action follows the footer state. When the
                                    // lead register button is shown and enabled, tapping the date
                                    // starts the lead flow with true, while the footer button
                                    // itself passes false. In every other case it adds the event
                                    // to the calendar and tracks that tap. footerButtonsState is a
                                    // key, so the lambda is rebuilt when the buttons change.
                                    val onDateRowClick = remember(footerButtonsState, viewModel, onAddToCalendarClicked, event) {
                                        {
                                            if (footerButtonsState?.showRegisterForLeadButton == true) {
                                                // A shown but disabled register button falls back to
                                                // the calendar action, the same as when no register
                                                // button is shown.
                                                if (footerButtonsState?.disableRegisterForLeadButton != true) {
                                                    viewModel.onRegisterForLeadButtonClicked(true)
                                                    showLeadDialogState = true
                                                }
                                                else {
                                                    onAddToCalendarClicked(event)
                                                    viewModel.trackAddToCalendarButtonClicked()
                                                }
                                            }
                                            else {
                                                onAddToCalendarClicked(event)
                                                viewModel.trackAddToCalendarButtonClicked()
                                            }
                                        }
                                    }
                                    Row(
                                        modifier = Modifier.clickable(onClick = onDateRowClick),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        EventButtonLeftIcon(drawableResId = BalthazarR.drawable.ic_calendar, eventColor = eventColor)
                                        Column(
                                            modifier = Modifier.padding(start = paddingMedium),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start) {
                                            // Multi-day layout: the first line is a start–end
                                            // range built from a string resource, and the second
                                            // gives the weekday and time at both ends.
                                            if (isEventHasSeveralDays) {
                                                // The start date leaves out the year and the end
                                                // date shows it, so the year appears once in the
                                                // range.
                                                val dateStartStr = DateUtils.formatDateTime(context, dateStart.time, DateUtils.FORMAT_NO_YEAR)
                                                // isEventHasSeveralDays is true only when dateEnd is
                                                // non-null, so the 0L fallback is never reached on
                                                // this branch.
                                                val dateEndStr = DateUtils.formatDateTime(context, dateEnd?.time ?: 0L, DateUtils.FORMAT_SHOW_YEAR)
                                                val severalDaysDateText = stringResource(R.string.eventDetail_severalDaysWithStartAndEndDate_text, dateStartStr, dateEndStr)
                                                Text(text = severalDaysDateText, fontSize = 16.sp)
                                                Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                                    // Reads "Weekday, time - Weekday, time". Only the
                                                    // weekday names go through upperCaseFirstLetters;
                                                    // the times are formatted by DateUtils as they are.
                                                    val dateTimeStart = WordUtils.upperCaseFirstLetters(DateUtils.formatDateTime(context, dateStart.time, DateUtils.FORMAT_SHOW_WEEKDAY)) +
                                                            ", " + DateUtils.formatDateTime(context, dateStart.time, DateUtils.FORMAT_SHOW_TIME) +
                                                            " - " + WordUtils.upperCaseFirstLetters(DateUtils.formatDateTime(context, dateEnd?.time ?: 0L, DateUtils.FORMAT_SHOW_WEEKDAY)) +
                                                            ", " + DateUtils.formatDateTime(context, dateEnd?.time ?: 0L, DateUtils.FORMAT_SHOW_TIME)
                                                    // weight(1f, true) makes the text take the width
                                                    // left over, which keeps the agenda label and its
                                                    // arrow at the end of the row.
                                                    Text(
                                                        text = dateTimeStart,
                                                        modifier = Modifier
                                                            .weight(1f, true)
                                                            .padding(end = paddingSmall),
                                                        color = AppTheme.textLighterColor,
                                                        fontSize = 13.sp)
                                                    // Only a visual cue: the whole row carries the
                                                    // click, and this label has no handler of its own.
                                                    EventButtonRightAction(
                                                        label = stringResource(R.string.sponsorEventScreen_button_agenda),
                                                        eventColor = eventColor)
                                                }
                                            }
                                            else {
                                                // Single-day layout: the full date, with the year,
                                                // on the first line.
                                                val dateStr = DateUtils.formatDateTime(context, dateStart.time, DateUtils.FORMAT_SHOW_YEAR)
                                                Text(text = dateStr, fontSize = 16.sp)

                                                Row(
                                                    modifier = Modifier.padding(top = 4.dp),
                                                    horizontalArrangement = Arrangement.Start,
                                                    verticalAlignment = Alignment.Top) {
                                                    // With an end date the second line reads "Weekday,
                                                    // start - end", giving only the time for the end.
                                                    // Without an end date it shows the start time alone.
                                                    val dateTimeStart = if (dateEnd != null) {
                                                        WordUtils.upperCaseFirstLetters(DateUtils.formatDateTime(context, dateStart.time, DateUtils.FORMAT_SHOW_WEEKDAY)) +
                                                                ", " + DateUtils.formatDateTime(context, dateStart.time, DateUtils.FORMAT_SHOW_TIME) +
                                                                " - " + DateUtils.formatDateTime(context, dateEnd.time, DateUtils.FORMAT_SHOW_TIME)
                                                    }
                                                    else {
                                                        DateUtils.formatDateTime(context, dateStart.time, DateUtils.FORMAT_SHOW_TIME)
                                                    }
                                                    Text(
                                                        text = dateTimeStart,
                                                        modifier = Modifier
                                                            .weight(1f, true)
                                                            .padding(end = paddingSmall),
                                                        color = AppTheme.textLighterColor,
                                                        fontSize = 13.sp)
                                                    EventButtonRightAction(
                                                        label = stringResource(R.string.sponsorEventScreen_button_agenda),
                                                        eventColor = eventColor)
                                                }
                                            }
                                        }
                                    }
                                }

                                // The address block appears whenever an address object exists,
                                // even if all its fields are empty. It is clickable only when the
                                // city name is non-empty, the same rule launchAddToCalendarIntent
                                // uses to decide whether to pass an address.
                                event.address?.let { address ->
                                    Spacer(modifier = Modifier.size(14.dp))
                                    val cityName = address.cityName
                                    val addressRowModifier = if (!cityName.isNullOrEmpty()) {
                                        // Tells the view model about the tap first, then lets the
                                        // host open maps with the event's full address string.
                                        val onAddressClick = remember(viewModel, onLocationClicked, event) {
                                            {
                                                viewModel.onAddressClicked()
                                                onLocationClicked(event.addressAsString)
                                            }
                                        }
                                        Modifier.clickable(onClick = onAddressClick)
                                    }
                                    else Modifier
                                    Row(
                                        addressRowModifier,
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically) {
                                        EventButtonLeftIcon(drawableResId = BalthazarR.drawable.ic_location, eventColor = eventColor)
                                        Column(
                                            modifier = Modifier.padding(start = 12.dp),
                                            verticalArrangement = Arrangement.Top,
                                            horizontalAlignment = Alignment.Start) {
                                            // A missing street still takes a line, rendered as an
                                            // empty string.
                                            Text(text = address.streetAddress ?: "", fontSize = 16.sp)
                                            if (!cityName.isNullOrEmpty()) {
                                                Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                                                    // Example: zip "12345" and city "Lyon" give "12345
                                                    // Lyon ". A null zip gives " Lyon ", with a leading
                                                    // space.
                                                    Text(
                                                        text = (address.zipCode ?: "") + " " + cityName + " ",
                                                        modifier = Modifier
                                                            .padding(top = 4.dp, end = paddingSmall)
                                                            .weight(1f, true),
                                                        color = AppTheme.textLighterColor,
                                                        fontSize = 13.sp)
                                                    // Like the agenda label, only a visual cue; the
                                                    // click belongs to the row modifier.
                                                    EventButtonRightAction(
                                                        label = stringResource(R.string.sponsorEventScreen_button_map),
                                                        eventColor = eventColor)
                                                }
                                            }
                                        }
                                    }
                                }

                                val contentCleaned = eventDetails.eventContentCleaned
                                // The HTML body is shown only when eventContentCleaned is
                                // non-empty; the view model supplies this content in the UI state
                                // next to the event.
                                if (!contentCleaned.isNullOrEmpty()) {
                                    val webViewTemplate = BalthazarWebViewTemplate.EVENT_DETAILS
                                    NomadWebView(htmlContent = contentCleaned,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .padding(top = 40.dp, bottom = 100.dp),
                                        template = webViewTemplate)
                                }
                            }
                        }

                        // The footer is drawn only once buttonsState holds a value and sits at the
                        // bottom of the Box, over the scrolling content. Its inner Row shows at
                        // most one main button, chosen in this order: lead registration, then the
                        // external registration URL, then details.
                        footerButtonsState?.let { footerButtonsState ->
                            Column(
                                modifier = Modifier.align(Alignment.BottomCenter),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally) {

                                if (footerButtonsState.showShareButton) {
                                    val shareButtonModifier = Modifier
                                        .fillMaxWidth(0.8f)
                                        .padding(top = 6.dp, bottom = 10.dp)
                                    // Keyed on viewModel only, since the click needs nothing else
                                    // from composition.
                                    val onShareButtonClick = remember(viewModel) {
                                        {
                                            viewModel.onShareButtonClicked()
                                        }
                                    }
                                    ColoredBorderButton(
                                        modifier = shareButtonModifier,
                                        buttonBorderColor = eventColor,
                                        label = stringResource(R.string.common_share_text).uppercase(),
                                        onClick = onShareButtonClick,
                                        iconResourceId = BalthazarR.drawable.ic_share_sponsorinfo,
                                        fontWeight = FontWeight.Bold)
                                }

                                Row(
                                    modifier = Modifier
                                        .padding(bottom = paddingLarge)
                                        .fillMaxWidth(0.8f),
                                    horizontalArrangement = Arrangement.spacedBy(paddingMedium, Alignment.CenterHorizontally),
                                    verticalAlignment = Alignment.CenterVertically) {

                                    if (footerButtonsState.showRegisterForLeadButton) {
                                        val registerButtonModifier = Modifier
                                            .weight(1f, true)
                                            .defaultMinSize(minHeight = 44.dp)
                                        // The label depends on registrationUrlExists, but the
                                        // click always opens the lead picker and never the URL
                                        // directly. When disableRegisterForLeadButton is set the
                                        // button stays visible but disabled.
                                        ColoredButton(modifier = registerButtonModifier,
                                            label = stringResource(
                                                if (footerButtonsState.registrationUrlExists)
                                                    R.string.sponsorEventScreen_button_withWebRegistration
                                                else R.string.eventDetail_leadRegistrationButton_title).uppercase(),
                                            onClick = remember(viewModel) {
                                                {
                                                    viewModel.onRegisterForLeadButtonClicked(false)
                                                    showLeadDialogState = true
                                                }
                                            },
                                            buttonBackgroundColor = eventColor,
                                            enabled = !footerButtonsState.disableRegisterForLeadButton,
                                            fontWeight = FontWeight.Bold)
                                    }
                                    else {
                                        if (footerButtonsState.showRegisterExternalUrlButton) {
                                            val externalRegisterButtonModifier = Modifier
                                                .weight(1f, true)
                                                .defaultMinSize(minHeight = 44.dp)
                                            ColoredButton(
                                                modifier = externalRegisterButtonModifier,
                                                label = stringResource(R.string.sponsorEventScreen_button_withWebRegistration).uppercase(),
                                                onClick = remember(onLaunchRegistrationExternalUrl, event, viewModel) { {
                                                    // The host ignores a null URL, but the click is
                                                    // still reported to the view model in that case.
                                                    onLaunchRegistrationExternalUrl(event.registrationExternalUrl)
                                                    viewModel.onRegisterExternalUrlButtonClicked()

                                                }},
                                                buttonBackgroundColor = eventColor,
                                                fontWeight = FontWeight.Bold)
                                        }
                                        else {
                                            if (footerButtonsState.showDetailsButton) {
                                                val detailButtonModifier = Modifier
                                                    .weight(1f, true)
                                                    .defaultMinSize(minHeight = 44.dp)
                                                // Details is handled entirely by the view model,
                                                // through a method reference.
                                                ColoredButton(
                                                    modifier = detailButtonModifier,
                                                    label = stringResource(R.string.eventDetail_detailsButton_title).uppercase(),
                                                    onClick = viewModel::onDetailsButtonClicked,
                                                    buttonBackgroundColor = eventColor,
                                                    fontWeight = FontWeight.Bold)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Bottom sheet for picking a campus and a formation. It is composed only while
                    // the local flag is true, and a selection or a dismissal sets the flag back to
                    // false.
                    if (showLeadDialogState) {
                        SponsorInfoFormationPickerBottomSheetView(
                            sponsorInfoId = event.sponsor?.id,
                            campusList = event.campusList,
                            sponsorLeadEngagmentType = SponsorLeadEngagmentType.EVENT,
                            baseViewModel = viewModel as BaseSponsorInfoWithContactViewModel,
                            onItemSelected = remember(viewModel, event) {
                                { campus: SponsorCampus?, formation: SponsorFormation? ->
                                    val formations = formation?.let { listOf(it) }
                                    (viewModel as BaseSponsorInfoWithContactViewModel)
                                        .onContactSponsorInfoCampusListSelected(
                                            leadType = SponsorLeadEngagmentType.EVENT,
                                            sponsorId = event.sponsor,
                                            campusList = listOfNotNull(campus?.copy(sponsorFormations = formations))
                                        )
                                    showLeadDialogState = false
                                }
                            },
                            onDismiss = remember { { showLeadDialogState = false } })
                    }

                    // The external-URL dialog follows only the view model flag, so null and false
                    // both hide it. It cannot be dismissed, has no cancel label and an empty
                    // cancel handler, so confirming is the only way to close it.
                    val showExternalUrlRegisterByNativeSignUpDialog = externalUrlDialogState == true
                    if ( showExternalUrlRegisterByNativeSignUpDialog){
                        showExternalUrlRegisterByNativeSignUpDialogState = true
                        // Passed on as BaseViewModel, the type NomadDialog takes for its model.
                        NomadDialog(
                            model = (viewModel as BaseViewModel),
                            title = null,
                            message = stringResource(R.string.eventDetail_registrationUrlConfirmPopup_message),
                            iconResId = 0,
                            confirmButtonLabel = stringResource(R.string.eventDetail_externalRegistrationUrlButton_title),
                            cancelButtonLabel = null,
                            onConfirmButtonClicked = remember (onLaunchRegistrationExternalUrl, event, viewModel) { {
                                // Confirming launches the URL, records the click, then clears the
                                // view model flag; the dialog goes away once that flag emits
                                // false.
                                onLaunchRegistrationExternalUrl(event.registrationExternalUrl)
                                viewModel.onRegisterExternalUrlButtonClicked()
                                viewModel.onRegisterExternalDialogDismissed()
                                showExternalUrlRegisterByNativeSignUpDialogState = false
                            }},
                            onCancelButtonClicked = remember { {
                                    // Not implemented
                                }
                            },
                            dismissable = false
                        )
                    }
                    else {
                        showExternalUrlRegisterByNativeSignUpDialogState = false
                    }

                    // Either the local state or the view model flag opens the calendar dialog.
                    // Once open, the local state is set to true, so the dialog stays up even after
                    // the view model flag turns false. It closes only when false is written into
                    // the shared state, which SimpleDialog receives as showDialog.
                    val showAddToCalendarDialog = showAddToCalendarDialogState.value || addToCalendarDialogState == true
                    if (showAddToCalendarDialog) {
                        showAddToCalendarDialogState.value = true
                        SimpleDialog(
                            showDialog = showAddToCalendarDialogState,
                            message = stringResource(R.string.eventDetail_addCalendarConfirmPopup_message),
                            cancelButtonLabel = stringResource(R.string.eventDetail_addCalendarConfirmPopup_cancel),
                            onCancelButtonClicked = remember(viewModel) { {
                                // Cancel only clears the view model flag, while confirm first asks
                                // the host to add the event to the calendar and then clears it.
                                viewModel.onAddToCalendarDialogDismissed() }},
                            confirmButtonLabel = stringResource(R.string.eventDetail_addCalendarConfirmPopup_confirm),
                            onConfirmButtonClicked = remember(onAddToCalendarClicked, event, viewModel) {
                                {
                                    onAddToCalendarClicked(event)
                                    viewModel.onAddToCalendarDialogDismissed()
                            }})
                    }
                    else {
                        // Runs only when both sources are already false, so it never closes a
                        // dialog that is open.
                        showAddToCalendarDialogState.value = false
                    }
                }
                    ?: Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { // Event is null
                        // Shown when loading completed with no event or with a null result.
                        ErrorView(
                            modifier = Modifier.fillMaxSize(),
                            title = stringResource(R.string.common_errorView_noContentError_title),
                            message = stringResource(R.string.common_errorView_noContentError_detailText))
                    }
            }
        }
    }
}

/**
 * Draws a 48 dp rounded square behind a 24 dp icon tinted with eventColor. When eventColor is the
 * theme's alternate color, the square uses the lighter alternate color at full opacity. Any other
 * color is used for the square itself at 20% opacity, behind the icon at full strength.
 */
@Composable
private fun EventButtonLeftIcon(drawableResId: Int, eventColor: Color) {
    val alternateLightColor = if (eventColor == AppTheme.alternateColor) AppTheme.alternateLightColor else eventColor
    Box(contentAlignment = Alignment.Center) {
        var iconRoundedBackgroundModifier: Modifier = Modifier.size(48.dp)
        if (AppTheme.alternateColor != eventColor) {
            iconRoundedBackgroundModifier = iconRoundedBackgroundModifier.then(Modifier.alpha(0.2f))
        }

        // Remembered per color so the drawBehind modifier is reused across recompositions; sizes
        // are converted with the draw scope's density. It is chained after alpha, so the 20% fade
        // applies to the square it draws.
        val drawBehindModifier = remember(alternateLightColor) {
            Modifier.drawBehind {
                drawRoundRect(
                    color = alternateLightColor,
                    size = Size(48.dp.toPx(), 48.dp.toPx()),
                    cornerRadius = CornerRadius(8.dp.toPx()))
            }
        }

        iconRoundedBackgroundModifier = iconRoundedBackgroundModifier.then(drawBehindModifier)

        // This empty box only carries the background; the icon is composed after it, so it is
        // drawn on top, centered by the outer Box.
        Box(modifier = iconRoundedBackgroundModifier)
        Icon(
            painter = painterResource(id = drawableResId),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = eventColor)
    }
}

/**
 * Trailing label and arrow, bottom-aligned inside the caller's Row, which is why it extends
 * RowScope. The text takes eventColor, while the arrow always uses the theme's alternate color.
 */
@Composable
private fun RowScope.EventButtonRightAction(label: String, eventColor: Color) {
    Text(text = label, modifier = Modifier.align(Alignment.Bottom), color = eventColor, fontSize = 13.sp)

    Icon(painter = painterResource(id = BalthazarR.drawable.ic_arrow_right),
        contentDescription = null,
        modifier = Modifier
            .padding(start = 4.dp, bottom = 3.dp)
            .size(6.dp)
            .align(Alignment.Bottom),
        tint = AppTheme.alternateColor)
}
