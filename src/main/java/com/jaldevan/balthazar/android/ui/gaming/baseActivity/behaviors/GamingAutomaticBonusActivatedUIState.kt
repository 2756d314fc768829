/*
 * Carries one bonus id and its raw expiration string to the UI.
 */
package com.jaldevan.balthazar.android.ui.gaming.baseActivity.behaviors

class GamingAutomaticBonusActivatedUIState(val bonusId: String,
                                           val bonusExpirationDate: String)
