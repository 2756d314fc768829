/*
 * Turns the API recommendations that follow a finished content into AdaptiveRecommendation objects
 * sorted from best score to worst. Each score rewards the educational score, subtracts a penalty
 * when the member already opened the recommendation, and subtracts the education-level gap. For
 * each item the AdaptiveService supplies the member's opening date, computeW turns its age into a
 * weight and computeScoreHistorique turns that weight into the history score. NaN at each stage
 * falls back to 0 or 1.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveRecommendation
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveService

import java.util.Date
import kotlin.math.exp
import kotlin.math.log10
import kotlin.math.pow

/**
 * Compute AdaptiveRecommendation and their score and sort them from the best recommendation score to worst
 *
 * Score reco = wPedago*Score_pedago - wNew*Score_h - abs(0.1*dl)
 * where
 * Score_h = 1-exp(-w*decayRate)
 * w = timeConstant1/(timeConstant1 + log10(deltaDays)^timeConstant2)
 *
 * @param fromContentId : recommendations will be used for continuation this content
 *
 */
fun sortAdaptiveRecommendations(
    recommendations: List<ApiAdaptiveRecommendation>?,
    fromContentId: String?,
    fromContentEndedAt: Date?,
    disciplineId: String?,
    adaptiveService: AdaptiveService,
    adaptiveConfiguration: AdaptiveConfiguration
): List<AdaptiveRecommendation> {
    // A null list gives an empty list; every kept item gets the same source content id, end date
    // and discipline.
    return recommendations?.map {
        val computedScore = computeRecommendationScore(
            adaptiveRecoInfo = it,
            adaptiveService = adaptiveService,
            adaptiveConfiguration = adaptiveConfiguration
        )
        // Items with a null or blank id map to null and are removed by filterNotNull, so
        // recommendationContentId is never empty.
        if(it.id.isNullOrBlank())
            null
        else
            AdaptiveRecommendation(
                computedFromContentId = fromContentId?:"",
                libraryBookId = it.libraryBookId,
                recommendationContentId = it.id ?: "",
                title = it.title,
                type = it.type,
                difficultyLevel = it.difficultyLevel,
                mediaIconId = it.mediaIconId,
                subTitle = it.subTitle,
                recommendationScoreComputed = computedScore,
                disciplineId = disciplineId,
                recommendingContentEndedAt = fromContentEndedAt)
    }
        ?.filterNotNull()
        ?.sortedByDescending { it.recommendationScoreComputed }
        ?: listOf()
}

/**
 * Example: educationalScore 0.8, wPedago 1, wNew 0.5, history score 0.632, education levels 5 and
 * 3 give 0.8 - 0.316 - 0.2 = 0.284.
 */
private fun computeRecommendationScore(adaptiveRecoInfo: ApiAdaptiveRecommendation,
                                       adaptiveService: AdaptiveService,
                                       adaptiveConfiguration: AdaptiveConfiguration
): Float {
    // get reco Info for member (parameters for historical decrease and recommendation)
    val memberRecoParams = adaptiveService.getMemberRecommendationsParameters (
        adaptiveRecoInfo.id,
        adaptiveRecoInfo.disciplineId,
        adaptiveRecoInfo.type
    )

    val educationalScore = adaptiveRecoInfo.educationalScore

    // Score_h = 1-exp(-w*decayRate)
    val computedScoreHistorique: Float = (computeScoreHistorique(memberRecoParams, adaptiveConfiguration).takeIf { !it.isNaN()}?:0f)

    // penalize the recommendation by its history score
    val wNew = adaptiveConfiguration.wNew
    // With a positive wNew, a more recent opening gives a higher history score and lowers the
    // final score more.
    val penalizeHistorique = wNew*computedScoreHistorique

    // dl = configured education level - recommendation education level
    val difficulty_level = Math.abs( 0.10f *( adaptiveConfiguration.educationLevel-adaptiveRecoInfo.educationLevel))

    val computedRecommendationScore = educationalScore*adaptiveConfiguration.wPedago - penalizeHistorique - difficulty_level
    // A NaN total becomes 0 before the descending sort.
    if(computedRecommendationScore.isNaN()) return 0f
    return computedRecommendationScore
}

// w = timeConstant1/(timeConstant1 + log10(deltaDays)^timeConstant2)
private fun computeW(pDate: Date?, adaptiveConfiguration: AdaptiveConfiguration): Float  {
    val timeConstant1 = adaptiveConfiguration.timeConstant1
    val timeConstant2 = adaptiveConfiguration.timeConstant2
    // Without an opening date or either time constant, w is 1, the weight of a fresh opening.
    if((pDate==null) || timeConstant1==null || timeConstant2==null)  return 1f
    // Integer division truncates, so the age is counted in whole days.
    val signalIntentDiffInMinutes: Long = (Date().time-pDate.time)/1000/60
    val signalIntentDiffInDays = signalIntentDiffInMinutes/60/24
    // Openings less than a day old keep w at 1, which also avoids taking log10 of 0.
    if(signalIntentDiffInDays==0L) return 1f
    val logSignalIntentDiff = log10( signalIntentDiffInDays.toDouble())
    // Example: 100 days gives log10 = 2; with timeConstant2 2 and timeConstant1 4, w = 4/(4+4) =
    // 0.5, while one day gives log10 = 0 and w = 1.
    val powLogSignalIntentDiff = logSignalIntentDiff.toFloat().pow(timeConstant2)
    // A NaN quotient falls back to 1.
    val computedW = ( timeConstant1/(powLogSignalIntentDiff+timeConstant1) ).takeIf { !it.isNaN() } ?: 1f
    return computedW
}

//     Score_h = 1-exp(-w*decayRate)
private fun computeScoreHistorique(memberRecoParams: AdaptiveMemberRecommendationParameters?,
                                   adaptiveConfiguration: AdaptiveConfiguration): Float  {
    // no signal intent
    if( memberRecoParams?.recommendationOpenedAt==null ) return 0f
    val w = computeW( memberRecoParams.recommendationOpenedAt, adaptiveConfiguration )
    // Example: with decayRate 2, w = 1 gives 1-e^-2 ≈ 0.865 and w = 0.5 gives 1-e^-1 ≈ 0.632, so
    // older openings are penalised less.
    val computedScoreHistorique  = (1f-exp(-w*adaptiveConfiguration.decayRate))
    return computedScoreHistorique
}
