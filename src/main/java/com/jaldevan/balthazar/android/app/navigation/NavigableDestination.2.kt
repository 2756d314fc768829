package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Closed set of navigation targets: a `when` over this type without an else branch must cover
 * every case, so adding a destination makes such a `when` fail to compile until it is handled.
 */
sealed interface NavigableDestination {

    // Adventures
    data class AdventureIntro(
        val adventureCategory: Category?,
    ) : NavigableDestination
    data class Adventure(
        val adventureCategory: Category?,
    ) : NavigableDestination

    // Essential subjects & Annals subjects
    data class AnnalOrEssentialContent(
        val annalOrEssentialCategory: Category?,
        val subChapterCategory: Category?,
    ) : NavigableDestination

    data class AnnalsCorrectionPost(
        val annalsCategoryId: String?,
        val correctionCategoryTitle: String?,
        val correction: Post?,
        val parentCategory: Category?,
    ) : NavigableDestination

    /**
     * Holds lambdas, so equality between two instances falls back to lambda identity; recreated
     * callbacks make otherwise identical destinations unequal.
     */
    data class BottomSheetShareParents(
        val showBottomSheet: Boolean,
        val sourceLocation: String?,
        val useGoodLabels: Boolean,
        val isUserSubscribed: Boolean,
        val onShareButtonClicked: (() -> Unit)? = null,
        val additionalDataToSend: Any?,
        val onDismissed: () -> Unit,
        val onEmailSentWithSuccess: () -> Unit,
    ) : NavigableDestination

    data class AppRatingDialog(
        val onDismissed: (() -> Unit)? = null,
    ) : NavigableDestination

    data class BattleExercise(
        val battleId: String,
    ) : NavigableDestination

    // avatar
    object AvatarPicker : NavigableDestination

    // Careers
    object CareersBasket : NavigableDestination
    /**
     * Unlike most destinations here, the career is non-null, so this target cannot be built
     * without one.
     */
    data class CareerContent(val career: Career) : NavigableDestination

    // App rating
    object AppRating : NavigableDestination
}
