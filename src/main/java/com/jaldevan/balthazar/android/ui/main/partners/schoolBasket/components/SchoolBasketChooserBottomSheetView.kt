/*
 * Shows a modal bottom sheet that lists sponsor items under a centred title with a close icon, and
 * can add a validate button at the bottom. The caller draws each item through contentItem, and
 * this code adds dividers between them. The back key, the close icon and the sheet's own dismiss
 * request all call onDismiss. The sheet does not close itself, so the caller must drop it from
 * composition when onDismiss runs.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.components

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun SchoolBasketChooserBottomSheetView(
    @StringRes titleId: Int,
    onDismiss: () -> Unit,
    itemList: List<ISponsorObject>,
    validateButtonEnabled: Boolean = false,
    validateButtonClick: (() -> Unit)? = null,
    contentItem: @Composable (ISponsorObject) -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Sends the system back press to the same onDismiss callback that the close icon and the
    // sheet's dismiss request use.
    BackHandler {
        onDismiss()
    }

    NomadBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        // A weight with fill set to false caps this box at the height left over after the validate
        // button. A short list does not stretch it, and a long list cannot push the button off
        // screen.
        Box(
            modifier = Modifier.weight(1f, false),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Scrolling sits on this inner column, so a list taller than the capped box scrolls
            // while the button stays fixed below it.
            Column(
                modifier = Modifier
                    .padding(horizontal = paddingMedium)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Aligning to the end places the close icon over the right side of the full-width
                // title. The title's 40dp horizontal padding keeps centred text from running under
                // the icon.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = paddingMedium),
                    contentAlignment = Alignment.CenterEnd
                ){
                    Text(
                        text = stringResource(id = titleId),
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 40.dp)
                    )

                    // The close icon is the only visible control that dismisses the sheet. Tapping
                    // it calls onDismiss.
                    Image(
                        painter = painterResource(id = R.drawable.ic_close_black_24dp),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .padding(bottom = 10.dp)
                            .clickable {
                                onDismiss()
                            }
                    )
                }

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                }

                // A divider comes before each item except the first, so n items give n−1 dividers.
                // For example, 3 items get 2 dividers. An empty list shows only the header.
                itemList.forEachIndexed { index, item ->

                    if (index > 0) {
                        HorizontalDivider(
                            modifier = Modifier
                                .fillMaxWidth(),
                            thickness = 2.dp,
                            color = colorResource(id = com.jaldevan.jaldevan.R.color.pale_grey)
                        )
                    }

                    contentItem(item)
                }
            }

            // As a sibling inside the Box, this spacer does not shift the list. It gives the box a
            // minimum height of two extra-large paddings plus one medium padding, even when the
            // list is short.
            Spacer(
                modifier = Modifier.height(
                    paddingXLarge
                            + paddingXLarge
                            + paddingMedium
                )
            )
        }

        // The button appears only when a click handler is passed. Without one,
        // validateButtonEnabled has no effect.
        validateButtonClick?.let {
            ColoredCircularProgressButton(
                modifier = Modifier
                    .defaultMinSize(minWidth = 180.dp)
                    .supportWideScreen()
                    .padding(bottom = paddingLarge),
                label = stringResource(id = com.jaldevan.jaldevan.R.string.common_validate),
                onClick = validateButtonClick,
                enabled = validateButtonEnabled,
                buttonBackgroundColor = AppThemeManager.getAlternateComposeColor(),
                state = null
            )
        }
    }
}
