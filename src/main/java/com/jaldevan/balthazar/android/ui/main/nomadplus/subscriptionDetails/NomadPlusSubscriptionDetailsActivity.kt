/*
 * Shows a subscription's details as label and value rows inside a bordered card, under a logo. The
 * activity takes its title from the starting intent, gets its view model from the factory and asks
 * it to load data on every resume. The composable observes the view model's list of pairs as
 * LiveData and draws nothing until that list is non-null. Each pair's first item is the label and
 * its second item is the value, with dividers between rows.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusViewModelsFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder

class NomadPlusSubscriptionDetailsActivity : BaseComposeActivity() {

    override fun isConnectedActivity(): Boolean {
        return true
    }

    private val viewModel: NomadPlusSubscriptionDetailsViewModel by viewModels {
        NomadPlusViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title extra or a null intent falls back to an empty title.
        setContentWithTitle(viewModel, intent?.getStringExtra(EXTRA_TITLE) ?: "") {
            NomadPlusSubscriptionDetailsScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refreshes the fields each time the screen comes
        // back to the foreground, not just when it is first created.
        viewModel.loadData()
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * Puts the title under the same key that onCreate reads, so callers should start the
         * screen through this method.
         */
        fun getStartingIntent(
            context: Context,
            title:String,
        ): Intent {
            return Intent(context, NomadPlusSubscriptionDetailsActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }
}

@Composable
fun NomadPlusSubscriptionDetailsScreen(viewModel: NomadPlusSubscriptionDetailsViewModel) {
    val fields by viewModel.fieldToDisplayData.observeAsState()

    // Until the first load posts a list, the screen stays blank, without even the logo.
    fields?.let {
        ScreenContentScrollableColumn {
            Image(
                modifier = Modifier
                    .width(250.dp)
                    .padding(top = 50.dp, bottom = 40.dp)
                    .align(Alignment.CenterHorizontally),
                painter = painterResource(id = R.drawable.logo_nomadplus_big),
                contentDescription = null
            )

            Column(
                modifier = Modifier
                    .cardBorder()
            ) {
                // pair.first is drawn as a plain Text label and pair.second with the app's themed
                // text, both at 14sp.
                it.forEachIndexed { index, pair ->
                    Text(
                        text = pair.first,
                        modifier = Modifier.padding(
                            start = paddingMedium,
                            top = 12.dp,
                            end = paddingMedium,
                            bottom = 4.dp
                        ),
                        fontSize = 14.sp
                    )
                    TextThemed(
                        text = pair.second,
                        modifier = Modifier.padding(
                            start = paddingMedium,
                            top = 0.dp,
                            end = paddingMedium,
                            bottom = 12.dp
                        ),
                        fontSize = 14.sp
                    )
                    // Draws dividers only between rows: with three pairs lastIndex is 2, so
                    // dividers follow rows 0 and 1 and none follows the last.
                    if (index < it.lastIndex) {
                        Divider(
                            thickness = 2.dp,
                            color = AppTheme.cardBorderColor
                        )
                    }
                }
            }
        }
    }
}
