/*
 * Shows a list of surveys as tappable cards and marks finished ones with a check icon. The
 * activity gets its view model from SurveyModelsFactory, sets the titled Compose content, and asks
 * the view model to load data on every resume. SurveyListScreen observes the view model's
 * dataState LiveData. Null or Loading shows a loading screen, a Completed result with items
 * renders one row per survey, and an empty result closes the activity. Row taps go back to the
 * view model through onSurveyClicked.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.jaldevan.R
import android.app.Activity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState

class SurveyListActivity : BaseComposeActivity() {

    /**
     * viewModels creates the instance lazily on first access, using SurveyModelsFactory, and keeps
     * it scoped to this activity.
     */
    private val viewModel: SurveyListViewModel by viewModels {
        SurveyModelsFactory()
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SurveyListActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(viewModel, getString(R.string.menuScreen_survey_title)) {
            SurveyListScreen(viewModel)
        }
    }

    /**
     * Loading runs on every resume, including the first one right after onCreate, so the list is
     * fetched again each time this screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    override fun isConnectedActivity() = true
}

@Composable
fun SurveyListScreen(viewModel: SurveyListViewModel) {
    val dataState by viewModel.dataState.observeAsState()
    when (dataState) {
        // Null covers the time before the LiveData has emitted its first value, so the loading
        // screen also shows then.
        null, DataState.Loading -> ScreenLoading()
        is DataState.Completed -> {
            // orEmpty turns a null result into an empty list, so a null result also takes the
            // branch below that finishes the activity.
            val items = (dataState as DataState.Completed<List<SurveyUIData>>).result.orEmpty()
            if (items.isEmpty()) {
                // No survey left to show: close the screen
                (LocalContext.current as? Activity)?.finish()
            } else {
                ScreenContentLazyColumn(
                    modifier = Modifier
                        .padding(paddingScreen)
                        .supportWideScreen(),
                ) {
                    // Keys come from each item's position, giving "survey-0", "survey-1" and so
                    // on, so they stay unique within one list but follow position rather than the
                    // survey itself.
                    itemsIndexed(
                        items,
                        key = { index, _ -> "survey-$index" }) { _, surveySummary ->
                        RowSurvey(
                            title = surveySummary.category.title,
                            isSurveyFinished = surveySummary.isFinished,
                            onClicked = {
                                viewModel.onSurveyClicked(surveySummary)
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun RowSurvey(title: String?, isSurveyFinished: Boolean, onClicked: () -> Unit) {
    CardRow(
        onClick = onClicked,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall),
        contentVerticalAlignment = Alignment.CenterVertically,
    ) {
        // A finished row gives the lighter title all the remaining width through weight(1f), with
        // a 10dp gap before a 20dp check icon. An unfinished row shows only the plain title. In
        // both cases a null title renders as empty text.
        if (isSurveyFinished) {
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 10.dp),
                text = title ?: "",
                color = AppTheme.textLighterColor
            )
            Icon(
                painter = painterResource(com.jaldevan.balthazar.android.R.drawable.check_white_rounded),
                contentDescription = "",
                modifier = Modifier.size(20.dp),
                tint = AppTheme.textLighterColor
            )
        } else {
            Text(text = title ?: "")
        }
    }
}
