/*
 * Lists the four states the school basket screen renders. Success carries the sponsors grouped by
 * domain name, and Failure carries an error that may be null.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.core.model.error.Error

sealed class ProfilingSchoolBasketViewUIState {
    object Loading : ProfilingSchoolBasketViewUIState()
    object Empty: ProfilingSchoolBasketViewUIState()
    data class Success(val sponsorInfosByDomains: Map<String, List<SponsorInfo>>): ProfilingSchoolBasketViewUIState()
    data class Failure(val error: Error?): ProfilingSchoolBasketViewUIState()
}
