package com.jaldevan.balthazar.android.ui.gaming.screens.streak

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kizitonwose.calendar.compose.CalendarLayoutInfo
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.HorizontalCalendar
import com.kizitonwose.calendar.compose.rememberCalendarState
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.core.firstDayOfWeekFromLocale
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.RedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.HalfSizeShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.mirror
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import org.joda.time.LocalDate
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.gaming.R as GamingR

class GamingStreakDetailsActivity : BaseComposeActivity(), ColorableContext {
    /**
     * Resolved lazily on first access, so the theme manager is read only when the colour is
     * needed.
     */
    override val customColorCode: String by lazy {
        AppThemeManager.getAlternateColorCode()
    }
    private val viewModel: GamingStreakDetailsViewModel by viewModels {
        GamingViewModelsFactory()
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, GamingStreakDetailsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the colour before any content is set.
        refreshToolbarAndStatusBarColor(this, null)
        setContentWithTitle(viewModel, getString(R.string.gaming_streakScreen_title)) {
            StreakDetailsScreen(viewModel)
        }
        // Loading starts after the content is set, so the screen is already observing the view
        // model when data arrives.
        viewModel.loadData()
    }

    /**
     * Returning true marks this screen as one that needs a connected session.
     */
    override fun isConnectedActivity(): Boolean {
        return true
    }
}

@Composable
fun StreakDetailsScreen(viewModel: GamingStreakDetailsViewModel) {

    val viewState by viewModel.dataState.observeAsState()
    val refreshDataNetworkErrorViewState by viewModel.refreshDataNetworkErrorState.observeAsState()
    // Shows a spinner until the first data state arrives; after that the null branch of the let
    // below is never taken.
    if (viewState == null) {
        ScreenLoading()
        return
    }
    viewState?.let { data ->
        ScreenContentScrollableColumnNoHorizontalPadding {
            refreshDataNetworkErrorViewState?.let {
                NoConnectivityWarning(
                    error = it,
                    onReloadButtonClicked = viewModel::reloadDataAction
                )
            }
            Column(Modifier.padding(horizontal = paddingMedium)) {
                TopButtons(data.userCurrentStreakValue)
                CardView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = paddingLarge,
                            bottom = paddingMedium
                        ),
                    elevation = 0.dp
                ) {
                    CalendarWidget(
                        streakDaysMap = data.streakHistory,
                        firstStreakDateInHistory = data.firstStreakDateInHistory
                    )
                }
                Footer(
                    onQuizButtonClicked = viewModel::startQuizAction,
                    onShareButtonClicked = viewModel::shareAction
                )

            }
        }
    }
}

@Composable
fun NoConnectivityWarning(error: Error?, onReloadButtonClicked: () -> Unit) {
    val context = LocalContext.current
    // The banner shows only when there is a refresh error and the device is offline. An error
    // while online shows nothing.
    if (error != null && !ConnectivityUtils.isOnline(context)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onReloadButtonClicked)
                .background(color = colorRedButton),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            AutoSizeText(
                modifier = Modifier.padding(
                    start = 10.dp,
                    top = 10.dp,
                    bottom = 10.dp,
                    end = 6.dp,
                ),
                text = stringResource(id = CoreR.string.gaming_dataNotRefreshed_warning),
                textColor = Color.White,
                fontSize = 14.sp
            )
            Icon(
                painterResource(id = CoreR.drawable.ic_refresh_24dp),
                contentDescription = stringResource(id = CoreR.string.menuScreen_resync_title),
                modifier = Modifier.width(20.dp),
                tint = Color.White,
            )
            Spacer(modifier = Modifier.size(10.dp))
        }
    }
}

private val ColorCardBackground = Color(0xFFEAE7FF)

@Composable
private fun TopButtons(userStreakValue: Int) {
    Spacer(modifier = Modifier.size(16.dp))
    CardFullyCentered(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = ColorCardBackground,

        ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Image(
                painter = painterResource(id = GamingR.drawable.ic_gaming_streak),
                contentDescription = "",
                modifier = Modifier
                    .height(95.dp)
                    .padding(end = 6.dp)
            )
            TextThemed(
                text = "$userStreakValue",
                fontSize = 55.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Text(
            text = stringResource(
                id = if (userStreakValue > 1) {
                    CoreR.string.gaming_streak_day_plural
                } else {
                    CoreR.string.gaming_streak_day_singular
                }
            ).capitalize(Locale.getDefault()),
            color = colorTextDefault,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp
        )
    }
}

@Composable
private fun Footer(
    onQuizButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit
) {
    Text(
        text = stringResource(CoreR.string.gaming_streakScreen_start_quiz_description_text),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(
            top = paddingMedium,
            bottom = paddingLarge
        )
    )
    RedLargeButton(
        buttonText = stringResource(id = CoreR.string.gaming_streakScreen_start_quiz_button),
        onButtonClicked = onQuizButtonClicked,
    )
    Spacer(Modifier.size(paddingLarge))
    NomadPlusUnlockBanner(
        unlockBannerSource = NomadPlusUnlockBannerSource.GAMING_STREAK,
        bannerForegroundDrawable = GamingR.drawable.ic_gaming_flamme_big,
    )
}

@Composable
private fun CalendarWidget(
    streakDaysMap: Map<LocalDate, UIStreakDay>,
    firstStreakDateInHistory: LocalDate?
) {

    // Remembered once, so the range and the starting page do not move if the screen stays open
    // across midnight at a month change.
    val currentMonth = remember { YearMonth.now() }
    // Not keyed on firstStreakDateInHistory, so a later change to that date does not widen the
    // range while this composable stays in composition.
    val startMonth = remember {
        if (firstStreakDateInHistory != null) {
            YearMonth.of(
                firstStreakDateInHistory.year,
                firstStreakDateInHistory.monthOfYear
            )
        } else {
            currentMonth
        }
    }
    val endMonth = remember { currentMonth }
    val firstDayOfWeek = remember { firstDayOfWeekFromLocale() }
    val daysOfWeek = remember { daysOfWeek() }
    val state = rememberCalendarState(
        startMonth = startMonth,
        endMonth = endMonth,
        firstVisibleMonth = currentMonth,
        firstDayOfWeek = firstDayOfWeek
    )
    val coroutineScope = rememberCoroutineScope()
    // 90% keeps the header on the old month until the next month covers almost the whole viewport,
    // so it does not switch midway through a swipe.
    val firstMostVisibleMonth = rememberFirstMostVisibleMonth(state, viewportPercent = 90f)

    CalendarHeaderMonth(
        modifier = Modifier.padding(
            start = paddingSmall,
            top = 20.dp,
            end = paddingSmall,
            bottom = 10.dp
        ),
        currentMonth = firstMostVisibleMonth.yearMonth,
        startMonth = startMonth,
        endMonth = endMonth,
        goToPrevious = remember(coroutineScope, state) {
            {
                coroutineScope.launch {
                    // Steps from firstVisibleMonth rather than from the header month. At the first
                    // month this would go below startMonth, but the button is disabled there.
                    state.animateScrollToMonth(state.firstVisibleMonth.yearMonth.minusMonths(1))
                }
            }
        },
        goToNext = remember(coroutineScope, state) {
            {
                coroutineScope.launch {
                    state.animateScrollToMonth(state.firstVisibleMonth.yearMonth.plusMonths(1))
                }
            }
        }
    )
    Column(Modifier.padding(horizontal = paddingMedium)) {
        CalendarHeaderDaysOfWeek(daysOfWeek)
        Spacer(modifier = Modifier.size(paddingSmall))
        HorizontalCalendar(
            state = state,
            dayContent = { day ->
                val streakDay = streakDaysMap[LocalDate(day.date.year, day.date.monthValue, day.date.dayOfMonth)]
                CalendarDayView(
                    day = day,
                    streakDay = streakDay,
                    isToday = isToday(day.date)
                )
            },
        )
        Spacer(modifier = Modifier.size(paddingMedium))
    }
}

@Composable
fun CalendarHeaderDaysOfWeek(daysOfWeek: List<DayOfWeek>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = paddingMedium),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        for (dayOfWeek in daysOfWeek) {
            Text(
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                text = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                    .take(1)
                    .uppercase(Locale.getDefault())
            )
        }
    }
}

@Composable
private fun CalendarDayView(
    day: CalendarDay,
    streakDay: UIStreakDay?,
    isToday: Boolean
) {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        // Days from the neighbouring months that fill the grid render as empty cells.
        if (day.position == DayPosition.MonthDate) {
            if (streakDay == null) {
                DayText(day, isToday, isStreakDay = false)
            } else {
                // The first day of a multi-day run stacks a circle with a right-half box, which
                // gives a round left edge that joins the next cell. The last day mirrors this with
                // a left half.
                if (!streakDay.isSingleInRange && streakDay.isFirstInRange) {
                    Box(modifier = Modifier.continuousStreakBoxBackground(
                        shape = CircleShape
                    ))
                    Box(modifier = Modifier.continuousStreakBoxBackground(
                        shape = HalfSizeShape(isLeft = true)
                    ))
                } else if (!streakDay.isSingleInRange && !streakDay.isFirstInRange && !streakDay.isLastInRange) {
                    Box(modifier = Modifier.continuousStreakBoxBackground(
                        shape = RectangleShape
                    ))
                } else if (!streakDay.isSingleInRange && streakDay.isLastInRange) {
                    Box(modifier = Modifier.continuousStreakBoxBackground(
                        shape = CircleShape
                    ))
                    Box(modifier = Modifier.continuousStreakBoxBackground(
                        shape = HalfSizeShape(isLeft = false)
                    ))
                } else if (streakDay.isSingleInRange) {
                    Box(
                        Modifier
                            .fillMaxSize(0.8f)
                            .clip(CircleShape)
                            .background(ColorCalendarStreakBackground)
                    )
                }
                // The bonus icon replaces the day number instead of being drawn over it.
                if (streakDay.bonusUsedOnStreakIconMediaFile != null) {
                    MediaImage(
                        modifier = Modifier
                            .fillMaxHeight(0.9f)
                            .padding(bottom = 8.dp),
                        mediaWithFile = streakDay.bonusUsedOnStreakIconMediaFile!!,
                    )
                } else {
                    DayText(day, isToday, isStreakDay = true)
                }
            }
        }
    }
}

@Composable
private fun DayText(day: CalendarDay, isToday: Boolean, isStreakDay: Boolean) {
    Text(
        text = day.date.dayOfMonth.toString(),
        textAlign = TextAlign.Center,
        color = if (isStreakDay) Color.White else AppTheme.textLighterColor,
        fontWeight = if (isToday) FontWeight.Bold else null
    )
}

private val ColorCalendarStreakBackground = Color(0xFFD2C3E0)

/**
 * composed is used so each call site builds its own modifier chain. Height is 80% so the band
 * matches the 0.8 single-day circle.
 */
private fun Modifier.continuousStreakBoxBackground(shape: Shape) = composed {
    fillMaxWidth().fillMaxHeight(0.8f)
        .background(color = ColorCalendarStreakBackground, shape = shape)
}

@Composable
private fun CalendarHeaderMonth(
    modifier: Modifier,
    currentMonth: YearMonth,
    startMonth: YearMonth,
    endMonth: YearMonth,
    goToPrevious: () -> Unit,
    goToNext: () -> Unit
) {
    Row(
        modifier = modifier.height(40.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        CalendarHeaderMonthNavigationIcon(
            icon = painterResource(id = GamingR.drawable.ic_arrow_right),
            contentDescription = "Previous",
            modifier = Modifier.mirror(),
            onClick = goToPrevious,
            enabled = currentMonth != startMonth,
        )
        Spacer(modifier = Modifier
            .weight(1f)
            .fillMaxHeight())
        Box(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(22.dp))
                .background(color = Color(0xFFEDEAF5)),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                modifier = Modifier.padding(
                    horizontal = 20.dp,
                    vertical = 3.dp
                ),
                text = "${
                    currentMonth.month
                        .getDisplayName(TextStyle.FULL, Locale.getDefault())
                        .uppercase(Locale.ROOT)
                } ${currentMonth.year}",
                fontSize = 15.nonScaledSp,
                fontWeight = FontWeight.Bold,
                color = Color.parseColor("#6b54fc"),
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier
            .weight(1f)
            .fillMaxHeight())
        CalendarHeaderMonthNavigationIcon(
            icon = painterResource(id = GamingR.drawable.ic_arrow_right),
            contentDescription = "Next",
            modifier = Modifier,
            onClick = goToNext,
            enabled = endMonth != currentMonth
        )
    }
}

@Composable
private fun CalendarHeaderMonthNavigationIcon(
    icon: Painter,
    contentDescription: String,
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean
) {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(1f)
            .clip(CircleShape)
            .then(
                if (enabled) {
                    Modifier.clickable(
                        role = Role.Button,
                        onClick = onClick
                    )
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = modifier
                .fillMaxHeight(0.5f)
                .padding(4.dp)
                .align(Alignment.Center),
            tint = if (enabled) AppTheme.buttonIconColor else Color.Transparent
        )
    }
}

@Composable
fun rememberFirstMostVisibleMonth(
    state: CalendarState,
    viewportPercent: Float = 50f,
) = remember(state) { mutableStateOf(state.firstVisibleMonth) }.apply {
    // Keyed on state, so the collector restarts only when the calendar state changes. The value
    // starts at firstVisibleMonth and then follows the mostly visible month as the user scrolls.
    LaunchedEffect(state) {
        snapshotFlow { state.layoutInfo.firstMostVisibleMonth(viewportPercent) }
            .filterNotNull()
            .collect { value = it }
    }
}.value

// First visible month that covers at least viewportPercent of the viewport
private fun CalendarLayoutInfo.firstMostVisibleMonth(viewportPercent: Float = 50f): CalendarMonth? {
    // Returns null when no month is laid out yet; the caller filters nulls, so the header keeps
    // its last month instead of flickering.
    return when (visibleMonthsInfo.isEmpty()) {
        true -> {
            null
        }
        else -> {
            // Threshold in pixels: with a start offset of 0, an end offset of 1000 and
            // viewportPercent 90, a month must show at least 900 px to count.
            val viewportSize = (viewportEndOffset + viewportStartOffset) * viewportPercent / 100f
            // A month scrolled partly off the start has a negative offset, so its visible part is
            // offset + size; for example, -200 + 1000 = 800, which fails a 900 threshold. A month
            // at or past the start is judged by size - offset.
            visibleMonthsInfo.firstOrNull { itemInfo ->
                if (itemInfo.offset < 0) {
                    itemInfo.offset + itemInfo.size >= viewportSize
                } else {
                    itemInfo.size - itemInfo.offset >= viewportSize
                }
            }?.month
        }
    }
}

fun isToday(date: java.time.LocalDate?): Boolean {
    // Compares against the device's current date in the system default time zone. Returns false
    // for a null date.
    return date != null && java.time.LocalDate.now().isEqual(date)
}
