/*
 * Describes what the formation details screen shows: loading, a loaded formation with an optional
 * average grade, or a failure wrapping the remote data error.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

sealed class ParcoursupFormationDetailsUIState {

    object Loading : ParcoursupFormationDetailsUIState()
    data class Success(val formation: ParcoursupFormation, val averageGrade: Float?) : ParcoursupFormationDetailsUIState()
    data class Error(val failure: RemoteDataState.Failure) : ParcoursupFormationDetailsUIState()

}
