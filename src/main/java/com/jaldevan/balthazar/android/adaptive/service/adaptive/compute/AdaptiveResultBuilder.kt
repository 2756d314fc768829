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

// Static entry points delegating to the package-level implementations
object AdaptiveResultBuilder {


    /**
     * JvmStatic lets Java callers use AdaptiveResultBuilder.buildAdaptiveResultAfterExercise
     * without going through INSTANCE.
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
        // Fully qualified name is required: an unqualified call would resolve to this member
        // itself and recurse forever.
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.buildAdaptiveResultAfterExercise(
            adaptiveService, appEventsService, contentDatasource,
            exerciseProgressionsService, currentCategory, currentExerciseUid,
            adaptiveConfig, totalCurrentCorrect)
    }


    /**
     * Returns null whenever the package-level builder does; callers must handle a missing result.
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
        // Qualified for the same reason as above, to reach the top-level function rather than this
        // wrapper.
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.buildAdaptiveResultForChapter(
            adaptiveService, appEventsService, contentDatasource,
            exerciseProgressionsService, currentCategory,adaptiveConfig, displayMultiLevels, inStarsPath, origin)
    }

    /**
     * The nullable result propagates unchanged from the package-level computation.
     */
    @JvmStatic
    fun computeIRTResultForExercise(
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        exerciseId: String, category: Category): IRTExerciseResult? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.computeIRTResultForExercise(
            contentDatasource, exerciseProgressionsService, exerciseId, category)
    }

    /**
     * Unlike the other wrappers this one is non-null, so a progression is always returned for any
     * chapterId passed.
     */
    @JvmStatic
    fun getChapterProgression(exerciseProgressionsService : ExerciseProgressionsService,
                              contentDatasource: ILibraryBookContentDatasource,
                              chapterId : String) : CategoryMemberProgression {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.getChapterProgression(
            exerciseProgressionsService, contentDatasource, chapterId)
    }

    /**
     * Selection is random, so repeated calls with the same list may return different challenges;
     * null comes straight from the delegate.
     */
    @JvmStatic
    fun getBestChallengeRandom(listOfPossibleRecommendations: List<ApiAdaptiveNextChallenge>): BestChallengeRecommended? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.getBestChallengeRandom(
            listOfPossibleRecommendations)
    }

    /**
     * A null recommendation is passed through; handling it is left to the delegate.
     */
    @JvmStatic
    fun getBestEssentialDetailed(possibleRecommendation: ApiAdaptiveNextCategory?, appEventsService: AppEventsService): BestEssentialRecommended? {
        return com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.getBestEssentialDetailed(
            possibleRecommendation, appEventsService)
    }
}
