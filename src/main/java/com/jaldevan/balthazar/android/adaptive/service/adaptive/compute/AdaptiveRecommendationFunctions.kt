/*
 * Ranks candidate next chapters by a weighted recommendation score. filterTopRecommendations
 * scores each candidate through getRecommandationScore, which looks up the member's adaptive value
 * for that chapter. It then combines a pedagogic term with history and novelty terms. Both of
 * those terms are damped by computeW, a time decay that shrinks as their dates grow older. Missing
 * member data or time constants make a term fall back to 1f.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.content.model.Category
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.log10
import kotlin.math.pow

private const val RECOMMENDATIONS_LIMIT = 3

/**
 * Returns the three best-scored candidates in descending order, plus the fourth one, or null if
 * there are fewer than four; a null candidate list gives an empty list and null.
 */
fun filterTopRecommendations(adaptiveService: IAdaptiveService, fromChapterCategory: Category, bestNextStepsForIRTScore: List<ApiAdaptiveNextCategory>?, adaptiveConfiguration: AdaptiveConfiguration): Pair<List<BestChapterRecommended>, BestChapterRecommended?> {
    val recommendations = bestNextStepsForIRTScore?.map {
        BestChapterRecommended(it, getRecommandationScore(it, adaptiveService, adaptiveConfiguration))
    }?.sortedByDescending { it.recommandationScore } ?: emptyList()

    return Pair(recommendations.take(RECOMMENDATIONS_LIMIT), recommendations.elementAtOrNull(RECOMMENDATIONS_LIMIT))
}


/*Recommandation Score(chapterx) = wNew*Scantiquite(chapterx) +
whist*Schronologie(chapterx) +
wPedago*Sprereq(chapterx)*/
private fun getRecommandationScore(chapterNextCategory: ApiAdaptiveNextCategory, adaptiveService: IAdaptiveService, adaptiveConfiguration: AdaptiveConfiguration): Float {
    val recommendationInMemberAdaptive = adaptiveService.getMemberAdaptiveValue(chapterNextCategory.categoryId, true)
    // With no member value, the chapter counts as unseen, so both the history and novelty terms
    // are 1.
    val scoreHistorique = recommendationInMemberAdaptive?.let { computeScoreHistorique(it, adaptiveConfiguration) } ?: 1f
    val scoreNouveaute = recommendationInMemberAdaptive?.let { computeScoreNouveaute(it, adaptiveConfiguration) } ?: 1f

    // A missing educational score adds nothing to the pedagogic term.
    val chronologie = chapterNextCategory.educationalScore ?: 0.0f
    return adaptiveConfiguration.wPedago * chronologie + (scoreHistorique * adaptiveConfiguration.wHist) + (scoreNouveaute * adaptiveConfiguration.wNew)
}

/*
    W = constTemps1/(constTemps1 + (log10(x))^constTemps2))
    x : Nombre de jours entre la date d'aujourd'hui et la date donnée
 */
private fun computeW(pDate: Date?, adaptiveConfiguration: AdaptiveConfiguration): Float {
    // in order to avoid Log10 of 0, we return W = 1 when we can't compute
    if (pDate == null) return 1f
    val gapTime = Date().time - pDate.time
    // Counts whole days, truncating any partial day.
    val gapTimeInDays = TimeUnit.DAYS.convert(gapTime, TimeUnit.MILLISECONDS)
    val timeConstant1 = adaptiveConfiguration.timeConstant1 ?: return 1f
    val timeConstant2 = adaptiveConfiguration.timeConstant2 ?: return 1f
    // A zero-day gap returns 1 to avoid log10(0); for example, constants 1 and 2 with a 100-day
    // gap give log10 = 2, 2^2 = 4, and W = 1/5 = 0.2.
    return if (gapTimeInDays == 0L) 1f else timeConstant1 / (timeConstant1 + (log10(gapTimeInDays.toDouble()).toFloat().toDouble()).pow(timeConstant2.toDouble()).toFloat())
}

//Shistoire = 1 - W*taux_complétion*xbar
private fun computeScoreHistorique(memberAdaptiveValue: MemberAdaptiveValue, adaptiveConfiguration: AdaptiveConfiguration): Float {
    if (memberAdaptiveValue.chapterAverageGrade == null || memberAdaptiveValue.chapterCompletion == null) return 1f
    val W = computeW(memberAdaptiveValue.lastAppEventQuizDate, adaptiveConfiguration)

    // For example, W 0.2, completion 1 and grade 0.5 give 1 - 0.1 = 0.9, so older or weaker
    // results score higher; a NaN result falls back to 1.
    return (1 - (W * memberAdaptiveValue.chapterCompletion!!) * memberAdaptiveValue.chapterAverageGrade!!).takeIf { !it.isNaN() } ?: 1f
}


// Snouveau = 1 - W* Scor_Max_proposition
private fun computeScoreNouveaute(memberAdaptiveValue: MemberAdaptiveValue, adaptiveConfiguration: AdaptiveConfiguration) = if (memberAdaptiveValue.recommendationRankingScore == null) 1f else (1 - computeW(memberAdaptiveValue.lastRecommendationDate, adaptiveConfiguration) * memberAdaptiveValue.recommendationRankingScore!!).takeIf { !it.isNaN() } ?: 1f
