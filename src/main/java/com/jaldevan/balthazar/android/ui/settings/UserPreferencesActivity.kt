/*
 * Shows a settings screen for one preference box, chosen by a box name passed in the launch
 * intent. The activity reloads the view model on every resume, and the composable tree draws
 * whatever UserPreferencesUIState the view model's dataState holds. Top-level preferences and
 * boxes are laid out in a scrollable column. A box shows its title as a header followed by its
 * children: child preferences appear inline and child boxes become clickable cards. Switch changes
 * and box clicks go back to the view model, and a parent box title, when present, is passed up to
 * replace the activity title.
 */
package com.jaldevan.balthazar.android.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle.EXTRA_ID
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.HtmlText
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SwitchAlternateColor
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

class UserPreferencesActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_IS_OPENED_FROM_DEEPLINK = "EXTRA_IS_OPENED_FROM_DEEPLINK"

        /**
         * The box name may be null and is stored under the shared EXTRA_ID key. The deeplink flag
         * is read back in onResume, where it defaults to false.
         */
        fun getStartingIntent(context: Context, boxName: String?, fromDeeplink: Boolean): Intent =
            Intent(context, UserPreferencesActivity::class.java).apply {
                putExtra(EXTRA_ID, boxName)
                putExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, fromDeeplink)
            }
    }

    /**
     * The view model is scoped to this activity, so it survives configuration changes and is
     * shared by every composable that receives it.
     */
    private val viewModel: UserPreferencesViewModel by viewModels { LoginViewModelsFactory(baseContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default settings title is shown until the screen reports its own.
        setContentWithTitle(viewModel, getLabel(R.string.settings_title)) {
            // Falls back to the default settings title when the screen provides none
            UserPreferencesScreen(viewModel) {
                title = it ?: this@UserPreferencesActivity.getLabel(R.string.settings_title)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading runs on every resume rather than once in onCreate, so the data is requested
        // again each time the user returns to this screen. Both intent reads are null-safe, and
        // comparing with true turns a missing intent into false.
        viewModel.loadData(intent?.getStringExtra(EXTRA_ID), intent?.getBooleanExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, false) == true)
    }

}

@Composable
fun UserPreferencesScreen(
    viewModel: UserPreferencesViewModel,
    onBoxTitleLoaded: (String) -> Unit
) {
    // Until the LiveData emits, the state is null and the column stays empty.
    val preferencesData by viewModel.dataState.observeAsState()
    // The callback runs during composition, so it is called again on each recomposition while a
    // parent title exists. A null title leaves the current title as it is.
    preferencesData?.parentBoxTitle?.let {
        onBoxTitleLoaded(it)
    }

    ScreenContentScrollableColumn {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.padding(vertical = paddingMedium)
        ) {
            // Only two levels are expanded here. A top-level box lists its direct children, and
            // any box nested inside it is shown as a card to navigate to rather than expanded.
            preferencesData?.items?.forEach { preference ->
                when (preference) {
                    is UserPreference -> {
                        ItemPreference(preference, viewModel)
                    }
                    is UserPreferenceBox -> {
                        // A top-level box becomes a bold, uppercased section header, so a title
                        // "Alerts" shows as "ALERTS". A null title gives an empty header.
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 20.dp),
                            text = preference.title.orEmpty().uppercase(),
                            fontWeight = FontWeight.Bold
                        )
                        preference.safeChildren.forEach {
                            when (it) {
                                is UserPreference -> {
                                    ItemPreference(it, viewModel)
                                }
                                is UserPreferenceBox -> {
                                    // Clicking passes the nested box's name, which may be null, to
                                    // onPreferencesBoxClicked.
                                    ItemPreferencesBox(it) { boxName ->
                                        viewModel.onPreferencesBoxClicked(boxName)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun ItemPreferencesBox(
    box: UserPreferenceBox,
    onBoxClicked: (String?) -> Unit
) {
    // The whole card is the click target, not only the arrow.
    CardRowCentered(
        modifier = Modifier.fillMaxWidth(),
        onClick = { onBoxClicked(box.name) },
    ) {
        // Weight 1f lets the title take all the width the 8dp arrow leaves free, which pushes the
        // arrow to the end of the row.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 4.dp),
            text = box.title.orEmpty(),
            fontWeight = FontWeight.Bold
        )
        // A null content description marks the arrow as decorative for accessibility services.
        Icon(
            modifier = Modifier.size(8.dp),
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = AppTheme.alternateColor
        )
    }
}

/**
 * Shows a box title with a switch whose state comes from the set of checked box names, and reports
 * each toggle through the callback.
 */
@Composable
private fun ItemPreferenceBoxWithMasterBoolean(
    box: UserPreferenceBox,
    boxesWithMasterBooleanChecked: Set<String>?,
    onBoxMasterBooleanChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = paddingMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = box.title.orEmpty(),
            fontWeight = FontWeight.Bold
        )
        // The switch is on only when the set exists and contains the box name. A null set, or a
        // name that is not in the set, leaves the switch off.
        val boxBooleanChecked =
            boxesWithMasterBooleanChecked?.contains(box.name) == true
        SwitchAlternateColor(
            checked = boxBooleanChecked,
            onCheckedChange = {
                onBoxMasterBooleanChanged(it)
            },
            enabled = true
        )
    }
}

/**
 * Only boolean preferences produce any UI. Every other preference type renders nothing here.
 */
@Composable
private fun ItemPreference(
    preference: UserPreference,
    viewModel: UserPreferencesViewModel
) {
    if (preference.isBooleanPreference()) {
        ItemPreferenceBoolean(preference) {
            // The change is reported with the preference name so the view model can tell which
            // setting the new value belongs to.
            viewModel.onPreferenceBooleanChanged(preference.name, it)
        }
    }
}

/**
 * Renders one boolean preference as a card, with its title and switch in a row and its HTML
 * description underneath.
 */
@Composable
private fun ItemPreferenceBoolean(
    preference: UserPreference,
    onBooleanPreferenceChanged: (Boolean) -> Unit
) {
    CardView(modifier = Modifier.fillMaxWidth()) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = paddingSmall),
                text = preference.title,
                fontWeight = FontWeight.Bold
            )
            // A non-Boolean or null value is treated as unchecked instead of failing the cast.
            val checked = (preference.value as? Boolean) == true
            // A locked preference still shows its current value but cannot be toggled.
            val enabled = !preference.isLocked
            // Locked preferences are shown dimmed
            SwitchAlternateColor(
                modifier = Modifier.alpha(if(preference.isLocked) 0.5f else 1f),
                checked = checked,
                onCheckedChange = onBooleanPreferenceChanged,
                enabled = enabled
            )
        }
        // The description is rendered as HTML below the row and spans the full card width.
        HtmlText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            text = preference.descriptionHTML
        )
    }
}
