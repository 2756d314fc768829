package com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * The "school not found" dialog: it shows the member's answers that led to the school list, so
 * that one can be corrected.
 */
interface SchoolInstitutNotFoundMvp {

    interface IView : Mvp.IView {
        fun dismissDialog()
        fun displayFilteredSummaryWithReturn(summary: Map<FormStep, List<Pair<String, String>>>, allFormSteps: Set<FormStep>)
        fun displayFilteredSummary(summary: List<Pair<String, String>>)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        /** From the profiling: the summary of the steps answered so far. */
        fun loadData(summary: Map<FormStep, List<Pair<String, String>>>)
        /** Outside the profiling: the member's values of the form's fields. */
        fun loadDataStandAlone(fieldValues: Map<FormField, FormFieldValue<Any>>)
    }
}
