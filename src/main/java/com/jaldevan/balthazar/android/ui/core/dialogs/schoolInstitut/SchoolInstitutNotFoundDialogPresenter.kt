/*
 * Builds the rows shown by the school-not-found dialog and records that the dialog was displayed.
 * From the profiling, it trims an existing per-step summary. Standalone, it turns raw field values
 * into (label, text) rows. Both paths send the same analytics event, told apart by the
 * fromProfiling flag.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import java.text.DateFormat
import java.util.Date

/**
 * Keeps, of the member's answers, the rows that have a label and a value (the school step itself
 * is left out: it is the one that found nothing).
 */
class SchoolInstitutNotFoundDialogPresenter(private val analyticsManager: IAnalyticsManager) :
    BasePresenter<SchoolInstitutNotFoundMvp.IView>(), SchoolInstitutNotFoundMvp.IPresenter {

    override fun loadData(summary: Map<FormStep, List<Pair<String, String>>>) {
        analyticsManager.trackEvent(EVENT_DISPLAYED, mapOf("fromProfiling" to true))
        // Step names are compared ignoring case, so schoolInstitutStep and SchoolInstitutStep both
        // drop out. A step whose rows all have a blank label or value drops out too; for example,
        // a step holding only (Age, empty) disappears.
        val filtered = summary
            .filterKeys { !SCHOOL_INSTITUT_STEP.equals(it.name, ignoreCase = true) }
            .mapValues { (_, rows) -> rows.filter { !it.first.isNullOrBlank() && !it.second.isNullOrBlank() } }
            .filterValues { it.isNotEmpty() }
        // The unfiltered key set goes along as well, so the view still receives the steps that
        // were left out of the rows.
        view?.displayFilteredSummaryWithReturn(filtered, summary.keys)
    }

    override fun loadDataStandAlone(fieldValues: Map<FormField, FormFieldValue<Any>>) {
        analyticsManager.trackEvent(EVENT_DISPLAYED, mapOf("fromProfiling" to false))
        val rows = fieldValues.mapNotNull { (field, value) ->
            val label = field.label
            val text = valueText(field, value.value)
            // A static-text field gives no row, even when it has both a label and a value.
            if (label.isNullOrBlank() || text.isNullOrBlank() || field.type == FormFieldType.STATIC_TEXT) null
            else Pair(label, text)
        }
        view?.displayFilteredSummary(rows)
    }

    private fun valueText(field: FormField, value: Any?): String? {
        // A select value shows the title of its matching option; with no match, or no options, the
        // raw value is kept.
        fun optionTitle(optionValue: String) = field.options?.firstOrNull { it.value == optionValue }?.title ?: optionValue
        return when (value) {
            null -> null
            is String -> if (field.type == FormFieldType.SELECT) optionTitle(value) else value
            is List<*> -> value.filterIsInstance<String>().joinToString(", ") { optionTitle(it) }
            is Date -> DateFormat.getDateInstance(DateFormat.LONG).format(value)
            is BooleanThreeState -> if (value == BooleanThreeState.UNKNOWN) null else (value == BooleanThreeState.TRUE).toString()
            else -> value.toString()
        }
    }

    private companion object {
        const val SCHOOL_INSTITUT_STEP = "schoolInstitutStep"
        const val EVENT_DISPLAYED = "schoolInstitutNotFoundDisplayed"
    }
}
