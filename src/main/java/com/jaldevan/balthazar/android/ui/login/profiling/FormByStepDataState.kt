/*
 * Models the screen states of a step-by-step profiling flow as one sealed type, so a `when` over
 * it must cover every state.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry

sealed class FormByStepDataState {
    object LoadingFirstStep: FormByStepDataState()
    data class FormStep(val stepInfo: FormNextStepInfo): FormByStepDataState()
    /**
     * The title is nullable; only the root box is always present.
     */
    data class PickFreeLibraryStep(val freeLibraryRootBox: LibraryBox, val freeLibraryTitle: String?): FormByStepDataState()
    data class RecapStep(val recapList: List<FormRecapEntry>): FormByStepDataState()
    object ProfilingFinished: FormByStepDataState()
}
