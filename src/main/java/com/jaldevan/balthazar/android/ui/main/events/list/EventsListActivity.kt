/*
 * Shows a scrollable agenda of events in a Compose screen hosted by an activity. The activity
 * reads an optional sponsor-info id and display colour from its intent and passes them to
 * EventsListTabsScreen. That composable starts one load on the view model and then renders from
 * its dataState. Once loaded, EventsListScreen picks the future agenda list, and EventsLazyColumn
 * draws each AgendaItem as either a day header or a timeline row with a card. Event clicks travel
 * back up as callbacks to the view model's onEventClicked.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.jaldevan.R
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import java.util.Date

class EventsListActivity: BaseComposeActivity(), ColorableContext {

    /**
     * Resolved on first access from the library book content service; the cast expects the core
     * service registered for that feature to implement ILibraryBookContentDatasource.
     */
    override val customColorCode: String? by lazy { initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource) }

    /**
     * Built by MyFutureViewModelsFactory and scoped to this activity, and the same instance is
     * handed to the composable tree below.
     */
    private val viewModel: EventsListViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read with the same keys the companion's intent builders write. An intent
        // from getStartingIntent carries neither, so both arrive as null.
        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(this, R.string.partnersScreen_tab_events_title),
            screenContent = {
                EventsListTabsScreen(viewModel, intent?.getStringExtra("EXTRA_ID"), intent?.getStringExtra("EXTRA_CUSTOM_COLOR_CODE"))
            }
        )
    }

    companion object {
        /**
         * Opens the screen with no extras, which leads EventsListTabsScreen to load all events.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, EventsListActivity::class.java)
        }

        /**
         * The id is stored even when null, but the colour only when non-empty, so an empty colour
         * is read back as null.
         */
        fun getStartingIntentForSponsorInfo(context: Context, sponsorInfoId: String?, sponsorInfoDisplayColor: String?): Intent {
            return Intent(context, EventsListActivity::class.java).apply {
                putExtra("EXTRA_ID", sponsorInfoId)
                if (!sponsorInfoDisplayColor.isNullOrEmpty()) {
                    putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoDisplayColor)
                }
            }
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

}


/**
 * Starts the load once, then switches between a centred loader and the loaded list depending on
 * the view model's dataState.
 */
@Composable
fun EventsListTabsScreen(
  viewModel: EventsListViewModel = viewModel(factory = MyFutureViewModelsFactory()),
  forSponsorInfoId: String?,
  withSponsorInfoDisplayColor: String?
) {
  // Keyed on Unit, so the load runs when this composable first enters composition, not on each
  // recomposition. A null or empty sponsor id selects the unfiltered load; otherwise the id and
  // colour go to the sponsor-specific load.
  LaunchedEffect(Unit) {
    if (forSponsorInfoId.isNullOrEmpty()) {
      viewModel.loadAllEvents()
    } else {
      viewModel.loadEventsForSponsorInfo(forSponsorInfoId, withSponsorInfoDisplayColor)
    }
  }

  ScreenContentColumnNoHorizontalPadding {
    val state = viewModel.dataState
    when (state) {
      DataState.Loading -> {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
          LoaderView()
        }
      }
      is DataState.Completed -> {
        // The third argument is always true here, so this screen only ever shows the future items.
        EventsListScreen(viewModel, state, true)
      }
    }
  }
}

/**
 * Draws nothing unless the state is Completed with a non-null result. Otherwise it shows either an
 * empty-state view or the agenda list for the chosen time direction.
 */
@Composable
  fun EventsListScreen(
  viewModel: EventsListViewModel,
  state: DataState<EventsUIState>,
  forFutureEvents: Boolean
) {
  if (state !is DataState.Completed<EventsUIState>) return
  val eventsUIState = state.result ?: return

  //Content
  val items = if (forFutureEvents) eventsUIState.itemsInFuture else eventsUIState.itemsInPast
  if (items.isEmpty()) {
    EmptyStateLayout()
  } else {
    EventsLazyColumn(items) { event ->
      viewModel.onEventClicked(event)
    }
  }
}

@Composable
private fun EmptyStateLayout() {
  Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    ErrorView(title = stringResource(com.jaldevan.jaldevan.R.string.common_errorView_noContentError_title), message = "")
  }
}

@Composable
private fun EventsLazyColumn(
  list: List<AgendaItem>,
  onItemClicked: (Event) -> Unit
) {
  ScreenContentLazyColumn(modifier = Modifier.fillMaxHeight()) {
    // Keys are built from the position alone, so an item's key changes when items are inserted or
    // removed before it.
    itemsIndexed(
      items = list,
      key = { index, _ -> "agenda-$index" }
    ) { index, _ ->
      val agendaItem = list[index]
      when (agendaItem) {
        is AgendaItem.HeaderItem -> {
            RowHeader(agendaItem.date, agendaItem.firstEventDate)
          }
        is AgendaItem.EventItem -> {
          // Event rows get 12dp above and 22dp below, so two consecutive events on one day are
          // separated by 34dp.
          Spacer(Modifier.height(12.dp))
          // showTime is the inverse of isFirstEventForDate. The first event's time already appears
          // in its day header's TagTime, so only the later events of that day show their own tag.
          RowEvent(
            agendaItem.event,
            agendaItem.domains,
            agendaItem.hasLeads,
            !agendaItem.isFirstEventForDate
          ) { event ->
            onItemClicked(event)
          }
          Spacer(Modifier.height(22.dp))
        }
      }
    }
  }
}

/**
 * Shows the formatted day, with weekday and year, filling the remaining width, followed by the
 * first event's time when one is known.
 */
@Composable
internal fun RowHeader(date: Date, firstEventDate: Date?) {
  val context = LocalContext.current
  Row(
    modifier = Modifier.padding(top = 32.dp, end = paddingMedium),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
  ) {
    Text(
      modifier = Modifier
        .padding(start = paddingMedium, end = paddingMedium)
        .weight(1f, true),
      text = DateUtils.formatDateTime(
        context, date.time,
        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY
      ).capitalize(),
      fontSize = 16.sp,
      fontWeight = FontWeight.Bold
    )

    // Headers without a first-event time show only the date.
    if (firstEventDate != null) {
      TagTime(firstEventDate, Modifier)
    }
  }
}

@Composable
internal fun RowEvent(
    event: Event,
    domains: List<String>,
    hasLeads: Boolean,
    showTime: Boolean,
    onItemClicked: (Event) -> Unit
) {
  val lineTint = AppTheme.cardBorderColor
  ConstraintLayout(modifier = Modifier
      .fillMaxWidth()
      .padding(start = paddingMedium, end = paddingMedium)) {
    // The card is constrained to the parent first, and the divider is then stretched between the
    // card's top and bottom, so the line grows with the card's height.
    val (viewLine, cardView) = createRefs()
    VerticalDivider(
      modifier = Modifier
        .padding(start = 15.dp, top = if (showTime) 0.dp else 5.dp, end = 19.dp)
        .constrainAs(viewLine) {
          rowEventDividerConstraints(cardView)
        },
      color = lineTint,
      thickness = 2.dp,
    )
    Column(
        modifier = Modifier
            .constrainAs(cardView) { rowEventContentConstraints() }
            .wrapContentHeight()
            .padding(start = 36.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
      if (showTime) {
        // An event with no start date shows no time tag, even when showTime is true.
        event.dateStart?.let {
          TagTime(
            it,
            Modifier
              .align(Alignment.End)
              .padding(top = 24.dp)
          )
        }
      }
      // A tap anywhere on the card reports this row's event through the callback.
      CardRowCentered(
        onClick = { onItemClicked(event) },
        modifier = Modifier
          .padding(top = 20.dp, bottom = 0.dp)
          .fillMaxWidth(),
        paddingSmall
      ) {
        RowEventContent(event, domains, hasLeads)
      }
    }
  }
}

/**
 * Draws a rounded, tinted pill with a timer icon and the time of day only. uppercase() turns, for
 * example, "2:05 pm" into "2:05 PM". The icon has no content description, so accessibility
 * services skip it.
 */
@Composable
internal fun TagTime(
  date: Date,
  modifier: Modifier
) {
  val context = LocalContext.current
  val tintColor = AppTheme.alternateLightColor
  Row(
    modifier = modifier
      .background(color = tintColor, shape = RoundedCornerShape(5.dp)),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Center,
  ) {
    // The leading spacer balances the text's horizontal padding, so the icon is not flush with the
    // pill's edge.
    Spacer(Modifier.size(paddingSmall))
    Icon(
      painter = painterResource(id = R.drawable.ic_timer),
      contentDescription = null,
      modifier = Modifier.size(13.dp),
      tint = AppTheme.alternateColor,
    )
    Text(
      modifier = Modifier.padding(horizontal = paddingSmall, vertical = 4.dp),
      text = DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_TIME)
          .uppercase(),
      fontSize = 14.sp,
      color = AppTheme.alternateColor,
    )
  }
}

/**
 * The timeline line runs beside the event card, from its top to its bottom.
 */
private fun ConstrainScope.rowEventDividerConstraints(cardView: ConstrainedLayoutReference) {
  start.linkTo(parent.start)
  top.linkTo(cardView.top)
  bottom.linkTo(cardView.bottom)
  height = Dimension.fillToConstraints
}

/**
 * The event card takes the full row width.
 */
private fun ConstrainScope.rowEventContentConstraints() {
  top.linkTo(parent.top)
  start.linkTo(parent.start)
  end.linkTo(parent.end)
  width = Dimension.fillToConstraints
}
