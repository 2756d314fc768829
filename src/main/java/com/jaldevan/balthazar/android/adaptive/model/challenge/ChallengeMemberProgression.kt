/*
 * Records a member's stars for one challenge and converts between stars and a stored progress
 * value by subtracting from the level count.
 */
package com.jaldevan.balthazar.android.adaptive.model.challenge

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

//member progress for one challenge
class ChallengeMemberProgression(

    //stars obtained
    val badgeObtained: Int,

    //best stars obtained so far
    val bestBadgeObtained: Int

) : ProgressionV2() {

    companion object {

        /**
         * Example: 2 badges give 5 - 2 = 3, and converting 3 back gives 2, so the two conversions
         * undo each other.
         */
        fun convertBadgeObtainedToProgressValue(badgeObtained: Int): Int {
            return CHALLENGE_LEVELS_COUNT - badgeObtained
        }

        fun convertProgressValueToBadgeObtained(progressValue: Int): Int {
            return CHALLENGE_LEVELS_COUNT - progressValue
        }
    }
}
