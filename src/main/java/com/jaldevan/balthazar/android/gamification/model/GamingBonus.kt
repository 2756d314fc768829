/*
 * Models a gamification bonus whose activation state comes from its expiry date. A bonus counts as
 * activated while expiresAt is still in the future, and is activable only if allowed, stocked and
 * not active.
 */
package com.jaldevan.balthazar.android.gamification.model

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import java.util.Date
import java.util.concurrent.TimeUnit

data class GamingBonus(
    val id: String = "",
    val type: String?,
    val title: String?,
    val description: String?,
    val icon: String?,
    val count: Int,
    val expiresAt: Date?,
    val activableByUser: Boolean,
    val activateButtonLabel: String?,
    val activatedLabel: String?,
    val activatedTitle: String?,
    val activatedButtonLabel: String?,
    val activatedButtonDeeplink: String?,
    val alreadyActivatedBonusTypeLabel: String?, // When a user try to activate a bonus and another with the same type is already activated
    // this label will be shown instead of activateButtonLabel
    var isDeactivatedByAlreadyActivatedBonusType: Boolean = false,
    var iconMediaWithFile: MediaWithFile? = null
) {

    val expirationRemainingTimeInSeconds: Long?
        get() {
            return if (expiresAt != null) {
                // Conversion truncates toward zero, so 1500 ms left gives 1, 999 ms gives 0 and a
                // past date gives a negative value.
                TimeUnit.MILLISECONDS.toSeconds(expiresAt.time - System.currentTimeMillis())
            } else null
        }

    fun isActivated(): Boolean {
        // A missing expiry date counts as zero seconds, so the bonus is not activated.
        val remainingTime = expirationRemainingTimeInSeconds ?: 0L
        return remainingTime > 0
    }

    fun isActivableByConfigurationAndStatus() : Boolean {

        return activableByUser && count > 0 && !isActivated()
    }
}
