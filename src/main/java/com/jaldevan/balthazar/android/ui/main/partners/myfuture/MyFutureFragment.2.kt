package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * Top row of agenda and requests buttons; either flag may be false and the remaining button then
 * fills the row alone.
 */
@Composable
private fun TopButtons(
    displayAgendaButton: Boolean,
    displayRequestsButton: Boolean,
    onAgendaButtonClicled: () -> Unit,
    onRequestsButtonClicked: () -> Unit
) {
    // With both flags false no Row is emitted, so its top padding leaves no gap above the content.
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
            // Each shown button takes weight 1f, so two buttons split the width equally and one
            // button takes all of it.
            if (displayAgendaButton) {
                ButtonVertical(
                    modifier = Modifier.weight(1f),
                    iconResource = R.drawable.ic_events_count,
                    text = stringResource(com.jaldevan.jaldevan.R.string.partnersScreen_tab_events_title),
                    onClick = onAgendaButtonClicled
                )
            }
            if (displayRequestsButton) {
                // The title string comes from the other module's R class, not this package's R,
                // which supplies only the icons.
                ButtonVertical(
                    modifier = Modifier.weight(1f),
                    iconResource = R.drawable.ic_requests_check,
                    text = stringResource(com.jaldevan.jaldevan.R.string.partnersScreen_tab_requests_title),
                    onClick = onRequestsButtonClicked
                )
            }
        }
    }
}
