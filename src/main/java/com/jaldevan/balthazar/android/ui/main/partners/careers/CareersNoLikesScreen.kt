/*
 * Shows the empty state for a careers list with no likes: a centered column with the careers
 * image, a bold title, a description and a large button. The texts come from the NomadR string
 * resources, while the image comes from the app's own R. A tap on the button only forwards to
 * onButtonClicked, so the caller decides what happens next.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.jaldevan.R as NomadR
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen

@Composable
fun CareersNoLikesScreen(
    onButtonClicked: () -> Unit,
    onClosed: () -> Unit,
) {
    // The vertical scroll keeps the image, texts and button reachable on a screen too short to fit
    // them all. The horizontal padding uses the shared paddingScreen value.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = paddingScreen, vertical = 0.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_careers),
            contentDescription = null,
            modifier = Modifier.height(97.dp)
        )
        // The 25dp vertical padding sets the gap both above and below the title, so the
        // description follows without vertical padding of its own.
        Text(
            text = stringResource(id = NomadR.string.careerBasketEndScreen_noLikes_title),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 25.dp),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = stringResource(id = NomadR.string.careerBasketEndScreen_noLikes_description),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center
        )
        // A fixed 36dp gap separates the text block from the button.
        Spacer(modifier = Modifier.size(size = 36.dp))
        AlternateColorLargeButton(
            label = stringResource(id = NomadR.string.careerBasketEndScreen_noLikes_button),
            onClick = {
                onButtonClicked()
            }
        )
    }
}
