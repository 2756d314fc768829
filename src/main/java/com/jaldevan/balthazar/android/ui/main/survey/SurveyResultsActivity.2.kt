package com.jaldevan.balthazar.android.ui.main.survey

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen

/**
 * End-of-survey screen. Both ids may be null and are passed to the view model untouched, which
 * decides what a tap on the image does.
 */
@Composable
fun SurveyResultsScreen(
    parentCategory: Category?,
    surveyExerciseId: String?,
    viewModel: SurveyResultsViewModel
) {
    observeCommonStates(viewModel)
    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(paddingScreen),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The image is clickable but has a null description, so accessibility services treat
            // it as decorative.
            Image(painter = painterResource(id = R.drawable.ic_survey_quiz_finished),
                contentDescription = null,
                modifier = Modifier.clickable {
                    // Has an effect only when debug mode is allowed; otherwise the tap is ignored.
                    viewModel.onImageClicked(parentCategory, surveyExerciseId)
                })
            Spacer(modifier = Modifier.size(50.dp))
            // This string comes from the com.jaldevan.jaldevan R class, not the
            // imported one used for the drawable.
            Text(
                text = stringResource(id = com.jaldevan.jaldevan.R.string.surveyScreen_finished_message),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
