/*
 * Lays out one event row's content inside a caller's Row: an optional logo, a column with the
 * title, an optional city line and domain chips, then a trailing status indicator. The middle
 * column takes the width left over through weight, so the logo and the status keep their own
 * sizes. Data flows one way from the three parameters, and no state is kept or changed.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.green

/**
 * Declared on RowScope because weight(1f) on the column needs the parent Row's scope, so callers
 * must invoke this inside a Row. Only hasLeads decides which trailing indicator appears.
 */
@Composable
fun RowScope.RowEventContent(
    event: Event,
    domains: List<String>,
    hasLeads: Boolean
) {

    // A null logo emits nothing, so the column then starts at the row's start edge. The 73dp size
    // includes the padding, leaving 73 - 2 - 14 = 57dp of width for the image.
    event.logo?.let { logo ->
        MediaImage(
            mediaWithFile = logo,
            modifier = Modifier.size(73.dp).padding(
                start = 2.dp,
                end = 14.dp,
            )
        )
    }

    Column(
        modifier = Modifier
            .wrapContentHeight()
            .weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A null title shows as empty text that still takes its 3dp top padding.
        Text(
            text = event.title ?: "",
            modifier = Modifier.padding(
                top = 3.dp
            ),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // A null address, or a null or empty city name, skips the whole city line along with its
        // padding.
        if(!event.address?.cityName.isNullOrEmpty()) {

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = event.address?.cityName ?: "",
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 3.dp),
                    color = AppTheme.textLighterColor,
                    fontSize = 14.sp,
                )

            }

        }

        // An empty list leaves out the chip area and its 10dp top padding. With maxItemsInEachRow
        // = 2, chips wrap after two per line, so five domains give lines of 2, 2 and 1.
        if(domains.isNotEmpty()) {

            FlowRow(
                modifier = Modifier.padding(
                    top = 10.dp,
                    bottom = 2.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                maxItemsInEachRow = 2
            ) {
                // Runs in the FlowRow's scope, so the chips it emits are what the flow arranges.
                RowEventDomainsContent(domains)
            }
        }

    }

    // wrapContentWidth keeps the status at its natural width, and Top alignment lines it up with
    // the title rather than centring it in the row.
    Row(
        modifier = Modifier.wrapContentWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        if(hasLeads) {

            // The label comes from a different R class than this module's drawables.
            Text(
                text = stringResource(com.jaldevan.jaldevan.R.string.sponsorEventsScreen_cell_leadAlreadySent),
                modifier = Modifier
                    .padding(end = 4.dp),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            Icon(
                painter = painterResource(R.drawable.check_white_rounded),
                contentDescription = null,
                tint = green,
                modifier = Modifier
                    .size(11.dp)
            )

        } else {

            // Without leads, shows an 18dp rounded square holding an 8dp arrow instead of the
            // label and check.
            Box(
                modifier = Modifier
                    .size(18.dp)
                    .background(AppTheme.alternateLightColor, RoundedCornerShape(5.dp)),
                contentAlignment = Alignment.Center,
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_right),
                        contentDescription = null,
                        tint = AppTheme.alternateColor,
                        modifier = Modifier.size(8.dp)
                    )

                }
            )
        }
    }

}
