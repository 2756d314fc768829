package com.jaldevan.balthazar.android.gamification.model

import java.util.Date
import kotlin.math.min

/**
 * A trophy definition merged with the user's state for it: winDate marks it won, and progress
 * against threshold drives the progress bar.
 */
data class Trophy(var id: String,
                  var title: String?,
                  var shortTitle: String?,
                  var description: String?,
                  var iconMediaId: String?,
                  var type: String?,
                  var typeTitle: String?,
                  var challengeGroup: String?, // ID that allows to group Challenge type trophies together
                  var challengeTitle: String?,
                  var challengeId: String?,
                  var buttonLabel: String?,
                  var buttonDeeplink: String?,
                  var order: Int,
                  var winDate: Date?, // null if the trophy hasn't been won yet
                  var winText: String?, // win message shown when the trophy is won
                  var progress: Long,
                  var threshold: Long,
                  var showBadge: Boolean, // display the badge thumbnail
                  var appEventTrigger: String?,
) {

    /**
     * Unlocking depends only on winDate, so a trophy can be won while progress is still below
     * threshold.
     */
    val isUnlocked: Boolean
        get() = winDate != null

    /**
     * @return Progression value between 0 and 1.
     * Return -1 when no threshold is set for this trophy
     */
    val ratioProgress: Float
        get() = if (threshold > 0) {
            // Clamped so overshooting counts as full, e.g. progress 15 with threshold 10 gives 1,
            // while progress 5 with threshold 10 gives 0.5.
            min(1f, progress.toFloat() / threshold.toFloat())
        } else {
            -1f
        }

}
