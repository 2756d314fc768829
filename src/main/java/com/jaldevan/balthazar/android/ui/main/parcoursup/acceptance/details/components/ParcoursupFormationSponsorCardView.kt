/*
 * Shows a clickable sponsor row for a Parcoursup formation, made of an optional logo, the sponsor
 * baseline text and a right arrow inside a full-width CardRow. It emits nothing unless sponsor
 * data with a sponsorInfoId is given, and taps go straight to onClicked.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterRightArrow

@Composable
fun ParcoursupFormationSponsorCardView(
    data: ParcoursupFormation.SponsorData?,
    onClicked: () -> Unit
) {
    // A null data and a null sponsorInfoId both skip the whole card, so no empty gap is left in
    // the layout.
    if(data?.sponsorInfoId != null) {
        CardRow(
            onClick = onClicked,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp, bottom = 12.dp),
            contentVerticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.size(6.dp))
            // The logo is capped at 100 by 40 dp, and its 24 dp gap comes only with it, so without
            // a mediaId the text follows the 6 dp lead spacer.
            data?.mediaId?.let { mediaId ->
                MediaImage(
                    modifier = Modifier
                        .widthIn(max = 100.dp)
                        .heightIn(max = 40.dp),
                    mediaId = mediaId
                )
                Spacer(Modifier.size(24.dp))
            }
            // Weight 1f gives the text all remaining width, which keeps the arrow at the row's
            // end; a null baseline shows as blank text.
            Text(
                text = data?.baseline ?: "",
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 5.dp, end = 16.dp, bottom = 5.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.W600
            )
            SubChapterRightArrow()
        }
    }
}
