/*
 * Builds AdaptiveResult objects from the server's adaptive data for a chapter, either after a
 * single quiz or for the whole chapter. Each builder fetches the chapter's adaptive data, computes
 * IRT results from local exercise content and progressions, and chooses the level group to
 * recommend for. It then fills a level-to-recommendations map through
 * addBestRecommendationsForLevelToMap, for one level or for every level when the IRT switch is on.
 * Per-exercise IRT results feed the chapter result, which aggregates only finished quizzes. The
 * essential and challenge picks come independently from the same adaptive data. The object wraps
 * the top-level functions as static methods for Java callers.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextChallenge
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.appEvents.service.getEssentialSubjectPostAppEventTimeSpent
import com.jaldevan.balthazar.android.appEvents.service.getLastExerciseFinishedAppEvent
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import timber.log.Timber

// Static entry points delegating to the package-level implementations
object AdaptiveResultBuilder {


    /**
     * Passes currentExerciseUid on as exerciseId and totalCurrentCorrect as the
     * insideChapterStarsPath argument of the package-level builder.
     */
    @JvmStatic
    fun buildAdaptiveResultAfterExercise(
        adaptiveService: IAdaptiveService,
        appEventsService: AppEventsService,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        currentCategory: Category,
        currentExerciseUid: String,
        adaptiveConfig: AdaptiveConfiguration,
        totalCurrentCorrect: Boolean
    ) : AdaptiveResult? {
        // The fully qualified name is needed: unqualified, the call would resolve to this member
        // of the same name and recurse forever.
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.buildAdaptiveResultAfterExercise(
            adaptiveService, appEventsService, contentDatasource,
            exerciseProgressionsService, currentCategory, currentExerciseUid,
            adaptiveConfig, totalCurrentCorrect)
    }


    /**
     * displayMultiLevels is passed as the addChapterToSessionHistory argument; the other arguments
     * keep their order.
     */
    @JvmStatic
    fun buildAdaptiveResultForChapter(
        adaptiveService: IAdaptiveService,
        appEventsService: AppEventsService,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        currentCategory: Category,
        adaptiveConfig: AdaptiveConfiguration,
        displayMultiLevels: Boolean,
        inStarsPath: Boolean,
        origin: AdaptiveRecommendationsOrigin): AdaptiveResult? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.buildAdaptiveResultForChapter(
            adaptiveService, appEventsService, contentDatasource,
            exerciseProgressionsService, currentCategory,adaptiveConfig, displayMultiLevels, inStarsPath, origin)
    }

    @JvmStatic
    fun computeIRTResultForExercise(
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        exerciseId: String, category: Category): IRTExerciseResult? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.computeIRTResultForExercise(
            contentDatasource, exerciseProgressionsService, exerciseId, category)
    }

    @JvmStatic
    fun getChapterProgression(exerciseProgressionsService : ExerciseProgressionsService,
                              contentDatasource: ILibraryBookContentDatasource,
                              chapterId : String) : CategoryMemberProgression? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.getChapterProgression(
            exerciseProgressionsService, contentDatasource, chapterId)
    }

    /**
     * Takes a non-null list, while the package-level version also accepts null.
     */
    @JvmStatic
    fun getBestChallengeRandom(listOfPossibleRecommendations: List<ApiAdaptiveNextChallenge>): BestChallengeRecommended? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.getBestChallengeRandom(
            listOfPossibleRecommendations)
    }

    @JvmStatic
    fun getBestEssentialDetailed(possibleRecommendation: ApiAdaptiveNextCategory?, appEventsService: AppEventsService): BestEssentialRecommended? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.getBestEssentialDetailed(
            possibleRecommendation, appEventsService)
    }
}

/**
 * Returns null when the service has no adaptive data for the chapter. Otherwise the chapter's IRT
 * result picks the level group, and recommendations are gathered for that level or for all levels.
 * The origin is then refined from completion unless the caller is the chapter content page.
 */
fun buildAdaptiveResultForChapter(adaptiveService: IAdaptiveService,
                                  appEventManager: AppEventsService,
                                  contentDatasource: ILibraryBookContentDatasource,
                                  exerciseProgressionsService: ExerciseProgressionsService,
                                  chapterCategory: Category,
                                  adaptiveConfiguration: AdaptiveConfiguration,
                                  addChapterToSessionHistory: Boolean,
                                  insideChapterStarsPath: Boolean,
                                  origin: AdaptiveRecommendationsOrigin
                                  ): AdaptiveResult? {
    val adaptiveForChapter = adaptiveService.getAdaptiveNextForChapterCategory(chapterCategory.id)
    adaptiveForChapter?.let {
        val irtResult = computeIRTResultForChapter(contentDatasource, exerciseProgressionsService, chapterCategory)
        // This list is used only when the IRT switch is off; a null level group yields a null
        // list, so no map entry is added.
        val bestNextStepsFiltered = getBestNextStepsForLevel(irtResult.irtLevelGroup, it)

        val mapResultRecommendationsByLevel = mutableMapOf<AdaptiveIRTLevelGroup, BestLevelRecommendations>()

        val irtSwitchEnabled = adaptiveConfiguration.irtSwitchEnabled
        // The chapter content page gets no popular chapters, so the popular-chapter merge in
        // addBestRecommendationsForLevelToMap is skipped for it.
        val popularChapters = if (origin == AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE) emptyList() else it.popularChapters
        // With the switch off, the map holds at most the chapter's own level; with it on, every
        // level group with a non-empty list gets an entry.
        if (!irtSwitchEnabled) {
            addBestRecommendationsForLevelToMap(
                adaptiveService,
                chapterCategory,
                adaptiveConfiguration,
                irtResult.irtLevelGroup,
                bestNextStepsFiltered,
                mapResultRecommendationsByLevel,
                popularChapters
            )
        } else {
            addBestRecommendationsForAllLevelsToMap(
                adaptiveService,
                chapterCategory,
                adaptiveConfiguration,
                it,
                mapResultRecommendationsByLevel,
                popularChapters
            )
        }

        // Both picks come straight from the adaptive data and do not depend on the level; the
        // challenge is drawn at random, so two calls can differ.
        val bestEssentialDetailed = getBestEssentialDetailed(it.bestEssential, appEventManager)
        val bestChallengeToRecommendRandom = getBestChallengeRandom(it.bestChallenges)

        // Example: origin SINGLE_QUIZ with all chapter quizzes finished becomes
        // CHAPTER_PATH_COMPLETED; any caller origin other than the content page is replaced the
        // same way.
        val originReal = if (origin == AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE) {
            AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE
        } else {
            if (irtResult.chapterCompleted) {
                AdaptiveRecommendationsOrigin.CHAPTER_PATH_COMPLETED
            } else {
                AdaptiveRecommendationsOrigin.CHAPTER_PATH_NOT_COMPLETED
            }
        }
        // finishedCorrectPercent is the chapter ratio from 0 to 1, while finishedDate and the
        // single-exercise result stay null for a chapter.
        return AdaptiveResult(
            adaptiveInfo = it,
            isResultForChapter = true,
            levelGroup = irtResult.irtLevelGroup,
            mapBestRecommendationsByLevel = mapResultRecommendationsByLevel,
            displayMultiLevelsEnabled = irtSwitchEnabled,
            bestEssential = bestEssentialDetailed,
            bestChallengeRecommended = bestChallengeToRecommendRandom,
            chapterIRTResult = irtResult,
            singleExerciseIRTResult = null,
            finishedDate = null,
            finishedCorrectPercent = irtResult.chapterCorrectScore,
            totalCorrectAnswers = irtResult.chapterTotalCorrect,
            totalQuestions = irtResult.chapterTotalQuestions,
            inStarsPath = insideChapterStarsPath,
            origin = originReal
        )
    }
    return null
}

/**
 * Returns null without adaptive data for the parent chapter. Otherwise it scores the given
 * exercise alone and builds a chapter result from that one quiz, marked as not completed.
 */
fun buildAdaptiveResultAfterExercise(adaptiveService: IAdaptiveService,
                                     appEventManager: AppEventsService,
                                     contentDatasource: ILibraryBookContentDatasource,
                                     exerciseProgressionsService: ExerciseProgressionsService,
                                     parentCategory: Category,
                                     exerciseId: String?,
                                     adaptiveConfiguration: AdaptiveConfiguration,
                                     insideChapterStarsPath: Boolean
                                     ): AdaptiveResult? {
    val adaptiveForParent = adaptiveService.getAdaptiveNextForChapterCategory(parentCategory.id)
    adaptiveForParent?.let {
        val irtResultForExercise = computeIRTResultForExercise(contentDatasource, exerciseProgressionsService, exerciseId, parentCategory)
        var bestNextStepsFiltered: List<ApiAdaptiveNextCategory>? = null
        var levelGroupForBestNext: AdaptiveIRTLevelGroup? = null
        // A low-score quiz always targets LOW with the low list, which is empty if absent.
        // Otherwise, outside a stars path, the quiz's own level is used. Inside a stars path with
        // a normal score both values stay null, so with the switch off the map stays empty.
        if (irtResultForExercise.isQuizWithLowScore) {
            levelGroupForBestNext = AdaptiveIRTLevelGroup.LOW
            bestNextStepsFiltered = it.bestNextSteps?.low ?: emptyList()
        } else if (!insideChapterStarsPath) {
            levelGroupForBestNext = irtResultForExercise.quizIrtLevelGroup
            bestNextStepsFiltered = getBestNextStepsForLevel(levelGroupForBestNext, it)
        }

        val mapResultRecommendationsByLevel = mutableMapOf<AdaptiveIRTLevelGroup, BestLevelRecommendations>()

        val irtSwitchEnabled = adaptiveConfiguration.irtSwitchEnabled
        // Unlike the chapter builder, popular chapters are passed whatever the origin.
        if (!irtSwitchEnabled) {
            addBestRecommendationsForLevelToMap(
                adaptiveService,
                parentCategory,
                adaptiveConfiguration,
                levelGroupForBestNext,
                bestNextStepsFiltered,
                mapResultRecommendationsByLevel,
                it.popularChapters
            )
        } else {
            addBestRecommendationsForAllLevelsToMap(
                adaptiveService,
                parentCategory,
                adaptiveConfiguration,
                it,
                mapResultRecommendationsByLevel,
                it.popularChapters
            )
        }

        val bestEssentialDetailed = getBestEssentialDetailed(it.bestEssential, appEventManager)
        val bestChallengeToRecommendRandom = getBestChallengeRandom(it.bestChallenges)

        // Correct answers over questions, or 0 when there were no questions; 3 of 4 gives 0.75.
        val originalQuizScore = if (irtResultForExercise.totalQuestions > 0) irtResultForExercise.correctAnswers.toFloat() / irtResultForExercise.totalQuestions else 0f
        val quizId = irtResultForExercise.exercise?.id ?: ""
        // The date of the finished event found for this quiz becomes finishedDate; it is null when
        // no such event exists.
        val quizTimeSpentEvent = appEventManager.getLastExerciseFinishedAppEvent(quizId)
        val quizTimeSpent = quizTimeSpentEvent?.eventDate

        // The quiz's thetaXY and chosen level are copied into the chapter result, so
        // chapterIRTResult describes this single quiz, with chapterCompleted false.
        val lastTimeIRTUpdated = irtResultForExercise.thetaXY
        //Chapter result built from this quiz only
        val chapterResultAfterQuiz = IRTChapterResult(
            thetaXYChapter = lastTimeIRTUpdated,
            irtLevelGroup = levelGroupForBestNext,
            exerciseIds = listOf(irtResultForExercise.exercise?.id ?: ""),
            chapterCorrectScore = if (irtResultForExercise.totalQuestions > 0) irtResultForExercise.correctAnswers.toFloat() / irtResultForExercise.totalQuestions else 0f,
            chapterTotalCorrect = irtResultForExercise.correctAnswers,
            chapterTotalQuestions = irtResultForExercise.totalQuestions,
            chapterCompleted = false
        )

        // Only the low-score flag decides the origin; the stars-path flag does not affect it.
        val origin = if (irtResultForExercise.isQuizWithLowScore) AdaptiveRecommendationsOrigin.QUIZ_LOW_SCORE_IN_CHAPTER_PATH
                     else AdaptiveRecommendationsOrigin.SINGLE_QUIZ

        // The totals come from the one-quiz chapter result, which carries the exercise's own
        // counts.
        return AdaptiveResult(
            adaptiveInfo = it,
            isResultForChapter = false,
            levelGroup = levelGroupForBestNext,
            mapBestRecommendationsByLevel = mapResultRecommendationsByLevel,
            displayMultiLevelsEnabled = irtSwitchEnabled,
            bestEssential = bestEssentialDetailed,
            bestChallengeRecommended = bestChallengeToRecommendRandom,
            chapterIRTResult = chapterResultAfterQuiz,
            singleExerciseIRTResult = irtResultForExercise,
            finishedDate = quizTimeSpent,
            finishedCorrectPercent = originalQuizScore,
            totalCorrectAnswers = chapterResultAfterQuiz.chapterTotalCorrect,
            totalQuestions = chapterResultAfterQuiz.chapterTotalQuestions,
            inStarsPath = insideChapterStarsPath,
            origin = origin
        )
    }

    return null
}

/**
 * Calls the single-level routine for every enum value in declaration order, sharing one map.
 * getBestNextStepsForLevel yields null for any value other than LOW, MID or HIGH, which then adds
 * nothing.
 */
private fun addBestRecommendationsForAllLevelsToMap(
    adaptiveService: IAdaptiveService,
    parentCategory: Category,
    adaptiveConfiguration: AdaptiveConfiguration,
    adaptiveForParent: ApiAdaptiveChapter,
    mapResultRecommendationsByLevel: MutableMap<AdaptiveIRTLevelGroup, BestLevelRecommendations>,
    popularChapters: List<ApiAdaptiveNextCategory>?
) {
    AdaptiveIRTLevelGroup.values().forEach { levelGroup ->
        val bestNextStepsFiltered = getBestNextStepsForLevel(levelGroup, adaptiveForParent)
        addBestRecommendationsForLevelToMap(adaptiveService, parentCategory, adaptiveConfiguration, levelGroup, bestNextStepsFiltered, mapResultRecommendationsByLevel, popularChapters)
    }
}

/**
 * Turns one level's candidate list into a BestLevelRecommendations entry, and null or empty
 * candidates add nothing. filterTopRecommendations returns the sorted top picks and the first
 * candidate left out. One popular chapter not already shown is then merged in, and the entry is
 * stored only if the final list is non-empty. The levelGroup!! is reached only with a non-null
 * list, and every caller pairs a non-null list with a non-null level.
 */
private fun addBestRecommendationsForLevelToMap(
    adaptiveService: IAdaptiveService,
    parentCategory: Category,
    adaptiveConfiguration: AdaptiveConfiguration,
    levelGroup: AdaptiveIRTLevelGroup?,
    bestNextStepsRecommendedForLevel: List<ApiAdaptiveNextCategory>?,
    mapResultRecommendationsByLevel: MutableMap<AdaptiveIRTLevelGroup, BestLevelRecommendations>,
    popularChapters: List<ApiAdaptiveNextCategory>?
) {
    bestNextStepsRecommendedForLevel?.let { bestNextSteps ->
        if (bestNextSteps.isNotEmpty()) {
            val (bestNextStepsSorted, bestNextDiscovery) =
                filterTopRecommendations(adaptiveService, parentCategory, bestNextSteps, adaptiveConfiguration)

            var bestNextStepsSortedMutable = bestNextStepsSorted.toMutableList()

            popularChapters?.let {
                if (it.isNotEmpty()) {
                    // Ids of the chapters already listed; null ids are dropped.
                    val bestChapterAlreadyAdded = bestNextStepsSortedMutable.mapNotNull { it.bestChapter.categoryId }.toList()
                    // A random popular chapter absent from the list is chosen, so repeated builds
                    // can differ.
                    val popularChapterNotAlreadyAdded = it.filter {
                        it.categoryId !in bestChapterAlreadyAdded
                    }.shuffled().firstOrNull()
                    if (popularChapterNotAlreadyAdded != null) {
                        // With exactly three picks, the last one gives way to the popular chapter
                        // so the list stays at three; otherwise the popular chapter is appended.
                        // Example: sorted A, B, C with popular B, D gives A, B, D, with D scored
                        // 0.
                        if (bestNextStepsSortedMutable.isNotEmpty() && bestNextStepsSortedMutable.size == 3) {
                            bestNextStepsSortedMutable.removeLast() // remove last and add popular
                            bestNextStepsSortedMutable.add(
                                BestChapterRecommended(
                                    popularChapterNotAlreadyAdded,
                                    0f,
                                    isPopularChapter = true,
                                    isPopularChapterNotFromRecommendations = true
                                )
                            )
                        } else {
                            bestNextStepsSortedMutable.add(
                                BestChapterRecommended(
                                    popularChapterNotAlreadyAdded,
                                    0f,
                                    isPopularChapter = true,
                                    isPopularChapterNotFromRecommendations = true
                                )
                            )
                        }
                    } else {
                        //Update from all Popular Chapters
                        val allPopularChapters = it.mapNotNull { it.categoryId }.toList()
                        // Reached only when every popular chapter's id is already listed. Listed
                        // entries that match a popular id are flagged as popular from the
                        // recommendations and take nbLinks from the popular entry.
                        bestNextStepsSortedMutable.forEach {
                            if (it.bestChapter.categoryId in allPopularChapters) {
                                it.isPopularChapter = true
                                it.isPopularChapterNotFromRecommendations = false
                                val popularChapterFromRecommendations = it.bestChapter.categoryId?.let { popularChapterCategoryId ->
                                    popularChapters.firstOrNull { it.categoryId == popularChapterCategoryId }
                                }
                                popularChapterFromRecommendations?.let { it1 ->
                                    it.bestChapter.nbLinks = it1.nbLinks
                                }
                            }
                        }
                    }
                }
            }

            // An empty list after the merge leaves the level out of the map, so the AdaptiveResult
            // getters then return an empty list for it.
            if (bestNextStepsSortedMutable.isNotEmpty()) {
                mapResultRecommendationsByLevel[levelGroup!!] = BestLevelRecommendations(
                    topBestNextStepsRecommended = bestNextStepsSortedMutable,
                    firstBestNextStepNotRecommended = bestNextDiscovery
                )
            }
        }
    }
}

/**
 * Picks the server's candidate list for the level; a null level, or a missing bestNextSteps or
 * level list, yields null. The list is copied with toMutableList, so callers get their own list.
 */
private fun getBestNextStepsForLevel(
    levelForQuiz: AdaptiveIRTLevelGroup?,
    adaptive: ApiAdaptiveChapter
): List<ApiAdaptiveNextCategory>? {
    var bestNextStepsFiltered: List<ApiAdaptiveNextCategory>? = null
    if (AdaptiveIRTLevelGroup.LOW == levelForQuiz) {
        bestNextStepsFiltered = adaptive.bestNextSteps?.low?.toMutableList()
    } else if (AdaptiveIRTLevelGroup.MID == levelForQuiz) {
        bestNextStepsFiltered = adaptive.bestNextSteps?.mid?.toMutableList()
    } else if (AdaptiveIRTLevelGroup.HIGH == levelForQuiz) {
        bestNextStepsFiltered = adaptive.bestNextSteps?.high?.toMutableList()
    }
    return bestNextStepsFiltered
}

//Compute IRT Result for a specific quiz
fun computeIRTResultForExercise(
    contentDatasource: ILibraryBookContentDatasource,
    exerciseProgressionsService: ExerciseProgressionsService,
    exerciseId: String?,
    chapterCategory: Category): IRTExerciseResult {
    // Loads the exercise and keeps its quiz items; a missing exercise or item list gives no
    // quizzes.
    val exercise = contentDatasource.getExercise(exerciseId, true)
    val exerciseItems = exercise?.items
    val exerciseQuizsWithIrtCoeffs = if (exercise != null && exerciseItems!=null) {
        exerciseItems.filterIsInstance<ExerciseItemQuiz>()
    } else {
        emptyList()
    }
    val exerciseReportBadItemIds = exercise?.getSafeItemIds() ?: emptyList()

    val exerciseProgression = exerciseProgressionsService.getExerciseProgression(exerciseId ?: "",null)
    val itemProgressions = exerciseProgression?.itemsProgressions
    // Item results are left empty, no answer is read per item
    val itemResults = mutableListOf<Boolean>()
    exerciseReportBadItemIds.forEach { }

    // Each quiz with IRT data becomes a float triple a, b, g; quizzes without it are dropped, so
    // the array can be shorter than the quiz list.
    val iRTCoeffsForQuizs = exerciseQuizsWithIrtCoeffs.mapNotNull {
        val apiQuestionIRT = it.irt
        if (apiQuestionIRT != null) {
            floatArrayOf(apiQuestionIRT.a, apiQuestionIRT.b, apiQuestionIRT.g)
        } else {
            null
        }
    }.toTypedArray()

    Timber.i("IRT Coeff for quiz ${exercise?.title} (${iRTCoeffsForQuizs.size}) = ${iRTCoeffsForQuizs.map { it.toList().toString() }.toList().toString()}")

    //Compute new Score
    val adaptiveScoreComputed = computeIRTScore(iRTCoeffsForQuizs, itemResults.toBooleanArray())
    Timber.i("Score for quiz ${exercise?.title} = ${adaptiveScoreComputed?.score.toString()}")
    // getThetaXYForQuiz combines the computed score with the exercise's IRT thresholds into the
    // thetaXY position, and getIRTLevelGroupForThetaXY maps that to the level group.
    val apiIRTThresholds = exercise?.irt?.thresholds
    val lastTimeThetaXY = getThetaXYForQuiz(adaptiveScoreComputed, apiIRTThresholds)

    // Both counts are guarded so an empty result list yields 0 instead of dividing by zero.
    val exerciseGoodAnswersRatio = if (itemResults.size>0) itemResults.count { it }.toFloat() / itemResults.size else 0f
    val exerciseNbGoodAnswers = if (itemResults.size>0) itemResults.sumBy{ if (it) 1 else 0 } else 0
    // At most one correct answer counts as a low score, which makes
    // buildAdaptiveResultAfterExercise recommend from the LOW list.
    val quizWithLowScore = exerciseNbGoodAnswers <= 1
    // A quiz counts as finished only when there is a result for every quiz item, including items
    // without IRT data; computeIRTResultForChapter keeps only such quizzes.
    val quizWithAllReportedQuestions = itemResults.size>0 && itemResults.size == exerciseQuizsWithIrtCoeffs.size

    val irtQuizLevel = getIRTLevelGroupForThetaXY(lastTimeThetaXY)
    return IRTExerciseResult(
        exercise = exercise,
        irtScoreTheta = adaptiveScoreComputed?.score ?: 0f,
        thetaXY = lastTimeThetaXY,
        correctAnswers = exerciseNbGoodAnswers,
        totalQuestions = itemResults.size,
        isQuizWithLowScore = quizWithLowScore,
        quizIrtLevelGroup = irtQuizLevel,
        isQuizFinished = quizWithAllReportedQuestions
    )
}

/**
 * Scores every exercise of the chapter with computeIRTResultForExercise and aggregates only the
 * finished ones; unfinished quizzes add nothing to the totals or the theta.
 */
private fun computeIRTResultForChapter(
    contentDatasource: ILibraryBookContentDatasource,
    exerciseProgressionsService: ExerciseProgressionsService,
    chapterCategory: Category): IRTChapterResult {

    val categoryExercises = contentDatasource.getCategoryExercisesChildren(chapterCategory, false)

    //Keep the IRT results of the finished quizs of the chapter
    val quizsCorrectCategoryIds =
        categoryExercises
            .map { computeIRTResultForExercise(contentDatasource, exerciseProgressionsService, it.id, chapterCategory) }
            .toList()
            .filter { it.isQuizFinished }

    // The chapter is completed only when at least one quiz is finished and none is left
    // unfinished; a chapter with no exercises is never completed.
    val allChapterQuizsFinished = quizsCorrectCategoryIds.isNotEmpty() && (categoryExercises.size == quizsCorrectCategoryIds.size)

    val quizIds = quizsCorrectCategoryIds.mapNotNull { it.exercise?.id }.toList()
    val chapterTotalCorrect = quizsCorrectCategoryIds.sumBy { it.correctAnswers }
    // This sum counts questions, not correct answers. Example: finished quizzes with 3 of 4 and 2
    // of 6 give 5 correct of 10, a score of 0.5.
    val chapterTotalGoodAnswer = quizsCorrectCategoryIds.sumBy { it.totalQuestions }

    // Quizzes without a thetaXY are skipped before getThetaXYForChapter combines the rest.
    val newThetaXYForChapter = getThetaXYForChapter(quizsCorrectCategoryIds.mapNotNull { it.thetaXY }.toList().toList())
    val levelGroupForThetaXYForChapter = getIRTLevelGroupForThetaXY(newThetaXYForChapter)

    return IRTChapterResult(
        thetaXYChapter = newThetaXYForChapter,
        irtLevelGroup = levelGroupForThetaXYForChapter,
        exerciseIds = quizIds,
        chapterCorrectScore = if (chapterTotalGoodAnswer > 0) (chapterTotalCorrect.toFloat().div(chapterTotalGoodAnswer)) else 0f,
        chapterTotalCorrect = chapterTotalCorrect,
        chapterTotalQuestions = chapterTotalGoodAnswer,
        chapterCompleted = allChapterQuizsFinished
    )
}

/**
 * Returns null for a null candidate. Otherwise it attaches the date and the duration in seconds
 * from the time-spent event found for the candidate's category, or a null date and 0 seconds when
 * there is none.
 */
fun getBestEssentialDetailed(bestEssentialRaw: ApiAdaptiveNextCategory?, appEventManager: AppEventsService): BestEssentialRecommended? {
    bestEssentialRaw?.let { bestEssential ->
        val bestEssentialTimeSpentEvent = appEventManager.getEssentialSubjectPostAppEventTimeSpent(bestEssential.categoryId)
        return if (bestEssentialTimeSpentEvent != null) {
            BestEssentialRecommended(
                bestEssential = bestEssential,
                subjectPostVisitedDate = bestEssentialTimeSpentEvent.first.eventDate,
                subjectPostVisitedDurationInSeconds = bestEssentialTimeSpentEvent.second
            )
        } else {
            BestEssentialRecommended(
                bestEssential = bestEssential,
                subjectPostVisitedDate = null,
                subjectPostVisitedDurationInSeconds = 0.0f
            )
        }
    }

    return null
}

/**
 * Returns null for a null or empty list. Otherwise one challenge is drawn at random; if its
 * challengeId is null or empty, the result is null and no other challenge is tried.
 */
fun getBestChallengeRandom(bestChallengeList: List<ApiAdaptiveNextChallenge>?): BestChallengeRecommended? {
    bestChallengeList?.let { bestChallenges ->
        return if (bestChallenges.isNotEmpty()) {
            val bestChallenge = bestChallenges.shuffled().firstOrNull()
            bestChallenge?.let {
                val challengeId = it.challengeId
                if (challengeId != null && challengeId.length > 0) {
                    return BestChallengeRecommended(
                        challengeId = challengeId,
                        challengeTitle = it.title
                    )
                }
            }
            null
        } else null
    }

    return null
}

/**
 * Returns null when no category has the id; otherwise returns the member progression for that
 * category.
 */
fun getChapterProgression(exerciseProgressionsService: ExerciseProgressionsService,
                          libraryBookContentDatasource: ILibraryBookContentDatasource,
                          categoryId: String) : CategoryMemberProgression? {
    val category = libraryBookContentDatasource.getCategoryById(categoryId)
    return category?.let { exerciseProgressionsService.getMemberProgressionForCategory(category, null) }
}
