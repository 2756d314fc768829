/*
 * Renders the adaptive recommendations section of a course screen from a nullable AdaptiveResult.
 * Nothing is drawn when the result is null or has no chapter recommendations. Otherwise a title
 * and subtitle are shown, followed by one card. The card lists the chapter recommendations, then
 * optionally the best essential and the best challenge, separated by dividers. Chapter and
 * essential rows report clicks through onAdaptiveRecommendationClicked, while challenge rows use
 * onChallengeRecommendationClicked; every row shows a premium marker while the view model reports
 * adaptive content as not unlocked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

@Composable
fun SectionAdaptiveRecommendations(
    result: AdaptiveResult?,
    viewModel: ViewModelWithAdaptiveRecommendations
){
    if(result==null) return
    val trueResult = result!!
    // The lock state is read once per composition and passed to every row, so all rows show or
    // hide the marker together.
    val isAdaptiveLocked = !viewModel.isAdaptiveUnlocked()

    val bestChaptersRecos = trueResult.getTopBestRecommendationsForUserLevel()

    // An empty chapter list hides the whole section, including any essential or challenge
    // recommendation the result may hold.
    if(bestChaptersRecos.isEmpty()) return

    Text(
        modifier = Modifier
            .padding(top = 20.dp),
        text = stringResource(R.string.adaptive_title),
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold
    )
    Text(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 8.dp),
        text = stringResource(R.string.courseAndQuiz_courseChapterListScreen_adaptiveSection_subtitle_text),
        fontSize = 16.sp,
        fontWeight = FontWeight.Light
    )
    CardView(){
        bestChaptersRecos.forEachIndexed{index, recommended ->
            ItemChapterRecommended(recommended, isAdaptiveLocked) {
                viewModel.onAdaptiveRecommendationClicked(recommended)
            }
            // Dividers go only between chapter rows. With three chapters, indices 0 and 1 are
            // followed by a divider and index 2 (the lastIndex) is not, so the chapter list ends
            // without a trailing line.
            if(index<bestChaptersRecos.lastIndex){
                HorizontalDivider(thickness = 2.dp)
            }
        }
        val bestEssential = trueResult.bestEssential
        if(bestEssential!=null){
            // The divider is drawn before the essential row because the chapter loop leaves no
            // trailing divider, and at least one chapter row is always above it here.
            HorizontalDivider(thickness = 2.dp)
            ItemEssentialRecommended(bestEssential, isAdaptiveLocked) {
                viewModel.onAdaptiveRecommendationClicked(bestEssential)
            }
        }
        val bestChallengeRecommended = trueResult.bestChallengeRecommended
        if(bestChallengeRecommended!=null){
            HorizontalDivider(thickness = 2.dp)
            ItemChallengeRecommended(bestChallengeRecommended, isAdaptiveLocked) {
                // Challenges report clicks through their own callback, unlike chapters and
                // essentials, which share onAdaptiveRecommendationClicked.
                viewModel.onChallengeRecommendationClicked(bestChallengeRecommended)
            }
        }
    }
}

@Composable
private fun ItemChapterRecommended(
    recommended: BestChapterRecommended,
    isAdaptiveLocked: Boolean,
    onClick: () -> Unit
){
    // Padding comes before clickable in the chain, so the vertical padding lies outside the touch
    // area. The icon's 20dp end padding sits inside its 30dp size, leaving 10dp for the drawing.
    Row(
        modifier = Modifier
            .padding(vertical = paddingMedium)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        //Scheme
        Image(
            modifier = Modifier
                .size(30.dp)
                .padding(end = 20.dp),
            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_adaptive_chapter),
            contentDescription = null
        )
        //Title
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            // With categoryTitle "Algebra" and displayLevel "B1" the title is "Algebra (B1)". A
            // null or empty displayLevel gives just "Algebra". A null categoryTitle becomes an
            // empty string, so the level then stands alone as " (B1)".
            val title = if(!recommended.bestChapter.displayLevel.isNullOrEmpty()) ((recommended.bestChapter.categoryTitle?:"") + " (" + (recommended.bestChapter.displayLevel?:"") + ")") else recommended.bestChapter.categoryTitle?:""
            Text(
                text = title,
                fontSize = 16.sp
            )
            // Notions are joined by a comma with no space, so ["a","b"] shows as "a,b". No second
            // line is shown when the list is null or empty.
            if(!recommended.bestChapter.commonNotions.isNullOrEmpty()) {
                TextThemed(text = recommended.bestChapter.commonNotions?.joinToString(",") ?: "")
            }
        }
        // Premium marker while adaptive content is locked
        if(isAdaptiveLocked) {
            // Shown at the end of the row only while locked. The row itself stays clickable, so
            // the view model receives the click either way.
            Image(
                modifier = Modifier
                    .size(30.dp)
                    .padding(horizontal = 8.dp),
                painter = painterResource(R.drawable.ic_nomadplus_diamant),
                contentDescription = null
            )
        }
    }
}

@Composable
private fun ItemEssentialRecommended(recommended: BestEssentialRecommended, isAdaptiveLocked: Boolean, onClick: () -> Unit){
    Row(
        modifier = Modifier
            .padding(vertical = paddingMedium)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        //Scheme
        Image(
            modifier = Modifier
                .size(30.dp)
                .padding(end = 20.dp),
            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_adaptive_essential),
            contentDescription = null
        )
        //Title
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // Same title rule as the chapter rows, applied to bestEssential. Essentials show no
            // notions line.
            val title = if(!recommended.bestEssential.displayLevel.isNullOrEmpty()) ((recommended.bestEssential.categoryTitle?:"") + " (" + (recommended.bestEssential.displayLevel?:"") + ")") else recommended.bestEssential.categoryTitle?:""
            Text(
                text = title,
                fontSize = 16.sp
            )
        }
        if(isAdaptiveLocked) {
            Image(
                modifier = Modifier
                    .size(30.dp)
                    .padding(horizontal = 8.dp),
                painter = painterResource(R.drawable.ic_nomadplus_diamant),
                contentDescription = null
            )
        }
    }
}

@Composable
private fun ItemChallengeRecommended(recommended: BestChallengeRecommended, isAdaptiveLocked: Boolean, onClick: () -> Unit){
    // This row uses the same icon as the essential row. Its title is a single Text taking the
    // remaining width, and a null challengeTitle renders as empty text.
    Row(
        modifier = Modifier
            .padding(vertical = paddingMedium)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        //Scheme
        Image(
            modifier = Modifier
                .size(30.dp)
                .padding(end = 20.dp),
            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_adaptive_essential),
            contentDescription = null
        )
        //Title
        Text(
            modifier = Modifier
                .weight(1f),
            text = recommended.challengeTitle?:"",
            fontSize = 16.sp
        )
        // Same premium marker rule as the chapter and essential rows.
        if(isAdaptiveLocked) {
            Image(
                modifier = Modifier
                    .size(30.dp)
                    .padding(horizontal = 8.dp),
                painter = painterResource(R.drawable.ic_nomadplus_diamant),
                contentDescription = null
            )
        }
    }
}
