/*
 * Shows a Compose list of the sponsors the user has contacted. The activity takes its view model
 * from MyFutureViewModelsFactory and calls loadData on every resume. SponsorsContactedScreen
 * observes the view model's dataState LiveData and shows a loader, an empty-state message or the
 * list. Each row reports its click back to the view model through onItemClicked.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import java.util.Date

/**
 * Hosts the Compose content; the data reload is tied to onResume rather than onCreate.
 */
class SponsorInfoContactedListActivity : BaseComposeActivity() {

    /**
     * The viewModels delegate creates the view model lazily through the given factory, scoped to
     * this activity, so it outlives configuration changes.
     */
    private val viewModel: SponsorInfoContactedListViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(viewModel, getString(R.string.partnersScreen_tab_requests_title)) {
            SponsorsContactedScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on first start and again each time the activity returns to the foreground,
        // so the list is refetched every time the user comes back to it.
        viewModel.loadData()
    }

    override fun isConnectedActivity() = true

    companion object {
        /**
         * Builds an explicit intent with no extras; this screen needs no arguments.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SponsorInfoContactedListActivity::class.java)
        }
    }

}


@Composable
fun SponsorsContactedScreen(viewModel: SponsorInfoContactedListViewModel) {

    // observeAsState is called without an initial value, so the state is null until the LiveData
    // first emits.
    val itemsState = viewModel.dataState.observeAsState()

    // The when is a statement, so null and any state not matched below draw nothing.
    when (val currentState = itemsState.value) {
        null -> {
            // Do nothing
        }
        DataState.Loading -> {
            // The loader is centred in the full available area while data is loading.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
                LoaderView()
            }
        }
        is DataState.Completed<List<SponsorContactedItem>> -> {
            // A null result is treated like an empty list, so both lead to the empty-state layout.
            val list = currentState.result.orEmpty()
            if (list.isEmpty()) {
                EmptyStateLayout()
            } else {
                // The remembered state keeps the scroll position across recompositions while the
                // list is shown.
                val listState = rememberLazyListState()
                SponsorsContactedLazyColumn(
                    modifier = Modifier,
                    state = listState,
                    list = list,
                    onItemClicked = {
                        viewModel.onItemClicked(it)
                    }
                )
            }
        }
    }
}

/**
 * Reuses ErrorView to show the no-result title and description, centred on the screen.
 */
@Composable
private fun EmptyStateLayout() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        ErrorView(
            title = stringResource(R.string.sponsorsListScreen_noResult_title_text),
            message = stringResource(R.string.sponsorsRequestsScreen_noResult_description_text)
        )
    }
}

@Composable
private fun SponsorsContactedLazyColumn(
    modifier: Modifier,
    state: LazyListState,
    list: List<SponsorContactedItem>,
    onItemClicked: (SponsorContactedItem) -> Unit
) {
    Surface(modifier = modifier.supportWideScreen()) {
        LazyColumn(
            state = state,
            contentPadding = PaddingValues(horizontal = paddingMedium, vertical = paddingSmall),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each key joins the sponsor id and the list index; for example id "42" at index 3
            // gives "423", and a missing id gives "null3".
            itemsIndexed(
                list,
                key = { index, item ->
                    "${item.sponsorInfoWithMedias?.sponsorInfo?.id}$index"
                }) { _, item ->

                SponsorContactedItemRow(
                    item.sponsorInfoWithMedias?.logoMediaFile?.media?.id,
                    item.sponsorInfoWithMedias?.sponsorInfo?.title,
                    item.campus?.name,
                    item.leadsTypes,
                    item.lastEngagementDate,
                    onItemClicked = {
                        onItemClicked(item)
                    }
                )
            }
        }
    }
}

@Composable
internal fun SponsorContactedItemRow(
    sponsorLogoMediaId: String?,
    sponsorName: String?,
    campusName: String?,
    engagementsTypes: List<SponsorLeadEngagmentType>,
    lastEngagementDate: Date?,
    onItemClicked: () -> Unit
) {
    // The whole row is the click target, and the card border is applied after clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { onItemClicked() })
            .cardBorder(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Leaves a 10 dp gap before the logo.
        Spacer(modifier = Modifier.size(10.dp))
        // The logo sits in a fixed 80 by 100 dp white box with 10 dp inner padding, whatever the
        // image size.
        MediaImage(
            modifier = Modifier
                .background(Color.White)
                .height(80.dp)
                .width(100.dp)
                .padding(10.dp),
            mediaId = sponsorLogoMediaId
        )
        // weight(1f) gives the text column all the row width the spacer and logo leave.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = paddingMedium,
                    top = paddingMedium,
                    end = paddingMedium,
                    bottom = 10.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A missing name becomes an empty string, and the campus is appended in parentheses
            // only when it is non-empty; for example name "X" with campus "North" gives "X
            // (North)", and with no campus just "X".
            Text(
                text = (sponsorName?: "") + (if (!campusName.isNullOrEmpty()) " ($campusName)" else ""),
                modifier = Modifier.padding(bottom = 5.dp),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // The requested line appears only when a date is known.
            if (lastEngagementDate != null) {
                // The date is formatted with the application locale and inserted into the
                // sponsorsRequestsScreen_requested string resource.
                Text(
                    text = stringResource(
                        R.string.sponsorsRequestsScreen_requested,
                        FormatUtils.formatDateWithOptionalYear(
                            lastEngagementDate,
                            BaseApplication.getApplicationLocale()
                        )
                    ),
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = AppTheme.textLighterColor,
                    fontSize = 15.sp
                )
            }
        }
    }
}
