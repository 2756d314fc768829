/*
 * Mutable record of a gaming bonus with no behavior. Each field starts at 0, false or null, so an
 * instance can be created empty and filled one property at a time.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

class DBGamingBonus {
    var objectId: Long = 0
    var id: String? = null
    var type: String? = null
    var title: String? = null
    var description: String? = null
    var icon: String? = null
    var count: Int = 0
    var expiresAt: String? = null
    var activableByUser: Boolean = false
    var activateButtonLabel: String? = null
    var activatedLabel: String? = null
    var activatedTitle: String? = null
    var activatedButtonLabel: String? = null
    var activatedButtonDeeplink: String? = null
    var alreadyActivatedBonusTypeLabel: String? = null
}
